/*
 * Turns a distance-matrix response into a whole-minute ETA shown in the home map screen's etaText.
 * An invalid response or a null parse result leaves the text unchanged, and failures are only
 * logged.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.ResponseBody;

class EtaCallback implements Callback<ResponseBody> {

    final HomeFragment activity;


    EtaCallback(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }


    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!RideDataManager.getInstance().isResponseValid(response)) {
            return;
        }
        HashMap map = this.activity.rideDataManager.parseDistanceMatrix(response);
        System.out.println("Map Eta is###" + map);
        if (map != null) {
            // duration is treated as seconds and divided by 60. The pattern ## prints no fraction
            // digits and uses DecimalFormat's default HALF_EVEN rounding. So 150 gives 2.5 and
            // prints 2, and 210 gives 3.5 and prints 4.
            Double milesInMinutes = Double.valueOf(Double.valueOf((String) map.get("duration")) / 60.0);
            System.out.println("Time Eta is###" + milesInMinutes);
            DecimalFormat formatter = new DecimalFormat("##");
            String etaMinutes = formatter.format(milesInMinutes);
            this.activity.etaText.setText((CharSequence) DialogUtils.formatEta(this.activity.getApplicationContext(), etaMinutes));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
    }
}
