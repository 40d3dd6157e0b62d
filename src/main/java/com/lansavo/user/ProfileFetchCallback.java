/*
 * Merges the server's country list into ProfileActivity_user's countryCodes and sets the phone
 * length limits for the user's saved country. Any server country with a matching phone code copies
 * its maximum and minimum lengths into the saved entry. When a saved entry matches the code in
 * preferences, its limits go to the activity and the loop stops. The list is then handed to
 * TripState.
 */
package com.lansavo.user;

import android.text.TextUtils;

import com.lansavo.user.booking.TripState;
import com.lansavo.user.model.Country;
import com.lansavo.user.response.CountriesResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class ProfileFetchCallback implements retrofit2.Callback<CountriesResponse> {

    final ProfileActivity_user activity;

    ProfileFetchCallback(ProfileActivity_user activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<CountriesResponse> call, retrofit2.Response<CountriesResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            DialogUtils.hideProgressDialog();

            if (response.body().isSuccess()) {
                // Countries after the matching one are not updated because of the break below. For
                // example, with saved codes +1, +44 and +91 and a preference of +44, only +1 and
                // +44 get new lengths.
                for (Country savedCountry : activity.countryCodes) {
                    for (Country country : response.body().getCountries()) {
                        // TextUtils.equals treats two nulls as equal, so countries that both lack
                        // a phone code match each other.
                        if (TextUtils.equals(country.getCountryPhoneCode(), savedCountry.getCountryPhoneCode())) {
                            savedCountry.setPhoneNumberLength(country.getPhoneNumberLength());
                            savedCountry.setPhoneNumberMinLength(country.getPhoneNumberMinLength());
                        }
                    }

                    if (TextUtils.equals(savedCountry.getCountryPhoneCode(), activity.preferences.getCountryPhoneCode())) {
                        activity.maxPhoneLength = savedCountry.getPhoneNumberLength();
                        activity.minPhoneLength = savedCountry.getPhoneNumberMinLength();
                        // Only the maximum is applied to the phone field. minPhoneLength is just
                        // stored on the activity.
                        activity.setPhoneMaxLength(activity.maxPhoneLength);
                        break;
                    }
                }
                TripState.getInstance().setNearbyDrivers(activity.countryCodes);
            } else {
                DialogUtils.showMessageToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<CountriesResponse> call, Throwable e) {
        AppLog.logError(ProfileActivity_user.class.getSimpleName(), e);
        DialogUtils.hideProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
