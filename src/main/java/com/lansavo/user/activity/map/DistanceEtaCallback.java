/*
 * Takes a distance-matrix response, stores the parsed distance and duration on the home map
 * screen, then asks the screen for an ETA for the selected city type. selectedCityType must
 * already be set, because its object id is read here.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

import okhttp3.ResponseBody;

class DistanceEtaCallback implements Callback<ResponseBody>{

    final HomeFragment activity;

    DistanceEtaCallback(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        System.out.println("Response Distance Eta is###"+response);
        if (!RideDataManager.getInstance().isResponseValid(response)) return;
        System.out.println("Response Distance  is###"+response);
        // parseDistanceMatrix receives the whole Response rather than just its body. A null result
        // ends handling with no change to the screen.
        HashMap distanceMatrix = this.activity.rideDataManager.parseDistanceMatrix(response);
        System.out.println("Map is###"+distanceMatrix);
        if (distanceMatrix == null) return;
        System.out.println("Response Distance is@@@"+distanceMatrix);
        String distance = (String)distanceMatrix.get("distance");
        String eta = (String)distanceMatrix.get("duration");
        Double.valueOf(Double.valueOf(eta) / 60.0);
        // Both values arrive as strings and are parsed with Double.valueOf. A non-numeric value
        // throws NumberFormatException before either screen field changes.
        activity.distance = Double.valueOf(distance);
        activity.duration = Double.valueOf(eta);
        System.out.println("City Type Id is###" + activity.selectedCityType.getObjectId());
        this.activity.getEtaTime(activity.distance, activity.duration, activity.selectedCityType.getObjectId());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
    }
}
