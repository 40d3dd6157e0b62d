package com.lansavo.user.trip;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Reports the outcome of sending the location to emergency contacts. On success the progress
 * dialog is removed before the server message appears.
 */
class ShareLocationCallback implements e.d_2<ReferralResponse> {

	final LocationShareListener owner;

	ShareLocationCallback(LocationShareListener locationShareListener) {
		this.owner = locationShareListener;
	}

	public void a(e.b_2<ReferralResponse> apiCall,
			e.u<ReferralResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			if (apiResponse.a().isSuccess()) {
				DialogUtils.removeProgressDialog();
				DialogUtils.showMessage(apiResponse.a().getMessage(),
						this.owner.owner.activity);
			} else {
				DialogUtils.showErrorToast(apiResponse.a().getErrorCode(),
						this.owner.owner.activity);
				DialogUtils.removeProgressDialog();
			}
		}
	}

	/**
	 * Failures are only logged, and the progress dialog is left showing.
	 */
	public void a(e.b_2<ReferralResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(TripFragment.class.getSimpleName(), throwable);
	}

}
