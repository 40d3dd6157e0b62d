package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class NewPasswordResponseCallback implements e.d_2<ReferralResponse> {
    final NewPasswordActivity activity;

    NewPasswordResponseCallback(NewPasswordActivity newPasswordActivity) {
        this.activity = newPasswordActivity;
    }

    /**
     * On success, shows the server message and logs out. Otherwise shows the error code. Both
     * branches dismiss the progress dialog.
     */
    @Override
    public void a(e.b_2<ReferralResponse> apiCall, e.u<ReferralResponse> apiResponse) {
        if (activity.apiManager.isResponseValid(apiResponse)) {
            if (apiResponse.a().isSuccess()) {
                DialogUtils.showMessage(apiResponse.a().getMessage(), activity);
                DialogUtils.dismissProgress();
                activity.logout();
                return;
            }
            DialogUtils.dismissProgress();
            DialogUtils.showMessage(apiResponse.a().getErrorCode(), activity);
        }
    }

    /**
     * A failed call is only logged.
     */
    @Override
    public void a(e.b_2<ReferralResponse> apiCall, Throwable th) {
        AppLog.logError(NewPasswordActivity.class.getSimpleName(), th);
    }
}
