package com.lansavo.user.signup;

import android.content.Intent;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import e.b_2;
import e.d_2;
import e.u;

class LoginCallback2 implements d_2<UserDetailResponse> {
    final LoginActivity activity;

    LoginCallback2(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void a(b_2<UserDetailResponse> call, u<UserDetailResponse> response) {
        Intent i;
        System.out.println("response login::::::"+(response.a() != null ? response.a().getUserDetail() : null));
        if (RideDataManager.getInstance().isResponseValid(response)) {
            if (RideDataManager.getInstance().saveRideResponse(response.a(), true, true)) {

                activity.prefs.savePassword(activity.passwordField.getText().toString());

                TripState.getInstance().reset();

                DialogUtils.hideProgress();

                i = new Intent(activity, MainDrawerActivity.class);
                activity.startActivity(i);
                activity.emailField.setText("");
                activity.passwordField.setText("");
            } else {
                DialogUtils.hideProgress();
                AppLog.logInfo("RegisterActivity_User", "LogIn Failed");
            }


        }

    }

    @Override
    public void a(b_2<UserDetailResponse> call, Throwable t) {
        AppLog.logError(LoginActivity.class.getSimpleName(), t);
    }
}
