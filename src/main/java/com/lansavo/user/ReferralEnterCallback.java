/*
 * Handles the referral code reply for ReferralEnterActivity. On success it saves the activity's
 * pending token as the session token and stores the returned referral flag, then calls
 * routeAfterLogin. A rejected code shows the invalid-referral view, and a network failure shows a
 * toast.
 */
package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReferralEnterCallback implements Callback<ReferralResponse> {
    final ReferralEnterActivity activity;

    ReferralEnterCallback(ReferralEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                activity.preferences.setSessionToken(activity.token);
                // The flag must be stored before routeAfterLogin, which sends the user back to
                // referral entry while referral is enabled and getIsReferral is 0.
                activity.preferences.setIsReferral(response.body().getIsReferral());
                DialogUtils.hideCustomProgressDialog();
                DialogUtils.showMessageToast(response.body().getMessage(), activity);
                activity.routeAfterLogin();
            } else {
                DialogUtils.hideCustomProgressDialog();
                activity.setInvalidReferralVisible(true);
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t) {
        AppLog.logError(ReferralEnterActivity.class.getSimpleName(), t);
        DialogUtils.hideCustomProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
