package com.lansavo.user;

import android.text.TextUtils;

import com.lansavo.user.model.Country;
import com.lansavo.user.response.CountriesResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback handling country data retrieval response.
 * On success, updates country phone number lengths, otherwise shows the error alert;
 * in every case it then checks location permission.
 */
class MainCountryListCallback implements Callback<CountriesResponse>
{
    final MainActivity_User mainActivity;

    MainCountryListCallback(MainActivity_User mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResponse(Call<CountriesResponse> call, Response<CountriesResponse> response)
    {
        // Proceed only on a valid response
        if(mainActivity.responseValidator.isResponseValid(response))
        {
            DialogUtils.hideProgress();
            if (response.body().isSuccess())
            {
                // Success
                for (Country fetchedCountry : response.body().getCountries())
                {
                    // Every fetched country is compared with every app country. For example, 200
                    // by 200 countries means 40,000 comparisons.
                    for (Country appCountry : mainActivity.countries)
                    {
                        // Matching is by phone code alone. App countries with no match keep their
                        // existing lengths.
                        if (TextUtils.equals(fetchedCountry.getCountryPhoneCode(), appCountry.getCountryPhoneCode()))
                        {
                            // Copy the fetched length values
                            appCountry.setPhoneNumberLength(fetchedCountry.getPhoneNumberLength());
                            appCountry.setPhoneNumberMinLength(fetchedCountry.getPhoneNumberMinLength());
                        }
                    }
                }
            } else {
                // Error occurred
                DialogUtils.showErrorAlert(response.body().getErrorCode(), mainActivity);
            }

            // Check location permission
            mainActivity.checkLocationPermission();
        }
    }

    /**
     * The permission check runs after success, after an error reply and after a transport failure.
     */
    @Override
    public void onFailure(Call<CountriesResponse> call, Throwable t)
    {
        // Failure occurred
        DialogUtils.hideProgress();
        AppLog.logError(ProfileActivity_user.class.getSimpleName(), t);

        // Check location permission
        mainActivity.checkLocationPermission();
    }
}
