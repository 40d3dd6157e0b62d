package com.lansavo.user;

import android.content.Intent;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.signup.LoginActivity;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * After a successful request, ends the session and opens LoginActivity.
 */
class LoginRedirectCallback implements e.d_2<ReferralResponse> {
    final NewPasswordActivity activity;

    LoginRedirectCallback(NewPasswordActivity newPasswordActivity) {
        this.activity = newPasswordActivity;
    }

    @Override
    public void a(e.b_2<ReferralResponse> apiCall, e.u<ReferralResponse> apiResponse) {
        if (activity.apiManager.isResponseValid(apiResponse)) {
            if (apiResponse.a().isSuccess()) {
                DialogUtils.dismissProgress();
                DialogUtils.showMessage(apiResponse.a().getMessage(), activity);
                activity.session.logout();
                // No clear flags are set, so earlier screens stay on the back stack.
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                return;
            }

            // On failure the session is kept and only the error code is shown.
            DialogUtils.dismissProgress();
            DialogUtils.showMessage(apiResponse.a().getErrorCode(), activity);
        }
    }

    /**
     * A failed call is only logged.
     */
    @Override
    public void a(e.b_2<ReferralResponse> apiCall, Throwable th) {
        AppLog.logError(BaseActivity.class.getSimpleName(), th);
    }
}
