/*
 * Two-choice dialog that either schedules a later trip or books a ride now, depending on
 * futureTrip, and passes along whether a destination address is stored. The positive choice books
 * at once with false as the second flag, then tells the activity a trip was scheduled. The
 * negative choice books with true only when a destination is stored and the data manager has a
 * positive estimated time and distance; otherwise it shows one of two messages and books nothing.
 */
package com.lansavo.user.trip;

import android.content.Context;
import android.text.TextUtils;

import com.lansavo.user.R;
import com.lansavo.user.components.ChoiceDialog;
import com.lansavo.user.utils.DialogUtils;

class ScheduleTripDialog extends ChoiceDialog {
    final HomeFragment fragment;
    final boolean futureTrip;

    ScheduleTripDialog(HomeFragment fragment,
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
        if (futureTrip) {
            fragment.scheduleTrip(!TextUtils.isEmpty(fragment.activity.database.getDestinationAddress()),
                    false);
        } else {
            fragment.bookRide(!TextUtils.isEmpty(fragment.activity.database.getDestinationAddress()),
                    false, null);
        }
        fragment.activity.onTripScheduled();
    }


    @Override
    public void onNegativeClick() {
        dismiss();

        // The destination is checked first, so a missing destination shows the add-destination
        // message even when estimates exist.
        if (!TextUtils.isEmpty(fragment.activity.database.getDestinationAddress())) {
            // Both estimates must be above zero: 0 minutes with a distance of 3 still shows the
            // ETA message.
            if (fragment.activity.dataManager.getEstimatedMinutes() > 0 &&
                    fragment.activity.dataManager.getEstimatedDistance() > 0) {
                System.out.println("Is Future Trip " + futureTrip);
                if (futureTrip) {
                    fragment.scheduleTrip(!TextUtils.isEmpty(fragment.activity.database.getDestinationAddress()),
                            true);
                } else {
                    fragment.bookRide(!TextUtils.isEmpty(fragment.activity.database.getDestinationAddress()),
                            true, null);
                }
            } else {
                DialogUtils.showMessage(fragment.getResources().getString(R.string.msg_eta_not_available),
                        fragment.activity);
            }
        } else {
            DialogUtils.showMessage(fragment.getResources().getString(R.string.msg_add_destination_first),
                    fragment.activity);
        }
    }
}
