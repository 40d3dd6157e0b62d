package com.lansavo.user.trip;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * A rejected cancel reloads the bookings; a successful one only removes the progress dialog.
 */
class CancelTripCallback implements e.d_2<ReferralResponse> {

	final BookingFragment owner;

	CancelTripCallback(BookingFragment fragment) {
		this.owner = fragment;
	}

	public void a(e.b_2<ReferralResponse> apiCall,
			e.u<ReferralResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			if (apiResponse.a().isSuccess()) {
				DialogUtils.removeProgressDialog();
			} else {
				this.owner.refreshBookings();
				DialogUtils.removeProgressDialog();
			}
		}
	}

	public void a(e.b_2<ReferralResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(BookingFragment.class.getSimpleName(), throwable);
	}

}
