package com.lansavo.user.trip;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * A rejected cancel reloads the bookings; a successful one only removes the progress dialog.
 */
class CancelTripCallback implements retrofit2.Callback<ReferralResponse> {

	final BookingFragment owner;

	CancelTripCallback(BookingFragment fragment) {
		this.owner = fragment;
	}

	public void onResponse(retrofit2.Call<ReferralResponse> apiCall,
			retrofit2.Response<ReferralResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			if (apiResponse.body().isSuccess()) {
				DialogUtils.removeProgressDialog();
			} else {
				this.owner.refreshBookings();
				DialogUtils.removeProgressDialog();
			}
		}
	}

	public void onFailure(retrofit2.Call<ReferralResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(BookingFragment.class.getSimpleName(), throwable);
	}

}
