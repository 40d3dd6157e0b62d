/*
 * Receives the Google sign-out result and only logs its status; no activity state is read or
 * changed.
 */
package com.lansavo.user;

import com.lansavo.user.utils.AppLog;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Callback for Google sign-out result.
 * Logs the status for debugging.
 */
class GoogleSignOutCallback implements ResultCallback<Status>
{
    final MainActivity_User mainActivity;

    GoogleSignOutCallback(MainActivity_User mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResult(Status status)
    {
        // Concatenating with an empty string turns the status into text, giving "null" for a null
        // status.
        AppLog.logInfo("Google SignOut", "" + status);
    }
}
