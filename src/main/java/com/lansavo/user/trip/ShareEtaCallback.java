/*
 * Builds and shares an arrival message during a trip from a distance-matrix reply. The progress
 * dialog is removed as soon as a valid reply or a failure arrives. The message is built only when
 * parsing yields a map, and it is then passed to the trip screen's shareEtaText.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.ResponseBody;

class ShareEtaCallback implements Callback<ResponseBody> {
    final TripFragment tripFragment;

    ShareEtaCallback(TripFragment tripFragment) {
        this.tripFragment = tripFragment;
    }

    @Override
    public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> apiResponse) {
        if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
            DialogUtils.removeProgressDialog();
            HashMap<String, String> parsedData = tripFragment.activity.responseValidator.parseDistanceMatrix(apiResponse);
            if (parsedData != null) {
                // The parts are joined with single spaces: the reach text, the destination
                // address, the with text, the driver's first and last name, the in text, and then
                // the map's text value. With address D and text T, the result reads as reach D
                // with first last in T, in the resource strings' own wording.
                StringBuilder builder = new StringBuilder();
                builder.append(tripFragment.activity.getResources().getString(R.string.text_i_will_reach));
                builder.append(" ");
                builder.append(parsedData.get("destination_addresses"));
                builder.append(" ");
                builder.append(tripFragment.activity.getResources().getString(R.string.text_with));
                builder.append(" ");
                builder.append(tripFragment.activity.dataManager.getDriverFirstName());
                builder.append(" ");
                builder.append(tripFragment.activity.dataManager.getDriverLastName());
                builder.append(" ");
                builder.append(tripFragment.activity.getResources().getString(R.string.text_in));
                builder.append(" ");
                builder.append(parsedData.get("text"));
                tripFragment.shareEtaText(builder.toString());
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> apiCall, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
        DialogUtils.removeProgressDialog();
    }
}
