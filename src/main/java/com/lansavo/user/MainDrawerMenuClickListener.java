/*
 * Collapses the main drawer on any click, whatever view was tapped.
 */
package com.lansavo.user;

import android.view.View;

class MainDrawerMenuClickListener implements View.OnClickListener {
    final MainDrawerActivity activity;

    MainDrawerMenuClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collapseDrawer();
    }
}
