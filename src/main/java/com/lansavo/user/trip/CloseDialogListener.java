/*
 * Click listener that closes the dialog it was built with, whatever view was clicked.
 */
package com.lansavo.user.trip;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final HomeFragment fragment;
    final Dialog dialog;

    CloseDialogListener(HomeFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
