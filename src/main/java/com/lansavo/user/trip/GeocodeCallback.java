/*
 * Turns a reverse-geocoding reply into an Address for the home fragment. The raw body is read as
 * text, and the activity's response validator parses it into a key-to-value map; a null map is
 * ignored. Locality, country, coordinates and the two area fields go into the Address. The
 * fragment then receives both the Address and the formatted address line, and the country code is
 * saved in TripLocation before the activity reads it back to set its search country.
 */
package com.lansavo.user.trip;

import android.location.Address;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GeocodeCallback implements Callback<ResponseBody> {

    private final HomeFragment owner;
    GeocodeCallback(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            // Progress is hidden only for a valid response.
            DialogUtils.hideProgress();
            try {
                // string() reads the whole body once, and that read can throw the IOException
                // caught below.
                HashMap<String, String> response = owner.activity.responseValidator.parseGeocodeResponse(apiResponse.body().string());
                if (response != null) {
                    Address address = new Address(new Locale("en_US"));
                    address.setLocality(response.get("locality"));
                    address.setCountryName(response.get("country"));
                    address.setLatitude(Double.parseDouble(response.get("lat")));
                    address.setLongitude(Double.parseDouble(response.get("lng")));
                    address.setAdminArea(response.get("formatted_address"));
                    address.setSubAdminArea(response.get("administrative_area_level_2"));
                    String addressLine = response.get("formatted_address");
                    owner.applyAddress(address);
                    owner.applyFormattedAddress(addressLine);
                    // The country code is stored first because the next line reads it from
                    // TripLocation, not from the map.
                    TripLocation.getInstance().setCountryCode(response.get("country_code"));
                    owner.activity.setSearchCountry(TripLocation.getInstance().getCountryCode());
                }
            } catch (IOException e) {
                AppLog.logError(HomeFragment.class.getSimpleName(), e);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
        AppLog.logError(HomeFragment.class.getSimpleName(), t);
    }
}
