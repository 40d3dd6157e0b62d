/*
 * Picker dialog that passes the chosen index to the home map screen, then has the screen update
 * its selection view. In that order, the update sees the new index.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.content.Context;

import com.lansavo.user.components.PickerDialog;

class IndexSelectionView extends PickerDialog {

    final HomeFragment activity;

    IndexSelectionView(HomeFragment mapActivity, Context context) {
        super(context);
        this.activity = mapActivity;
    }

    @Override
    public void onItemSelected(int selected) {
        this.activity.setSelected(selected);
        this.activity.updateSelectionView();
    }
}
