/*
 * Two-choice confirmation for a ride or a scheduled trip. The positive choice only closes the
 * dialog. The negative choice closes it and then confirms through the fragment.
 */
package com.lansavo.user.trip;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

class ScheduleConfirmDialog extends ChoiceDialog {
    final HomeFragment fragment;
    final boolean futureTrip;

    ScheduleConfirmDialog(HomeFragment fragment,
                          Context context,
                          String title,
                          String message,
                          String leftText,
                          String rightText,
                          boolean futureTrip) {
        super(context, title, message, leftText, rightText);
        this.fragment = fragment;
        this.futureTrip = futureTrip;
    }


    @Override
    public void onPositiveClick() {
        dismiss();
    }


    @Override
    public void onNegativeClick() {
        dismiss();

        // futureTrip picks the path: confirmScheduled(true) for a trip set for later, otherwise
        // confirmRide(false).
        if (futureTrip) {
            fragment.confirmScheduled(true);
        } else {
            fragment.confirmRide(false);
        }
    }
}
