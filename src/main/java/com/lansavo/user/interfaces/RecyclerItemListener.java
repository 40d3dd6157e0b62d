package com.lansavo.user.interfaces;

import android.view.View;

/**
 * Receives taps and long presses on RecyclerView rows, with the tapped child view and its adapter
 * position. RecyclerClickListener delivers them.
 */
public interface RecyclerItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
