/*
 * Forwards a tap on a scheduled-trip row to BookingActivity: it stores the tapped position in
 * selectedPosition, then passes that trip's id to onScheduledTripClick. Long presses do nothing.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.interfaces.RecyclerItemListener;

class BookingItemClickListener implements RecyclerItemListener {
    final BookingActivity activity;

    BookingItemClickListener(BookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.selectedPosition = position;
        activity.onScheduledTripClick(activity.scheduledTrips.get(position).getTripId());
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
