/*
 * Opens the detail of the tapped wallet transaction; long taps do nothing.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.interfaces.RecyclerItemListener;

/**
 * <h1>WalletItemClickListener</h1>
 * <p>
 * Opens the detail of the clicked wallet transaction.
 */
class WalletItemClickListener implements RecyclerItemListener {

    final WalletHistoryActivity_User activity;

    WalletItemClickListener(WalletHistoryActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the activity's transactions list directly, so that list must stay
        // in the order the adapter shows.
        activity.openTransactionDetail(activity.transactions.get(position));
    }

    @Override
    public void onItemLongClick(View v, int position) {
    }
}
