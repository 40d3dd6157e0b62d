/*
 * Lists wallet transactions in a RecyclerView, one row per WalletHistory. Binding parses each
 * record's UTC creation time with RideDataManager's shared formatters to fill the date and time.
 * It also shows the record id and a reason text from the comment code, then colours and signs the
 * amount by wallet status. Every formatter used comes from the RideDataManager singleton, so they
 * are shared with other code that uses it.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.R;
import com.lansavo.user.components.MyAppTitleFontTextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.model.WalletHistory;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletHistoryViewHolder> {

    private ArrayList<WalletHistory> items;
    private Context context;

    public WalletHistoryAdapter(Context context, ArrayList<WalletHistory> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(WalletHistoryViewHolder holder, int position) {
        WalletHistory model = items.get(position);
        Date date;
        try {
            // Sets the shared utcFormat to UTC before each parse. This changes the zone of the
            // singleton's formatter for every other user of it as well.
            RideDataManager.getInstance().utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // If parsing fails, AppLog records the error and the whole row stays unbound,
            // including id, state and amount, because those lines sit inside the same try.
            date = RideDataManager.getInstance().utcFormat.parse(model.getCreatedAt());
            holder.dateText.setText(RideDataManager.getInstance().dayMonthYearFormat.format(date));
            holder.timeText.setText(RideDataManager.getInstance().timeAmPmFormat.format(date));
            holder.withdrawalId.setText(context.getResources().getString(R.string.text_id) + " " + model.getUniqueId());
            // The comment id, not the wallet status, chooses this reason text.
            holder.stateText.setText(getStatusText(model.getWalletCommentId()));
            // 1: amount added to the wallet, 2: amount deducted from it
            switch (model.getWalletStatus()){

                // Only statuses 1 and 2 set the icon and amount. Any other value leaves their
                // colours and text as the recycled holder last had them.
                case 1:
                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_wallet_added, null));
                    holder.amountText.setTextColor(ResourcesCompat.getColor(context.getResources(),  R.color.color_app_wallet_added, null));
                    // A credit shows "+", priceFormat's rendering of the amount, a space and the
                    // destination currency code, for example "+" then 25 formatted, then " USD". A
                    // debit below shows "-" with the source currency code.
                    holder.amountText.setText("+"+RideDataManager.getInstance().priceFormat.format(model.getAddedWallet())+" "+model.getToCurrencyCode());
                    break;

                case 2:
                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(context.getResources(),  R.color.color_app_wallet_deduct, null));
                    holder.amountText.setTextColor(ResourcesCompat.getColor(context.getResources(),  R.color.color_app_wallet_deduct, null));
                    holder.amountText.setText("-"+RideDataManager.getInstance().priceFormat.format(model.getAddedWallet())+" "+model.getFromCurrencyCode());
                    break;
            }
        } catch (ParseException exception) {
            AppLog.logError(WalletHistoryAdapter.class.getName(),exception);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WalletHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_history, parent, false);
        return new WalletHistoryViewHolder(view);
    }

    /**
     * Maps a comment code to a localized reason: 1 for admin, 2 for card, 3 for referral and 4 for
     * use in a trip. Any other code, including 0, shows the literal "NA" rather than a resource
     * string.
     */
    private String getStatusText(int status){

        switch (status){

            case 1:
                return context.getResources().getString(R.string.text_wallet_status_added_by_admin);

            case 2:
                return context.getResources().getString(R.string.text_wallet_status_added_by_card);

            case 3:
                return context.getResources().getString(R.string.text_wallet_status_added_by_referral);

            case 4:
                return context.getString(R.string.text_wallet_status_amount_used_in_trip);

            default:
                return "NA";
        }
    }
    protected class WalletHistoryViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView withdrawalId, dateText, timeText;
        MyAppTitleFontTextView amountText,stateText;
        View statusIcon;

        WalletHistoryViewHolder(View view) {
            super(view);
            withdrawalId = view.findViewById(R.id.tvWithdrawalID);
            amountText = view.findViewById(R.id.tvTransactionAmount);
            dateText = view.findViewById(R.id.tvTransactionDate);
            stateText = view.findViewById(R.id.tvTransactionState);
            timeText = view.findViewById(R.id.tvTransactionTime);
            statusIcon = view.findViewById(R.id.ivWalletStatus);
        }
    }
}
