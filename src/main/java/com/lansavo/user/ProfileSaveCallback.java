package com.lansavo.user;

import com.lansavo.user.response.UserDetailResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Leaves the profile screen after a successful save.
 */
class ProfileSaveCallback implements e.d_2<UserDetailResponse> {

    final ProfileActivity_user activity;

    ProfileSaveCallback(ProfileActivity_user activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.b_2<UserDetailResponse> call, e.u<UserDetailResponse> response) {
        if (activity.responseValidator.isValidResponse(response)) {
            DialogUtils.hideProgressDialog();
            // The screen stays open unless checkUserDetailResponse accepts the response.
            if (activity.responseValidator.checkUserDetailResponse(response.a(), false, true)) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void a(e.b_2<UserDetailResponse> call, Throwable e) {
        AppLog.logError(ProfileActivity_user.class.getSimpleName(), e);
    }
}
