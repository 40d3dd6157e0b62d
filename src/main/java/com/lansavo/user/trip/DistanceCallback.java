/*
 * Receives a distance-matrix reply for the home screen, stores the parsed distance and duration on
 * that screen, and recomputes the fare for the selected service type. An invalid reply or a null
 * parse result leaves the stored values and the fare as they were. A failed call is only logged.
 */
package com.lansavo.user.trip;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.ResponseBody;

class DistanceCallback implements Callback<ResponseBody> {
    final HomeFragment screen;

    DistanceCallback(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override
    public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            HashMap<String, String> parsedData = screen.activity.responseValidator.parseDistanceMatrix(apiResponse);
            if (parsedData != null) {
                // Distance and duration arrive as strings under these keys and are turned into
                // doubles with Double.valueOf.
                String distanceStr = parsedData.get("distance");
                String durationStr = parsedData.get("duration");
                double minutes = Double.valueOf(durationStr) / 60;
                screen.distanceValue = Double.valueOf(distanceStr);
                screen.durationValue = Double.valueOf(durationStr);
                screen.setFare(screen.distanceValue, screen.durationValue, screen.getSelectedServiceType());
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> apiCall, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
    }
}
