/*
 * Supplies payment gateway names to an AdapterView such as a ListView or Spinner, using
 * BaseAdapter's view reuse. A row view is inflated only when none is passed in. Its holder is
 * stored as the view's tag and fetched again on reuse, so findViewById runs once per row view.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.model.PaymentGateway;

import java.util.ArrayList;

public class PaymentListAdapter2 extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<PaymentGateway> payments;
    private PaymentItemHolder holder;

    public PaymentListAdapter2(Context context, ArrayList<PaymentGateway> payments)
    {
        this.payments = payments;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return payments.size();
    }

    @Override
    public String getItem(int position)
    {
        // Returns the gateway's display name, not the PaymentGateway object.
        return payments.get(position).getName();
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            view = inflater.inflate(R.layout.item_payment_list, parent, false);
            holder = new PaymentItemHolder();
            holder.nameView = view.findViewById(R.id.tvPaymentName);
            view.setTag(holder);
        }
        else
        {
            holder = (PaymentItemHolder) view.getTag();
        }

        holder.nameView.setText(payments.get(position).getName());
        return view;
    }

    private class PaymentItemHolder
    {
        MyFontTextView nameView;
    }
}
