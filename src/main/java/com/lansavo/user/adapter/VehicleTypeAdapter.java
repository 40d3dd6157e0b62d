/*
 * Shows a city's vehicle types as a RecyclerView of cards, each with a Picasso-loaded image and
 * the type name. A card whose CityType is active gets a highlighted background, a larger text
 * style and a visible check mark. When the filter flag is on, cards whose selected index is not 1
 * are hidden and collapsed to zero size. Otherwise every card is shown at the size given by the
 * dimension resources. The list is held by reference.
 */
package com.lansavo.user.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.model.CityType;
import com.lansavo.user.model.TypeDetails;
import com.lansavo.user.network.PicassoHolder;

import java.util.ArrayList;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.VehicleViewHolder> {

    private ArrayList<CityType> vehicles;
    private MainDrawerActivity activity;
    /**
     * Read only during binding, so rows reflect a change only after they are bound again, for
     * example through notifyDataSetChanged.
     */
    private boolean filterEnabled;


    public VehicleTypeAdapter(MainDrawerActivity activity, ArrayList<CityType> vehicles) {
        this.activity=activity;
        this.vehicles = vehicles;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder vehicleViewHolder, int position) {
        CityType vehicle = vehicles.get(position);
        TypeDetails typeDetails=vehicle.getTypeDetails();


        System.out.println("ImageURL###https://www.ride-service.example/"+typeDetails.getTypeImageUrl());
        // The URL is the lansavo.image_url system property, or the default base when that is
        // unset, with the type's relative image path appended. Picasso loads it asynchronously
        // into the holder's image view.
        PicassoHolder.getPicasso(activity).load(System.getProperty("lansavo.image_url", "https://www.ride-service.example/")+typeDetails.getTypeImageUrl()).into(vehicleViewHolder.vehicleImage);
        vehicleViewHolder.carName.setText(typeDetails.getTypeName());
        if (vehicle.active){
            // setTextAppearance(int) exists only from API 23. Older versions need the overload
            // that takes a Context.
            if (Build.VERSION.SDK_INT>=23) {
                vehicleViewHolder.carName.setTextAppearance(R.style.TextAppearanceMedium);
            }else {
                vehicleViewHolder.carName.setTextAppearance(activity,R.style.TextAppearanceMedium);
            }
            // Each branch sets the text style, background, text colour and check visibility. This
            // way a recycled holder never keeps the other state's look.
            Drawable drawable=activity.getResources().getDrawable(R.drawable.select_car_bg);
            vehicleViewHolder.layoutMain.setBackgroundDrawable(drawable);
            vehicleViewHolder.carName.setTextColor(Color.parseColor("#000000"));
            vehicleViewHolder.checkLayout.setVisibility(View.VISIBLE);


        }
        else {
            if (Build.VERSION.SDK_INT>=23) {
                vehicleViewHolder.carName.setTextAppearance(R.style.TextAppearanceSmall);
            }else {
                vehicleViewHolder.carName.setTextAppearance(activity,R.style.TextAppearanceSmall);
            }
            vehicleViewHolder.layoutMain.setBackgroundColor(Color.parseColor("#ffffff"));
            vehicleViewHolder.carName.setTextColor(Color.parseColor("#000000"));
            vehicleViewHolder.checkLayout.setVisibility(View.GONE);
        }

        // Hidden cards also get zero width and height so they take no space. Shown cards get their
        // size back from the dimension resources, because a recycled holder may have been
        // collapsed earlier.
        if (filterEnabled) {
            // For example, with the filter on, a type whose selected index is 1 shows at full
            // size. Any other value, such as 0, hides it.
            if (vehicle.getSelectedIndex()==1) {
                vehicleViewHolder.itemView.setVisibility(View.VISIBLE);
                vehicleViewHolder.itemView.getLayoutParams().width = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_width);
                vehicleViewHolder.itemView.getLayoutParams().height = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_height);

            }else {
                vehicleViewHolder.itemView.setVisibility(View.GONE);
                vehicleViewHolder.itemView.getLayoutParams().width = 0;
                vehicleViewHolder.itemView.getLayoutParams().height = 0;
            }
        }else {
            vehicleViewHolder.itemView.setVisibility(View.VISIBLE);
            vehicleViewHolder.itemView.getLayoutParams().width = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_width);
            vehicleViewHolder.itemView.getLayoutParams().height = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_vehicle_type_height);
        }

    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.all_car_show, viewGroup, false);

        return new VehicleViewHolder(itemView);
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        ImageView vehicleImage;
        MyFontTextView carName;
        RelativeLayout layoutMain,layoutAlt,checkLayout;


        public VehicleViewHolder(View v) {
            super(v);
            vehicleImage =  v.findViewById(R.id.ivVehicle);
            carName =  v.findViewById(R.id.car_name);
            layoutMain=v.findViewById(R.id.rr_layout);
            layoutAlt=v.findViewById(R.id.rr_layout1);
            checkLayout=v.findViewById(R.id.rr_check);
        }


    }



}
