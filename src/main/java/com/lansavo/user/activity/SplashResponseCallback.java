/*
 * Handles the reply to the splash settings request. Any reply hides the splash loader, and a reply
 * that passes the activity's response validator is saved to RideDataManager before navigating on.
 * A transport failure also navigates after hiding the loader. A reply that fails validation leaves
 * the screen in place with the loader hidden.
 */
package com.lansavo.user.activity;

import android.view.View;

import com.lansavo.user.BaseActivity;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.UserSettingsResponse;
import com.lansavo.user.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SplashResponseCallback implements Callback<UserSettingsResponse> {
    /**
     * The package-visible fields loader, session and responseValidator of this activity are read
     * directly through this reference.
     */
    final SplashActivity splashActivity;

    SplashResponseCallback(SplashActivity activity) {
        splashActivity = activity;
    }

    @Override
    public void onResponse(Call<UserSettingsResponse> call, Response<UserSettingsResponse> response) {
        System.out.println("Response Splash is###" + response);
        splashActivity.loader.setVisibility(View.GONE);
        if (splashActivity.responseValidator.isResponseValid(response)) {
            System.out.println("Response Splash inside is###" + response.body());
            // The session token is not written out in clear text
            System.out.println("Session inside is###" + (splashActivity.session.getToken() != null ? "****" : null));
            // Settings are stored on every start, with or without a session; navigateNext then
            // applies the token rule.
            RideDataManager.getInstance().saveSettingsResponse(response.body());
            splashActivity.navigateNext();
        }
    }

    @Override
    public void onFailure(Call<UserSettingsResponse> call, Throwable t) {
        splashActivity.loader.setVisibility(View.GONE);
        splashActivity.navigateNext();
        // Logged only after navigation has already been started.
        AppLog.logError(BaseActivity.class.getSimpleName(), t);
    }
}
