package com.lansavo.user.activity.editprofile;

import com.lansavo.user.ProfileActivity_user;
import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import e.b_2;
import e.d_2;
import e.u;

class UpdateProfileCallback implements d_2<UserDetailResponse> {
    final Edit_ProfileActivity activity;

    UpdateProfileCallback(Edit_ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2<UserDetailResponse> call, u<UserDetailResponse> response) {
        System.out.println("Response Update Profile is###"+String.valueOf(response.a()));
        if (activity.apiClient.isSuccessful(response)) {
            DialogUtils.removeCustomProgressDialog();

            if (activity.apiClient.isRequestSuccess(response.a(), false, true)) activity.onBackPressed();
        }
    }

    @Override
    public void a(b_2<UserDetailResponse> call, Throwable throwable) {
        System.out.println("Response Update Profile error is###"+throwable);
        AppLog.logError(ProfileActivity_user.class.getSimpleName(), throwable);
    }
}
