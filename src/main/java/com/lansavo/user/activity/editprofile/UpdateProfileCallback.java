/*
 * Handles the reply to the profile update that submitUpdate sends. For a reply the data manager
 * accepts as valid, it closes the progress dialog and passes the returned user to
 * saveRideResponse. The activity leaves through onBackPressed, reopening the profile screen, only
 * when that save succeeds. On a network failure it logs the error, closes the dialog and shows a
 * toast.
 */
package com.lansavo.user.activity.editprofile;

import com.lansavo.user.ProfileActivity_user;
import com.lansavo.user.R;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UpdateProfileCallback implements Callback<UserDetailResponse> {
    final Edit_ProfileActivity activity;

    UpdateProfileCallback(Edit_ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
        System.out.println("Response Update Profile is###"+String.valueOf(response.body()));
        if (activity.dataManager.isResponseValid(response)) {
            DialogUtils.removeCustomProgressDialog();

            if (activity.dataManager.saveRideResponse(response.body(), false, true)) activity.onBackPressed();
        }
    }

    @Override
    public void onFailure(Call<UserDetailResponse> call, Throwable throwable) {
        System.out.println("Response Update Profile error is###"+throwable);
        AppLog.logError(ProfileActivity_user.class.getSimpleName(), throwable);
        DialogUtils.removeCustomProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
