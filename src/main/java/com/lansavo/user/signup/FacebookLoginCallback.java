/*
 * Receives the outcome of a Facebook login for LoginActivity. On success it shows a loading dialog
 * and hands the access token to the activity's handleFacebookToken. A cancel does nothing, and an
 * error is logged and shown as a sign-in failure message.
 */
package com.lansavo.user.signup;

import com.lansavo.user.R;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements com.facebook.FacebookCallback<LoginResult> {
    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        DialogUtils.showLoading(activity, "", false, null);
        activity.handleFacebookToken(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException exception) {
        AppLog.logInfo("Facebook error :", "" + exception);
        DialogUtils
                .showErrorMessage(activity.getString(R.string.message_can_not_signin_facebook), activity);
    }
}
