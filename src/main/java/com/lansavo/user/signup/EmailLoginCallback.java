/*
 * Handles LoginActivity's email sign-in reply from Retrofit. A valid reply that
 * RideDataManager.saveRideResponse accepts opens the main drawer screen; if it is not accepted,
 * the callback only hides progress and logs. A network failure hides progress and shows a toast.
 * The callback reads LoginActivity's emailField and passwordField directly, so both must exist
 * before the call is enqueued.
 */
package com.lansavo.user.signup;

import android.content.Intent;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmailLoginCallback implements Callback<UserDetailResponse> {
    /**
     * This is the screen whose fields, preferences and context the callback uses.
     */
    final LoginActivity activity;

    EmailLoginCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
        Intent i;
        System.out.println("response login::::::"+(response.body() != null ? response.body().getUserDetail() : null));
        // If the response fails isResponseValid, nothing else happens in this callback.
        if (RideDataManager.getInstance().isResponseValid(response)) {
            // Only a true return from saveRideResponse leads on to the main screen; the two true
            // arguments are passed as they stand.
            if (RideDataManager.getInstance().saveRideResponse(response.body(), true, true)) {

                activity.prefs.savePassword(activity.passwordField.getText().toString());

                // The TripState singleton is reset before the main screen is started.
                TripState.getInstance().reset();

                DialogUtils.hideProgress();

                i = new Intent(activity, MainDrawerActivity.class);
                activity.startActivity(i);
                // Both fields are cleared after startActivity, so LoginActivity shows an empty
                // form if the user comes back to it.
                activity.emailField.setText("");
                activity.passwordField.setText("");
            } else {
                DialogUtils.hideProgress();
                AppLog.logInfo("RegisterActivity_User", "LogIn Failed");
            }


        }

    }

    /**
     * Runs when the call itself fails, such as with no connection. It hides the request's progress
     * so the screen is not left behind it, then tells the user with the network error string.
     */
    @Override
    public void onFailure(Call<UserDetailResponse> call, Throwable t) {
        AppLog.logError(LoginActivity.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
