/*
 * Receives the result of a Google sign-out for LoginActivity and only logs the returned status.
 */
package com.lansavo.user.signup;

import com.lansavo.user.utils.AppLog;
import com.google.android.gms.common.api.Status;

class GoogleSignOutCallback implements com.google.android.gms.common.api.ResultCallback<Status> {
    final LoginActivity activity;

    GoogleSignOutCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Status status) {
        AppLog.logInfo("Google SignOut", "" + status);
    }
}
