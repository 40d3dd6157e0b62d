package com.lansavo.user;

import android.view.View;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Clears the home or work address after the server confirms deletion. isHome chooses which row is
 * reset.
 */
class SettingLocationCallback implements retrofit2.Callback<ReferralResponse> {

    final CountrySearchActivity settingActivity;
    final boolean isHome;

    SettingLocationCallback(CountrySearchActivity settingActivity, boolean isHome) {
        this.settingActivity = settingActivity;
        this.isHome = isHome;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> call, retrofit2.Response<ReferralResponse> response) {
        // The progress dialog is hidden only for a valid response.
        if (RideDataManager.getInstance().isResponseValid(response)) {
            DialogUtils.hideProgressDialog();
            final ReferralResponse responseJson = response.body();
            if (responseJson.isSuccess()) {
                if (responseJson.isSuccess()) {
                    // Resets the row to its "add" state with a plus icon, then clears the local
                    // copy so it matches the server.
                    if (isHome) {
                        settingActivity.homeDeleteView.setVisibility(View.GONE);
                        settingActivity.homeAddressText.setText(settingActivity.getString(R.string.text_add_home));
                        settingActivity.homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,android.support.v7.content.res.AppCompatResources.getDrawable(settingActivity,R.drawable.plus),null);
                        settingActivity.database.clearRoute();
                    } else {
                        settingActivity.workDeleteView.setVisibility(View.GONE);
                        settingActivity.workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, android.support.v7.content.res.AppCompatResources.getDrawable(settingActivity,R.drawable.plus), null);
                        settingActivity.workAddressText.setText(settingActivity.getString(R.string.text_add_work));
                        settingActivity.database.clearCoordinates();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> call, Throwable t) {
        AppLog.logError(SettingActivity_User.class.getSimpleName(), t);
    }
}
