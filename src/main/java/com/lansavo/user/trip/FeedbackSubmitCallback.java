/*
 * Handles the rating reply from FeedbackFragment.submitFeedback. On success, it sets trip status 2
 * and shows the map fragment. A refused rating shows an error toast by code. Both paths remove the
 * progress dialog.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class FeedbackSubmitCallback implements retrofit2.Callback<ReferralResponse> {

	final FeedbackFragment owner;

	FeedbackSubmitCallback(FeedbackFragment fragment) {
		this.owner = fragment;
	}

	public void onResponse(retrofit2.Call<ReferralResponse> apiCall,
			retrofit2.Response<ReferralResponse> apiResponse) {
		// When isResponseValid rejects the reply, this method does nothing else.
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			if (apiResponse.body().isSuccess()) {
				// The status is stored before the map fragment is shown.
				this.owner.activity.dataManager.setTripStatus(2);
				this.owner.activity.showMapFragment();
				DialogUtils.removeProgressDialog();
			} else {
				DialogUtils.showErrorToast(apiResponse.body().getErrorCode(),
						this.owner.activity);
				DialogUtils.removeProgressDialog();
			}
		}
	}

	/**
	 * A network failure removes the progress dialog from submitFeedback and says so.
	 */
	public void onFailure(retrofit2.Call<ReferralResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(FeedbackFragment.class.getSimpleName(), throwable);
		DialogUtils.removeProgressDialog();
		DialogUtils.showToast(this.owner.activity.getString(R.string.error_network), this.owner.activity);
	}

}
