package com.lansavo.user.trip;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Removes the progress dialog before branching, then opens the success screen or shows the server
 * error.
 */
class ReportCallback implements e.d_2<ReferralResponse> {

	final BookingFragment owner;

	ReportCallback(BookingFragment fragment) {
		this.owner = fragment;
	}

	public void a(e.b_2<ReferralResponse> apiCall,
			e.u<ReferralResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			DialogUtils.removeProgressDialog();
			if (apiResponse.a().isSuccess()) {
				this.owner.activity.showSuccessFragment();
			} else {
				DialogUtils.showErrorToast(apiResponse.a().getErrorCode(),
						this.owner.activity);
			}
		}
	}

	/**
	 * Failures are only logged.
	 */
	public void a(e.b_2<ReferralResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(BookingFragment.class.getSimpleName(), throwable);
	}

}
