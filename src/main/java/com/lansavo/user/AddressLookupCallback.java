/*
 * Retrofit callback that saves an address once the server accepts it: it copies the address text,
 * its short form and its coordinates into the activity's trip address and shows the short form in
 * one of two rows. The mode given at construction picks the row: 3 fills the pickup fields and the
 * home row, and any other value fills the destination fields and the work row. Only a valid
 * response whose body reports success changes anything.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.components.AddressLookupDialog;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.LatLng;

class AddressLookupCallback implements retrofit2.Callback<ReferralResponse> {
    final CountrySearchActivity activity;
    final String address;
    final LatLng latLng;
    /**
     * Picks which set of trip-address fields and which row get filled; only the value 3 is tested,
     * so every other value means destination.
     */
    final int mode;

    AddressLookupCallback(CountrySearchActivity activity, int modeToUse, String address, LatLng latLng) {
        this.activity = activity;
        mode = modeToUse;
        this.address = address;
        this.latLng = latLng;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> apiCall, retrofit2.Response<ReferralResponse> apiResponse) {
        // The progress dialog is dismissed here for responses that pass validation; the check
        // dismisses it for the others.
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            DialogUtils.dismissProgress();
            // A valid body that does not report success leaves the activity unchanged, with the
            // progress already dismissed just above.
            if (apiResponse.body().isSuccess()) {
                // Example: with mode 3 and address A, A becomes the pickup address,
                // formatAddress(A) becomes its short form, and homeAddressText shows that short
                // form; with mode 1 the same values go to the destination fields and
                // workAddressText.
                if (mode == 3) {
                    activity.tripAddress.setPickupAddress(address);
                    activity.tripAddress.setPickupShortAddress(DialogUtils.formatAddress(address));
                    activity.tripAddress.setPickupLatitude(latLng.latitude);
                    activity.tripAddress.setPickupLongitude(latLng.longitude);
                    // The row shows the short form read back from tripAddress, so it matches
                    // exactly what was stored.
                    activity.homeAddressText.setText(activity.tripAddress.getPickupShortAddress());
                    activity.homeDeleteView.setVisibility(View.VISIBLE);
                    // Passing null for all four sides removes any icon from the row's text view
                    // once it holds an address.
                    activity.homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                } else {
                    activity.tripAddress.setDestinationAddress(address);
                    activity.tripAddress.setDestinationShortAddress(DialogUtils.formatAddress(address));
                    activity.tripAddress.setDestinationLatitude(latLng.latitude);
                    activity.tripAddress.setDestinationLongitude(latLng.longitude);
                    activity.workAddressText.setText(activity.tripAddress.getDestinationShortAddress());
                    activity.workDeleteView.setVisibility(View.VISIBLE);
                    activity.workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
    }

    /**
     * A failed call is logged, hides the progress and says so.
     */
    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> apiCall, Throwable th) {
        // The log tag is the AddressLookupDialog class name, not this class.
        AppLog.logError(AddressLookupDialog.class.getSimpleName(), th);
        DialogUtils.dismissProgress();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
