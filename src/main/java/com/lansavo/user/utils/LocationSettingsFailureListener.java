/*
 * Reacts to a failed location-settings check. A resolvable failure shows the system resolution
 * dialog on the activity, and the answer returns through onActivityResult with the stored request
 * code. If settings cannot be changed, the optional callback is notified; any other status code is
 * ignored.
 */
package com.lansavo.user.utils;

import android.content.IntentSender;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

class LocationSettingsFailureListener implements OnFailureListener {
    final LocationHelper helper;
    final android.support.v7.app.AppCompatActivity activity;
    final LocationHelper.SettingsCallback callback;
    final int requestCode;

    LocationSettingsFailureListener(LocationHelper locationHelper, android.support.v7.app.AppCompatActivity activity, int requestCode, LocationHelper.SettingsCallback settingsCallback) {
        this.helper = locationHelper;
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = settingsCallback;
    }

    @Override
    public void onFailure(Exception ex) {
        // This assumes every failure delivered here is an ApiException, and a
        // ResolvableApiException in the resolution case.
        ApiException exception = (ApiException) ex;
        // 6: resolution required, 8502: settings change unavailable
        switch (exception.getStatusCode()) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                try {
                    ((ResolvableApiException) ex).startResolutionForResult(activity, requestCode);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    // If the dialog cannot be launched, nothing further happens.
                    return;
                }

            case 8502:
                if (callback != null)
                    callback.onSettingsUnavailable();
                break;
        }
    }
}
