package com.lansavo.user;

import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Callback for Facebook login results.
 * Starts the login workflow on success and handles errors with an alert dialog.
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult>
{
    final MainActivity_User mainActivity;

    FacebookLoginCallback(MainActivity_User mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSuccess(LoginResult result)
    {
        // Start workflow

        DialogUtils.showProgress(mainActivity, "", false, null);
        // Progress is shown first so that it covers the whole login workflow.
        mainActivity.requestFacebookProfile(result.getAccessToken());
    }

    @Override
    public void onError(FacebookException error)
    {
        // Facebook login failed

        AppLog.logInfo("Facebook error :", "" + error);
        // Every Facebook error shows the same sign-in message; the error itself goes only to the
        // log.
        DialogUtils.showAlert(mainActivity.getString(R.string.message_can_not_signin_facebook), mainActivity);
    }

    /**
     * Cancelling shows no alert and no progress.
     */
    @Override
    public void onCancel()
    {
        // Login workflow cancelled
    }
}
