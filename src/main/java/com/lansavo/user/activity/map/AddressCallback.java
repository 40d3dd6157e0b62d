/*
 * Handles a geocoding HTTP response for the home map screen. The raw body goes to the screen's
 * RideDataManager, which returns a string-keyed map. Its values are copied into an
 * android.location.Address, which the screen then uses to place its marker and show the place
 * text. The country code is also recorded in the shared TripLocation singleton before the screen
 * receives it.
 */
package com.lansavo.user.activity.map;

import android.location.Address;

import com.lansavo.user.R;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

class AddressCallback implements Callback<ResponseBody> {

    final HomeFragment activity;

    AddressCallback(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!RideDataManager.getInstance().isResponseValid(response)) return;
        // Progress is dismissed here for a valid response; the check dismisses it for an invalid one.
        DialogUtils.dismissProgress();
        HashMap infoMap = null;
        try {
            // string() reads the whole body. An IOException from that read goes to the catch
            // below, which only logs, so the screen is left unchanged.
            infoMap = this.activity.rideDataManager.parseGeocodeResponse(response.body().string());
            // If the map is null, nothing on the screen changes.
            if (infoMap == null) return;
            Address address = new Address(new Locale("en_US"));
            address.setLocality((String) infoMap.get("locality"));
            address.setCountryName((String) infoMap.get("country"));
            // lat and lng must be numeric strings. A missing key makes parseDouble throw
            // NullPointerException, and a malformed value throws NumberFormatException; the
            // IOException catch handles neither.
            address.setLatitude(Double.parseDouble((String) infoMap.get("lat")));
            address.setLongitude(Double.parseDouble((String) infoMap.get("lng")));
            // The admin area receives the full formatted address, the same value later passed to
            // showPlaceDetails.
            address.setAdminArea((String) infoMap.get("formatted_address"));

            address.setSubAdminArea((String) infoMap.get("administrative_area_level_2"));
            String formatted_address = (String) infoMap.get("formatted_address");
            this.activity.activateMarker(address);
            this.activity.showPlaceDetails((String) formatted_address);
            // The country code is kept in TripLocation and read back from there for setCountryCode.
            TripLocation.getInstance().setCountryCode((String) infoMap.get("country_code"));
            this.activity.setCountryCode(TripLocation.getInstance().getCountryCode());

        } catch (IOException e) {
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
        DialogUtils.dismissProgress();
        DialogUtils.showToast(this.activity.getApplicationContext().getString(R.string.error_network), this.activity.getApplicationContext());
    }
}
