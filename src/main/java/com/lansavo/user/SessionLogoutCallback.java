/*
 * Handles the server's logout reply for any BaseActivity. A successful reply shows the server
 * message, clears the stored session and goes to login. An error reply shows the error code. A
 * transport failure shows a network error toast. Each of these paths closes the progress dialog.
 */
package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SessionLogoutCallback implements Callback<ReferralResponse> {
    final BaseActivity activity;

    SessionLogoutCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                DialogUtils.removeProgressDialog();
                DialogUtils.showMessageToast(response.body()
                        .getMessage(), activity);
                // The session is cleared before navigating, so the login screen starts without the
                // old session.
                activity.preferences.clearSession();
                activity.navigateToLogin();
            } else {
                DialogUtils.removeProgressDialog();
                DialogUtils.showMessageToast(response.body()
                        .getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t) {
        AppLog.logError(BaseActivity.class.getSimpleName(), t);
        DialogUtils.removeProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
