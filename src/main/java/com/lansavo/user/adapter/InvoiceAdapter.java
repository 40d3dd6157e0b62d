/*
 * Shows invoice lines, each a TripleValue holding a title, a sub-price and a price. A discount tag
 * appears only on a line whose title equals the referral bonus string resource.
 */
package com.lansavo.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavo.user.R;
import com.lansavo.user.model.TripleValue;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder>
{
    private ArrayList<TripleValue> invoices;
    private Context context;

    public InvoiceAdapter(ArrayList<TripleValue> invoices)
    {
        this.invoices = invoices;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The context is kept here for binding; RecyclerView always creates a holder before it
        // binds one, so context is set by then.
        context = parent.getContext();
        return new InvoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false));
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position)
    {
        TripleValue invoiceValue = invoices.get(position);
        holder.titleView.setText(invoiceValue.getPrimary());
        // The tertiary value goes to the main price view and the secondary value to the sub-price
        // view.
        holder.priceView.setText(invoiceValue.getTertiary());
        holder.subPriceView.setText(invoiceValue.getSecondary());
        // TextUtils.equals accepts nulls, and the match is exact and case-sensitive against the
        // referral bonus text of the current locale.
        holder.discountView.setVisibility(TextUtils.equals(invoiceValue.getPrimary(), context.getResources().getString(R.string.text_referral_bonus)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount()
    {
        return invoices.size();
    }

    protected class InvoiceViewHolder extends RecyclerView.ViewHolder
    {
        TextView subPriceView;
        TextView priceView;
        TextView titleView;
        TextView discountView;

        public InvoiceViewHolder(View itemView)
        {
            super(itemView);
            subPriceView = itemView.findViewById(R.id.tvSubPriceValue);
            priceView = itemView.findViewById(R.id.tvPriceValue);
            titleView = itemView.findViewById(R.id.tvTitle);
            discountView = itemView.findViewById(R.id.tvDiscount);
        }
    }
}
