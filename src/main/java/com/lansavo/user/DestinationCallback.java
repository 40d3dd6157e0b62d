/*
 * Handles the reply to saving a chosen address with its coordinates. On a valid, successful reply,
 * type 3 stores the address, a converted form of it and the latitude and longitude through one set
 * of database setters and fills the home row. Any other type uses a second set of setters and
 * fills the work row. Progress is hidden on every valid reply.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.components.AddressLookupDialog;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for saving a selected pickup or destination address.
 * On success, stores the address and its coordinates and shows it in the matching field,
 * depending on the selected type.
 */
class DestinationCallback implements Callback<ReferralResponse>
{
    final CountrySearchActivity destinationActivity;
    /**
     * 3 selects the home path; every other value takes the work path.
     */
    final int type;
    final String address;
    /**
     * Read only on success; its latitude and longitude go to two separate setters.
     */
    final LatLng latLng;

    DestinationCallback(CountrySearchActivity destinationActivity, int type, String address, LatLng latLng)
    {
        this.destinationActivity = destinationActivity;
        this.type = type;
        this.address = address;
        this.latLng = latLng;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response)
    {
        // Proceed only on a valid response
        if(RideDataManager.getInstance().isResponseValid(response))
        {
            // Hidden before the success check, so an unsuccessful reply also closes it, with no
            // further message.
            DialogUtils.hideProgress();
            if (response.body().isSuccess())
            {
                // Success
                if(type == 3)
                {
                    // Pickup location
                    destinationActivity.database.setRoutePolyline(address);
                    destinationActivity.database.setRouteJson(DialogUtils.toJsonString(address));

                    // Latitude and longitude are stored through these two setters.
                    destinationActivity.database.setDistanceMeters(latLng.latitude);
                    destinationActivity.database.setDurationSeconds(latLng.longitude);

                    // The text shows what getRouteJson returns, read back after the setter above
                    // rather than the raw address.
                    destinationActivity.homeAddressText.setText(destinationActivity.database.getRouteJson());
                    // Showing the delete control and clearing the drawables mark the row as
                    // filled.
                    destinationActivity.homeDeleteView.setVisibility(View.VISIBLE);
                    destinationActivity.homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                else
                {
                    // Destination location
                    destinationActivity.database.setTripCode(address);
                    destinationActivity.database.setWaypointsJson(DialogUtils.toJsonString(address));

                    destinationActivity.database.setLatitude(latLng.latitude);
                    destinationActivity.database.setLongitude(latLng.longitude);

                    // Same read-back as the home row, through getWaypointsJson.
                    destinationActivity.workAddressText.setText(destinationActivity.database.getWaypointsJson());
                    destinationActivity.workDeleteView.setVisibility(View.VISIBLE);
                    destinationActivity.workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
    }

    /**
     * A transport failure is logged under the AddressLookupDialog tag, hides the progress and says so.
     */
    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t)
    {
        // Failure occurred
        AppLog.logError(AddressLookupDialog.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(destinationActivity.getString(R.string.error_network), destinationActivity);
    }
}
