/*
 * Closes the dialog it was built with whenever the listened view is clicked.
 */
package com.lansavo.user;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses a dialog.
 */
class DismissClickListener implements View.OnClickListener
{
    final BookingActivity activity;
    /**
     * The dialog to close, fixed at construction.
     */
    final Dialog dialog;

    DismissClickListener(BookingActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
