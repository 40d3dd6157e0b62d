package com.lansavo.user;

import android.content.Intent;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * After a successful request, ends the session and opens the sign-in screen.
 */
class LoginRedirectCallback implements retrofit2.Callback<ReferralResponse> {
    final NewPasswordActivity activity;

    LoginRedirectCallback(NewPasswordActivity newPasswordActivity) {
        this.activity = newPasswordActivity;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> apiCall, retrofit2.Response<ReferralResponse> apiResponse) {
        if (activity.apiManager.isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                DialogUtils.dismissProgress();
                DialogUtils.showMessage(apiResponse.body().getMessage(), activity);
                activity.session.logout();
                // The screens of the ended session are closed, so Back cannot return to them.
                Intent intent = new Intent(activity, MainActivity_User.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finishAffinity();
                return;
            }

            // On failure the session is kept and only the error code is shown.
            DialogUtils.dismissProgress();
            DialogUtils.showMessage(apiResponse.body().getErrorCode(), activity);
        }
    }

    /**
     * A failed call is logged, hides the progress dialog and says the server was not reached.
     */
    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> apiCall, Throwable th) {
        AppLog.logError(BaseActivity.class.getSimpleName(), th);
        DialogUtils.dismissProgress();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
