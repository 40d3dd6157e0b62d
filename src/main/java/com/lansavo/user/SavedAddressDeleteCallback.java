/*
 * Handles the server reply to deleting the saved home or work address on CountrySearchActivity,
 * with isHome choosing which one. A valid reply hides the progress dialog. On success, the
 * matching delete view is hidden, the label goes back to its add text with a plus icon, and the
 * local database entry is cleared: clearRoute for home, clearCoordinates for work. A network
 * failure is only logged.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class SavedAddressDeleteCallback implements retrofit2.Callback<ReferralResponse> {

    final CountrySearchActivity searchActivity;
    /**
     * True for the home address and false for work; fixed for the life of the callback.
     */
    final boolean isHome;

    SavedAddressDeleteCallback(CountrySearchActivity searchActivity, boolean isHome) {
        this.searchActivity = searchActivity;
        this.isHome = isHome;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> call, retrofit2.Response<ReferralResponse> response) {
        // An invalid reply leaves the views and the database unchanged.
        if (RideDataManager.getInstance().isResponseValid(response)) {
            DialogUtils.hideProgressDialog();
            final ReferralResponse responseJson = response.body();
            if (responseJson.isSuccess()) {
                if (responseJson.isSuccess()) {
                    if (isHome) {
                        searchActivity.homeDeleteView.setVisibility(View.GONE);
                        searchActivity.homeAddressText.setText(searchActivity.getString(R.string.text_add_home));
                        // The plus icon is set as the relative end drawable, so it follows the
                        // layout direction.
                        searchActivity.homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,android.support.v7.content.res.AppCompatResources.getDrawable(searchActivity,R.drawable.plus),null);
                        searchActivity.database.clearRoute();
                    } else {
                        searchActivity.workDeleteView.setVisibility(View.GONE);
                        searchActivity.workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, android.support.v7.content.res.AppCompatResources.getDrawable(searchActivity,R.drawable.plus), null);
                        searchActivity.workAddressText.setText(searchActivity.getString(R.string.text_add_work));
                        searchActivity.database.clearCoordinates();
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
