/*
 * Two-choice dialog on the home screen that resets the ride form whichever answer is picked; the
 * negative choice saves the ride settings before that reset runs.
 */
package com.lansavo.user.trip;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

class RideConfirmDialog extends ChoiceDialog {
    final HomeFragment fragment;

    RideConfirmDialog(HomeFragment fragment,
                      Context context,
                      String title,
                      String message,
                      String leftText,
                      String rightText) {
        super(context, title, message, leftText, rightText);
        this.fragment = fragment;
    }


    @Override
    public void onPositiveClick() {
        fragment.resetRideForm();
    }

    @Override
    public void onNegativeClick() {
        fragment.saveRideSettings();
        fragment.resetRideForm();
    }
}
