/*
 * RecyclerView adapter that shows one recent_tran_list_item row for each element of the given
 * list. The list is kept by reference, so the row count follows the caller's list after a notify
 * call.
 */
package com.lansavo.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.MainActivity;
import com.lansavo.user.R;

import java.util.ArrayList;

public class RecentTransactionsAdapter extends RecyclerView.Adapter<RecentTransactionsAdapter.RecentTransactionViewHolder>{

    /**
     * Untyped list; only its size is read here, to set the row count.
     */
    ArrayList items;
    MainActivity activity;

    public RecentTransactionsAdapter(MainActivity activity, ArrayList items){
        this.items = items;
        this.activity = activity;
    }

    @Override
    public RecentTransactionsAdapter.RecentTransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent to get layout params but not attached, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_tran_list_item, parent, false);
        return new RecentTransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentTransactionsAdapter.RecentTransactionViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecentTransactionViewHolder extends RecyclerView.ViewHolder {

        public RecentTransactionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
