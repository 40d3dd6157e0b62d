/*
 * Handler that, for any message, logs and asks the home fragment to check the status of the trip
 * whose id is stored in preferences.
 */
package com.lansavo.user.trip;

import android.os.Handler;
import android.os.Message;

import com.lansavo.user.utils.AppLog;

class TripStatusHandler extends Handler {
    final HomeFragment fragment;


    TripStatusHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void handleMessage(Message msg) {
        AppLog.logInfo("MainDrawerActivity", "Check Trip Status");
        fragment.checkTripStatus(fragment.activity.preferences.getTripId());
    }
}
