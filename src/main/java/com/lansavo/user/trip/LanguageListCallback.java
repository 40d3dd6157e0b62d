/*
 * Loads the language list into the activity's data manager and shows or hides the language section
 * to match it.
 */
package com.lansavo.user.trip;

import android.view.View;

import java.util.ArrayList;

import com.lansavo.user.response.LanguageResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LanguageListCallback implements Callback<LanguageResponse> {

    private final HomeFragment owner;
    LanguageListCallback(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<LanguageResponse> apiCall, Response<LanguageResponse> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                // The raw ArrayList cast passes the reply's list to setLanguages. The adapter is
                // notified afterwards so it redraws from the new data.
                owner.activity.dataManager.setLanguages((ArrayList) apiResponse.body().getLanguages());
                owner.languageAdapter.notifyDataSetChanged();
            }
            // This runs for any valid reply, even an unsuccessful one, so the section follows
            // whatever list the data manager already held.
            owner.languageLayout.setVisibility(owner.activity.dataManager.getLanguages().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<LanguageResponse> apiCall, Throwable t) {
        AppLog.logError(HomeFragment.class.getSimpleName(), t);
    }
}
