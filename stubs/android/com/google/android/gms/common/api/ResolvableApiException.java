// Stands in for Play services base com.google.android.gms.common.api.ResolvableApiException (no
// registry here serves Play services): a failure the user can mend through the screen its Status
// names (for location settings: the system's location settings).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        mStatus.startResolutionForResult(activity, requestCode);
    }
}
