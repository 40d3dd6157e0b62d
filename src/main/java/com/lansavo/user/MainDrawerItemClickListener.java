/*
 * Turns a tap on a main drawer row into the matching activity action, such as profile, payment,
 * booking, trip history, documents, referral, settings or contact. Long presses do nothing.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.interfaces.RecyclerItemListener;

class MainDrawerItemClickListener implements RecyclerItemListener {
    final MainDrawerActivity activity;

    MainDrawerItemClickListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int index) {
        // The tapped index is stored on the activity before the switch, so the activity keeps the
        // chosen row.
        activity.selectedDrawerItem = index;
        switch (activity.selectedDrawerItem) {
            case 0:
                activity.openProfile();
                break;
            case 1:
                activity.openPayment();
                break;

            case 2:
                activity.openBooking();
                break;

            case 3:
                activity.openTripHistory();
                break;

            case 4:
                // Row 4 opens documents with true. Indexes outside 0 to 7 fall to default and do
                // nothing.
                activity.openDocument(true);
                break;

            case 5:
                activity.openReferral();
                break;

            case 6:
                activity.openSettings();
                break;

            case 7:
                activity.openContactUs();
                break;

            default:
                break;
        }


    }

    @Override
    public void onItemLongClick(View view, int index) {
    }
}
