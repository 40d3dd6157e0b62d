/*
 * Routes taps on ride-type list items to the home screen. A tap selects the type at that position,
 * using TripState's available seats and a false flag; a long press shows that type's details.
 */
package com.lansavo.user.trip;

import android.view.View;

import com.lansavo.user.booking.TripState;
import com.lansavo.user.interfaces.RecyclerItemListener;

class RideTypeClickListener implements RecyclerItemListener {
    final HomeFragment screen;

    RideTypeClickListener(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override
    public void onItemClick(View view, int i) {
        screen.selectRideType(i, TripState.getInstance().getAvailableSeats(), false);
    }

    @Override
    public void onItemLongClick(View view, int i) {
        screen.showRideDetail(i);
    }
}
