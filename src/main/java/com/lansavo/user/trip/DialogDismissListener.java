/*
 * Click handler that closes the home fragment's package dialog.
 */
package com.lansavo.user.trip;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    private final HomeFragment owner;
    DialogDismissListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.packageDialog.dismiss();
    }
}
