/*
 * Handles the reply to the logout request sent by MenuActivity.logout. A valid, successful reply
 * shows the server's message, clears the stored session and restarts at MainActivity_User with the
 * old screens finished. A server error shows its text and leaves the session as it was. A
 * transport failure is only logged. The progress dialog is hidden on each of these three paths.
 */
package com.lansavo.user.activity.menu;

import android.content.Intent;

import com.lansavo.user.BaseActivity;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.MainActivity_User;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LogoutCallback implements Callback<ReferralResponse> {
    private final MenuActivity menuActivity;

    LogoutCallback(MenuActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
        // The activity's shared data manager decides validity; a response it rejects gets no
        // further handling here.
        if (menuActivity.serviceManager.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                DialogUtils.hideProgressDialog();
                DialogUtils.showToast(response.body().getMessage(), menuActivity);
                // The session is cleared before the sign-in screen starts, so it is already empty when
                // that screen opens.
                menuActivity.session.clearSession();
                Intent intent = new Intent(menuActivity, MainActivity_User.class);
                // CLEAR_TOP and NEW_TASK, together with finishAffinity below, remove this menu and
                // the screens under it, so Back cannot return to them after sign-out.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                menuActivity.startActivity(intent);
                // finishAffinity closes this activity and every activity below it in the current
                // task that shares its affinity.
                menuActivity.finishAffinity();
            } else {
                DialogUtils.hideProgressDialog();
                DialogUtils.showToast(response.body().getError(), menuActivity);
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t) {
        DialogUtils.hideProgressDialog();
        AppLog.logError(BaseActivity.class.getSimpleName(), t);
    }
}
