package com.lansavo.user;

import com.lansavo.user.booking.TripState;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for LogIn API.
 */
class EnterPasswordCallback implements Callback<UserDetailResponse> {
    final EnterPasswordActivity activity;

    EnterPasswordCallback(EnterPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            // A successful reply resets the trip state before it is saved, so the values saved
            // with it stay.
            if (response.body().isSuccess()) TripState.getInstance().reset();
            boolean isLoggedIn = activity.responseValidator
                    .saveRideResponse(response.body(), true, true);
            if (isLoggedIn) {
                // Kept for the profile editor, which sends it as the current password.
                activity.preferences.savePassword(((android.widget.TextView) activity.findViewById(R.id.etPassword)).getText().toString());
                DialogUtils.removeProgressDialog();
                activity.routeAfterLogin();
            } else {
                DialogUtils.removeProgressDialog();
                AppLog.logInfo("RegisterActivity_User", "LogIn Failed");
            }
        }
    }

    @Override
    public void onFailure(Call<UserDetailResponse> call, Throwable t) {
        AppLog.logError(EnterPasswordActivity.class.getSimpleName(), t);
        DialogUtils.removeProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
