/*
 * When a failed location-settings check needs user action, shows the system resolution dialog on
 * the given activity with the fixed request code 1080, so that activity's onActivityResult must
 * check for that code. Any other status code, or a dialog that cannot be launched, is ignored.
 */
package com.lansavo.user.utils;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

class ResolutionFailureListener implements OnFailureListener {
    final LocationHelper helper;
    final Activity activity;

    ResolutionFailureListener(LocationHelper locationHelper, Activity activity) {
        this.helper = locationHelper;
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception ex) {
        ApiException exception = (ApiException) ex;
        // 6: resolution required
        if (exception.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                ((ResolvableApiException) ex).startResolutionForResult(activity, 1080);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }
}
