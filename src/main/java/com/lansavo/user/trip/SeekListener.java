/*
 * Picker dialog that stores the picked value on the home fragment and only then calls
 * onSeekValueChanged.
 */
package com.lansavo.user.trip;

import android.content.Context;

import com.lansavo.user.components.PickerDialog;

class SeekListener extends PickerDialog {

    private final HomeFragment owner;
    SeekListener(HomeFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int progress) {
        owner.setSeekValue(progress);
        owner.onSeekValueChanged();
    }
}
