package com.lansavo.user;

import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback handling registration verification response.
 * On success, saves user details, resets trip state, and routes to the next screen.
 * Hides progress in every other case.
 */
class RegisterVerifyCallback implements Callback<UserDetailResponse>
{
    final RegisterActivity_User registerActivity;

    RegisterVerifyCallback(RegisterActivity_User registerActivity)
    {
        this.registerActivity = registerActivity;
    }

    /**
     * Progress is hidden on every path except a response that the validator rejects.
     */
    @Override
    public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response)
    {
        // Proceed only on a valid response
        if(registerActivity.responseValidator.isResponseValid(response))
        {
            // Reset trip state before a successful reply is saved, so the values saved with it stay
            if (response.body().isSuccess()) TripState.getInstance().reset();
            // Save all values
            if (registerActivity.responseValidator.saveRideResponse(response.body(), true, true))
            {
                DialogUtils.hideProgress();
                registerActivity.routeAfterLogin();
            }
            else DialogUtils.hideProgress();
        }
    }

    @Override
    public void onFailure(Call<UserDetailResponse> call, Throwable t)
    {
        // Failure occurred
        AppLog.logError(RegisterActivity_User.class.getSimpleName(), t);
        // A failure also hides progress so that the screen is not left blocked.
        DialogUtils.hideProgress();
    }
}
