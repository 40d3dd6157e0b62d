/*
 * A Runnable that, when run, obtains a Message from the fragment's handler and sends it. Any
 * thread that runs it hands a signal to the thread that handler is bound to.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.os.Message;

class MapHandlerPoster implements Runnable {
    private final HomeFragment mapActivity;

    MapHandlerPoster(HomeFragment mapActivity) {
        this.mapActivity = mapActivity;

    }

    @Override
    public void run() {
        // No what, arg or object field is set, so the message carries nothing but its arrival.
        Message message = mapActivity.handler.obtainMessage();
        mapActivity.handler.sendMessage(message);
    }
}
