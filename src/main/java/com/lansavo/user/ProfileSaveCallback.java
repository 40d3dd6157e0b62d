/*
 * Handles the reply to saving the user's profile. A valid reply hides the progress dialog and
 * passes the body to saveRideResponse. A network failure logs the error, hides the dialog and
 * shows a network toast.
 */
package com.lansavo.user;

import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class ProfileSaveCallback implements retrofit2.Callback<UserDetailResponse> {

    final ProfileActivity_user activity;

    ProfileSaveCallback(ProfileActivity_user activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<UserDetailResponse> call, retrofit2.Response<UserDetailResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            DialogUtils.hideProgressDialog();
            // The screen stays open unless saveRideResponse accepts the response.
            if (activity.responseValidator.saveRideResponse(response.body(), false, true)) {
                // Leaves the screen through the activity's own onBackPressed, so its slide
                // animation and back handling apply.
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<UserDetailResponse> call, Throwable e) {
        AppLog.logError(ProfileActivity_user.class.getSimpleName(), e);
        DialogUtils.hideProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
