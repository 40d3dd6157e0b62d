/*
 * Handles the server reply to a login attempt from LoginActivity. If the session accepts a valid
 * reply, the trip state is reset, the stored password is blanked and the main drawer opens. If it
 * rejects the reply, the social id is stored and any non-manual login moves on to
 * RegisterActivity, prefilled with the social profile. When no reply arrives, the progress dialog
 * is hidden and a network toast is shown.
 */
package com.lansavo.user.signup;

import android.content.Intent;
import android.text.TextUtils;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginWithRegisterCallback implements Callback<UserDetailResponse> {
    final LoginActivity activity;

    LoginWithRegisterCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
        Intent i;

        // Nothing below runs unless the session judges the reply valid.
        if (activity.session.isResponseValid(response)) {
            // The boolean from saveRideResponse picks the path: true goes to the main drawer,
            // false goes to the social-id and registration branch.
            if (activity.session.saveRideResponse(response.body(),true,true)) {

                TripState.getInstance().reset();
                DialogUtils.hideProgress();
                activity.prefs.savePassword("");

                i = new Intent(activity, MainDrawerActivity.class);
                activity.startActivity(i);
            } else {

                activity.session.saveRideResponse(response.body(),true,true);
                activity.prefs.saveSocialId(activity.socialUniqueId);
                DialogUtils.hideProgress();
                AppLog.logInfo(LoginActivity.class.getSimpleName(), "LogIn Failed");

                // social logins without an account go on to registration
                if (!TextUtils.equals(activity.loginBy, "manual")) {

                    i = new Intent(activity, RegisterActivity.class);
                    i.putExtra("first_name",activity.firstName);
                    i.putExtra("last_name",activity.lastName);
                    i.putExtra("social_unique_id",activity.socialUniqueId);
                    i.putExtra("email",activity.email);
                    i.putExtra("picture",activity.photoUrl);
                    i.putExtra("login_by",activity.loginBy);
                    // Registration started from here is always flagged unverified, and the other
                    // extras carry the profile collected on the login screen.
                    i.putExtra("is_verified",false);

                    activity.openActivity(i);


                }
            }
        }
    }

    @Override
    public void onFailure(Call<UserDetailResponse> call, Throwable t) {
        // Only transport failures land here, so the user sees the generic network error string
        // rather than a server message.
        AppLog.logError(LoginActivity.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
