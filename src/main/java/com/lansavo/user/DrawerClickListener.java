/*
 * Click handler that collapses the owning activity's drawer and then asks it for the logout
 * dialog, whatever view was clicked.
 */
package com.lansavo.user;

import android.view.View;

class DrawerClickListener implements View.OnClickListener {

    final MainDrawerActivity activity;

    DrawerClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collapseDrawer();
        activity.showLogoutDialog();
    }
}
