/*
 * Handles the reply to a request that adds or removes the corporate option on the current trip. A
 * valid, successful reply writes the included flag into the shared TripState singleton and redraws
 * the map. A server error shows its text as a toast, and a transport failure is only logged.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import com.lansavo.user.booking.TripState;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* Callback for the corporate toggle request */
class MapToggleCallback implements Callback<ReferralResponse> {
    private final HomeFragment mapActivity;
    /**
     * True when the request was to include the corporate entry; it decides the flag stored on
     * success.
     */
    private final boolean add;

    MapToggleCallback(HomeFragment mapActivity, boolean add) {
        this.mapActivity = mapActivity;
        this.add = add;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
        DialogUtils.hideProgressDialog();
        // A response the data manager rejects leaves the flag and the map unchanged.
        if (mapActivity.rideDataManager.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The flag is stored as an int: add true gives 1, and add false gives 0.
                int include = add ? 1 : 0;
                TripState.getInstance().getCorporate().setIncluded(include);
                mapActivity.refreshMap();
            } else {
                DialogUtils.showToast(response.body().getError(), mapActivity.getApplicationContext());
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t) {
        DialogUtils.hideProgressDialog();
        AppLog.logError("MapFragment", t);
    }
}
