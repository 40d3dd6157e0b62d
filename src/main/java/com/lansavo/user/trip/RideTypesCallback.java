/*
 * Fills HomeFragment's ride-type list. A valid reply clears items. If saveTypesResponse then
 * accepts the reply, the header, types, currency and city setting are stored, the list is shown
 * and type 0 is selected. Otherwise a localized error is shown and the list hidden. Failures are
 * only logged.
 */
package com.lansavo.user.trip;

import android.content.res.Resources;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.TypesResponse;
import com.lansavo.user.utils.AppLog;

class RideTypesCallback implements retrofit2.Callback<TypesResponse> {

	final HomeFragment owner;

	RideTypesCallback(HomeFragment fragment) {
		this.owner = fragment;
	}

	public void onResponse(retrofit2.Call<TypesResponse> apiCall,
			retrofit2.Response<TypesResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			if (apiResponse.body() != null) {
				// Items are cleared before the check, so a refused reply also leaves the list
				// empty.
				this.owner.items.clear();
				if (this.owner.activity.responseValidator.saveTypesResponse(apiResponse
						.body())) {
					this.owner.setHeader(apiResponse.body()
							.isCorporateRequest());
					this.owner.items.addAll(apiResponse.body()
							.getCityTypes());
					this.owner.activity.dataManager
							.setCurrencyCode(apiResponse.body().getCurrencyCode());
					this.owner.activity.dataManager.setCurrency(apiResponse
							.body().getCurrency());
					this.owner.activity.dataManager
							.setCitySetting(apiResponse.body()
									.getCityDetail().getCitySetting());
					this.owner.showTypeList(true);
					this.owner.setDefaultSelection(0);
					// The default type's drivers, ETA and (with a destination) fare.
					this.owner.selectRideType(0, 0, false);
					int i = this.owner.getSelection(0, 0, true);

					// progressView is set to GONE (8) when getSelection returns 0 and to VISIBLE
					// (0) otherwise.
					this.owner.progressView.setVisibility(i == 0 ? 8 : 0);
					this.owner.refreshList();
				} else {
					// The error text is looked up by the server's error code, with a generic fallback.
					try {
						// Error code 1234 would look up a string named error_code_1234. With no
						// such string, getIdentifier returns 0 and getString(0) throws
						// NotFoundException, which falls back to the generic text.
						String error = "error_code_"
								+ apiResponse.body().getErrorCode();
						int id = this.owner.activity.getResources()
								.getIdentifier(error, "string",
										this.owner.activity.getPackageName());
						String errorString = this.owner.activity
								.getResources().getString(id);
						this.owner.errorText.setText(errorString);
					} catch (Resources.NotFoundException e) {
						this.owner.errorText.setText(this.owner
								.getResources().getString(
										R.string.error_code_1002));
					}
					this.owner.showTypeList(false);
				}
			}
		}
	}

	public void onFailure(retrofit2.Call<TypesResponse> apiCall, Throwable throwable) {
		AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
	}

}
