package com.lansavo.user.activity.menu;

import android.content.Intent;

import com.lansavo.user.BaseActivity;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.signup.LoginActivity;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import e.b_2;
import e.d_2;
import e.u;

/**
 * Handles the logout response. On success the session is cleared and the login screen opens.
 * Otherwise the server's error is shown.
 */
class LogoutCallback implements d_2<ReferralResponse> {
    private final MenuActivity menuActivity;

    LogoutCallback(MenuActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void a(b_2<ReferralResponse> call, u<ReferralResponse> response) {
        if (menuActivity.serviceManager.isResponseValid(response)) {
            if (response.a().isSuccess()) {
                DialogUtils.hideProgressDialog();
                DialogUtils.showToast(response.a().getMessage(), menuActivity);
                // The session is cleared before LoginActivity starts, so it is already empty when
                // that screen opens.
                menuActivity.session.clearSession();
                Intent intent = new Intent(menuActivity, LoginActivity.class);
                menuActivity.startActivity(intent);
            } else {
                DialogUtils.hideProgressDialog();
                DialogUtils.showToast(response.a().getError(), menuActivity);
            }
        }
    }

    @Override
    public void a(b_2<ReferralResponse> call, Throwable t) {
        DialogUtils.hideProgressDialog();
        AppLog.logError(BaseActivity.class.getSimpleName(), t);
    }
}
