/*
 * Adapts a list of payment gateways to an AdapterView, showing each gateway's name in one text
 * view per row. getView reuses convertView and keeps the looked-up text view in a holder stored as
 * the view's tag, so findViewById runs only when a row is first inflated. The list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansavo.user.R;
import com.lansavo.user.components.MyAppTitleFontTextView;
import com.lansavo.user.model.PaymentGateway;

import java.util.ArrayList;

public class PaymentListAdapter extends BaseAdapter {

    private ArrayList<PaymentGateway> payments;

    private LayoutInflater inflater;

    private Context context;

    /**
     * A single field reused across getView calls. It refers to the holder of whichever row is
     * being bound at that moment.
     */
    private PaymentViewHolder holder;

    public PaymentListAdapter(Context context, ArrayList<PaymentGateway> payments) {
        this.context = context;
        this.payments = payments;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the gateway's name rather than the PaymentGateway object, so callers reading a
        // selected item get a String.
        return payments.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trip_payment_list,
                    parent, false);
            holder = new PaymentViewHolder();
            holder.nameText = convertView.findViewById(R.id.tvPaymentName);
            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }
        holder.nameText.setText(payments.get(position).getName());
        return convertView;
    }

    private class PaymentViewHolder {
        MyAppTitleFontTextView nameText;

    }
}
