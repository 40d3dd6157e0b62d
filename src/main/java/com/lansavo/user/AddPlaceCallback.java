/*
 * Handles the server's reply for a saved home or work place on CountrySearchActivity. When the
 * reply is valid it closes the progress dialog. If the body also reports success, it resets the
 * matching row to its empty "add" state: the delete view is hidden, the add text is shown with a
 * plus icon, and stored data is cleared through the activity's database. The isHomeAddress flag
 * picks the row, so each instance serves only one of the two places, and network failures are only
 * logged.
 */
package com.lansavo.user;

import android.view.View;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AddPlaceCallback implements Callback<ReferralResponse> {
    final CountrySearchActivity activity;
    final boolean isHomeAddress;

    AddPlaceCallback(CountrySearchActivity activity, boolean isHomeAddress) {
        this.activity = activity;
        this.isHomeAddress = isHomeAddress;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
        // The progress dialog is removed only inside this branch, so a response that fails the
        // validity check leaves it showing.
        if (RideDataManager.getInstance().isResponseValid(response)) {
            DialogUtils.removeCustomProgressDialog();
            if (response.body().isSuccess() && response.body().isSuccess()) {
                if (isHomeAddress) {
                    activity.homeDeleteView.setVisibility(View.GONE);
                    activity.homeAddressText.setText(activity.getString(R.string.text_add_home));
                    activity.homeAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            android.support.v7.content.res.AppCompatResources.getDrawable(activity, R.drawable.plus), null);
                    // The home branch clears the stored route, while the work branch below clears
                    // the stored coordinates instead.
                    activity.database.clearRoute();
                } else {
                    activity.workDeleteView.setVisibility(View.GONE);
                    activity.workAddressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            android.support.v7.content.res.AppCompatResources.getDrawable(activity, R.drawable.plus), null);
                    activity.workAddressText.setText(activity.getString(R.string.text_add_work));
                    activity.database.clearCoordinates();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t) {
        AppLog.logError(SettingActivity_User.class.getSimpleName(), t);
    }
}
