/*
 * Lists rental packages (CarRental) in a RecyclerView with one radio button per row, allowing a
 * single choice. The constructor clears every package's selected flag. A row tap goes through
 * PackageClickListener, which clears all flags again, then selects the tapped position, stores it
 * in selectedPosition and redraws the whole list. Each bind shows the base price in the trip's
 * currency, a time-plus-distance unit price line and an extra-charge message, with the currency
 * code and distance unit taken from TripState.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.model.CarRental;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.utils.CurrencyFormatter;
import com.lansavo.user.utils.DialogUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {
    private ArrayList<CarRental> packages;
    private Context context;
    /**
     * -1 means nothing is picked yet; it stays -1 until selectPosition runs.
     */
    private int selectedPosition = -1;

    public PackageAdapter(ArrayList<CarRental> packages) {
        this.packages = packages;
        // Starts with nothing selected even if the caller's list arrived with flags set, which
        // matches selectedPosition being -1.
        deselectAll();
    }

    void deselectAll(){
        for (CarRental carRental : packages) {
            carRental.setSelected(false);
        }
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and formatter are captured when a holder is created, so onBindViewHolder, which
        // always follows at least one create, can use them.
        context = parent.getContext();
        formatter = CurrencyFormatter.getInstance(context);
        return new PackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_packages, parent, false));
    }

    /**
     * Only sets this one flag. Callers clear the others first, as PackageClickListener does
     * through deselectAll, so that a single row shows as checked.
     */
    void selectPosition(int position){
        packages.get(position).setSelected(true);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
       CarRental carRental = packages.get(position);

        // The currency comes from the current trip and not from the package, so every row shares
        // one price format.
        NumberFormat priceFormat = formatter.getCurrencyFormat(TripState.getInstance().getCurrencyCode());

        String tempBasePriceWithCurrency  = priceFormat.format(carRental.getBasePrice());

        // Time rate plus the minute unit, then " & ", then the distance rate plus the city's
        // distance unit.
        String unitPrice = RideDataManager.getInstance().priceFormat.format(carRental.getBasePriceTime())
                + context.getResources().getString(R.string.text_unit_min)
                + " & " + RideDataManager.getInstance().priceFormat.format(carRental.getBasePriceDistance())
                + DialogUtils.getDistanceUnit(context, TripState.getInstance().getDistanceUnit());

        // Overage rates: priceForTime gets the per-minute suffix and distancePrice gets "/" plus
        // the unit name. Both fill the msg_for_extra_charge template, with the distance part
        // passed first.
        String priceForTime = priceFormat.format(carRental.getPriceForTotalTime()) + context.getResources().getString(R.string.text_unit_per_min);
        String distancePrice = priceFormat.format(carRental.getPricePerUnitDistance()) + "/" + DialogUtils.getDistanceUnit(context, TripState.getInstance().getDistanceUnit());
        String packageInfo = context.getResources().getString(R.string.msg_for_extra_charge, distancePrice, priceForTime);

        holder.name.setText(carRental.getTypeName());
        holder.price.setText(tempBasePriceWithCurrency);
        holder.unitPrice.setText(unitPrice);
        holder.info.setText(packageInfo);

        holder.radioButton.setChecked(carRental.isSelected());

        // Each bind attaches a new listener that holds this row's position at bind time.
        holder.itemView.setOnClickListener(new PackageClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Set in onCreateViewHolder from the parent's context; it is null until the first view holder
     * is created.
     */
    private com.lansavo.user.utils.CurrencyFormatter formatter;

    class PackageViewHolder extends RecyclerView.ViewHolder {

        TextView name, price, unitPrice, info;
        RadioButton radioButton;

        PackageViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvPackageName);
            price = (TextView) itemView.findViewById(R.id.tvPackagePrice);
            unitPrice = (TextView) itemView.findViewById(R.id.tvPackageUnitPrice);
            info = (TextView) itemView.findViewById(R.id.tvPackageInfo);
            radioButton = (RadioButton) itemView.findViewById(R.id.cbSelectedPackages);
            // Direct taps on the radio button are ignored. The row's click listener drives
            // selection, and the button only mirrors CarRental.isSelected().
            radioButton.setClickable(false);
        }
    }
}
