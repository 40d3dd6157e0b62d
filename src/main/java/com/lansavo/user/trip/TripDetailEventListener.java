/*
 * Socket listener for trip detail events. It parses the first argument's JSON into a TripSummary
 * with the shared Gson, logs the raw JSON, and posts the update to the UI thread.
 */
package com.lansavo.user.trip;

import org.json.JSONObject;

import com.lansavo.user.model.TripSummary;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.utils.AppLog;

import io.socket.emitter.Emitter;

class TripDetailEventListener implements Emitter.Listener {

    final TripFragment mapFragment;
    TripDetailEventListener(TripFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void call(Object... args) {
        if (args != null) {
            JSONObject data = (JSONObject) args[0];
            TripSummary trip = ApiClient.getGson().fromJson(data.toString(), TripSummary.class);
            AppLog.logInfo("onTripDetail", data.toString());
            // Views may only be changed on the main thread, so the work is handed to
            // TripUpdateRunnable along with this listener.
            mapFragment.activity.runOnUiThread(new TripUpdateRunnable(this, trip));
        }
    }
}
