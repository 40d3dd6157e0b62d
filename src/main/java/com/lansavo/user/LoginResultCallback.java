package com.lansavo.user;

import android.content.Intent;
import android.text.TextUtils;

import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback handling login response results.
 * On success, saves user details, resets trip state, and routes to the next screen.
 * If login fails for a non-manual login, navigates to the registration screen with prefilled data.
 */
class LoginResultCallback implements Callback<UserDetailResponse>
{
    final MainActivity_User mainActivity;

    LoginResultCallback(MainActivity_User mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response)
    {
        // Proceed only on a valid response
        if(mainActivity.responseValidator.isResponseValid(response))
        {
            System.out.println();
            // Reset trip state before a successful reply is saved, so the values saved with it stay
            if (response.body().isSuccess()) TripState.getInstance().reset();
            // Save all values
            if (mainActivity.responseValidator.saveRideResponse(response.body(), true, true))
            {
                DialogUtils.hideProgress();
                mainActivity.routeAfterLogin();
            } else {
                // Login failed
                DialogUtils.hideProgress();
                AppLog.logInfo(MainActivity_User.class.getSimpleName(), "LogIn Failed");

                // When saving fails for a manual login, only progress is hidden. Any other login
                // type goes to sign-up with the social fields.
                if (!TextUtils.equals(mainActivity.loginType, "manual"))
                {
                    // Navigate to signup with prefilled data
                    Intent intent = new Intent(mainActivity, RegisterActivity_User.class);

                    // These are the values the social callbacks stored. Email keeps its earlier
                    // value when the Facebook profile had no email.
                    intent.putExtra("first_name", mainActivity.firstName);
                    intent.putExtra("last_name", mainActivity.lastName);
                    intent.putExtra("social_unique_id", mainActivity.socialUniqueId);
                    intent.putExtra("email", mainActivity.email);
                    intent.putExtra("picture", mainActivity.photoUrl);
                    intent.putExtra("login_by",mainActivity.loginType);
                    // Sign-up opened from this path is always marked unverified.
                    intent.putExtra("is_verified", false);

                    mainActivity.startActivityWithSlide(intent);
                }
            }
        }
    }

    /**
     * A transport failure is logged, hides progress and says the server was not reached.
     */
    @Override
    public void onFailure(Call<UserDetailResponse> call, Throwable t)
    {
        // Failure occurred
        AppLog.logError(MainActivity_User.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(mainActivity.getString(R.string.error_network), mainActivity);
    }
}
