/*
 * Loads the vehicle types offered in the current city into the home map screen. When
 * RideDataManager saves the body, the screen's cityTypes list is refilled and a new CarListAdapter
 * is bound to the city RecyclerView. The first type then becomes the selection, and its name and
 * id are pushed to the screen. An unsaved body becomes a toast, using a string resource looked up
 * by its error code.
 */
package com.lansavo.user.activity.map;

import android.content.res.Resources;
import android.widget.Toast;

import com.lansavo.user.adapter.CarListAdapter;
import com.lansavo.user.model.CityType;
import com.lansavo.user.response.TypesResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CityListCallback implements Callback<TypesResponse> {

    final HomeFragment activity;

    CityListCallback(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onResponse(Call<TypesResponse> call, Response<TypesResponse> response) {
        if (!RideDataManager.getInstance().isResponseValid(response)) return;
        if (response.body() == null) return;
        System.out.println("Response type is###" + response.body().getCityTypes());
        response.body().toString();
        // The list is cleared before the save check, so a body that fails the check leaves the
        // screen with an empty type list.
        this.activity.cityTypes.clear();
        System.out.println("Response type second is###" + response.body());
        if (this.activity.rideDataManager.saveTypesResponse(response.body())) {
            System.out.println("Response type third is###" + response.body().getCityTypes());
            this.activity.cityTypes.addAll(response.body().getCityTypes());
            this.activity.bookingPanel.setCurrencyCode(response.body().getCurrencyCode());
            this.activity.bookingPanel.setCityName(response.body().getCityDetail().getCityName());
            this.activity.cityAdapter = new CarListAdapter(this.activity, this.activity.cityTypes);
            this.activity.cityRecyclerView.setLayoutManager(this.activity.cityLayoutManager);
            this.activity.cityRecyclerView.setAdapter(this.activity.cityAdapter);
            this.activity.refreshCityList();
            // This path requires the saved response to hold at least one type, because index 0 is
            // read directly.
            this.activity.selectedCityType = (CityType) this.activity.cityTypes.get(0);
            System.out.println("City Id API is###" + ((CityType) this.activity.cityTypes.get(0)).getObjectId());
            this.activity.setTypeName(((CityType) this.activity.cityTypes.get(0)).getTypeDetails().getName());
            this.activity.setCityId(((CityType) this.activity.cityTypes.get(0)).getObjectId());
            return;
        }

        try {
            // An error code of 428, for example, builds the key error_code_428. getIdentifier
            // returns 0 when no such string exists, and getString(0) then throws
            // Resources.NotFoundException. That exception is caught, so no toast appears.
            String errorKey = "error_code_" + response.body().getErrorCode();
            int resId = this.activity.getResources().getIdentifier(errorKey, "string", this.activity.getPackageName());
            String errorMessage = this.activity.getResources().getString(resId);
            Toast.makeText(this.activity.getApplicationContext(), (CharSequence) errorMessage, 0).show();
        } catch (Resources.NotFoundException ignored) {

        }
    }

    @Override
    public void onFailure(Call<TypesResponse> call, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
    }
}
