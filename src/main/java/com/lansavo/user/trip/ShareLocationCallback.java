/*
 * Handles the emergency SMS reply started by LocationShareListener. Success removes the progress
 * dialog and shows the server's message. A refusal shows an error toast by code and removes the
 * dialog.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class ShareLocationCallback implements retrofit2.Callback<ReferralResponse> {

	/**
	 * The activity is reached through owner.owner, the listener's TripFragment.
	 */
	final LocationShareListener owner;

	ShareLocationCallback(LocationShareListener locationShareListener) {
		this.owner = locationShareListener;
	}

	public void onResponse(retrofit2.Call<ReferralResponse> apiCall,
			retrofit2.Response<ReferralResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			if (apiResponse.body().isSuccess()) {
				DialogUtils.removeProgressDialog();
				DialogUtils.showMessage(apiResponse.body().getMessage(),
						this.owner.owner.activity);
			} else {
				DialogUtils.showErrorToast(apiResponse.body().getErrorCode(),
						this.owner.owner.activity);
				DialogUtils.removeProgressDialog();
			}
		}
	}

	/**
	 * A network failure removes the progress dialog and says so.
	 */
	public void onFailure(retrofit2.Call<ReferralResponse> apiCall,
			Throwable throwable) {
		// The error is logged under TripFragment's name, the screen that started the share.
		AppLog.logError(TripFragment.class.getSimpleName(), throwable);
		DialogUtils.removeProgressDialog();
		DialogUtils.showToast(this.owner.owner.activity.getString(R.string.error_network), this.owner.owner.activity);
	}

}
