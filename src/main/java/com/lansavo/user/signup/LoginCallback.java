package com.lansavo.user.signup;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import e.u;

/**
 * Responses that fail session.isResponseValid get no handling here, and network failures are only
 * logged.
 */
class LoginCallback implements e.d_2<ReferralResponse> {
    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.b_2<ReferralResponse> call, u<ReferralResponse> response) {
        if (activity.session.isResponseValid(response)) {
            if (response.a().isSuccess()) {
                // Closed only if it still exists and is showing, so a dialog that is already gone
                // is left alone.
                if (activity.forgotPasswordDialog != null && activity.forgotPasswordDialog.isShowing()) {
                    activity.forgotPasswordDialog.dismiss();
                }
                DialogUtils.showMessage(response.a().getMessage(), activity);
                DialogUtils.hideLoading();
            } else {
                DialogUtils.hideLoading();
                // On failure, the error code itself is shown as the message.
                DialogUtils.showMessage(response.a().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void a(e.b_2<ReferralResponse> call, Throwable t) {
        AppLog.logError(LoginActivity.class.getSimpleName(), t);
    }
}
