package com.lansavo.user;

import android.view.View;

import com.lansavo.user.components.TopSheet.TopSheetBehavior;

/**
 * Follows the drawer sheet: the dimmed background behind it (whose tap collapses the drawer) is
 * shown while the drawer is open or moving and hidden once it is collapsed.
 */
class DrawerSheetCallback extends TopSheetBehavior.TopSheetCallback {
    final MainDrawerActivity activity;

    DrawerSheetCallback(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View topSheet, int newState) {
        activity.drawerBackground.setVisibility(newState == TopSheetBehavior.STATE_COLLAPSED ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSlide(View topSheet, float slideOffset) {
    }
}
