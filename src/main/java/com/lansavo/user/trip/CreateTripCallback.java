/*
 * Finishes a HomeFragment ride request. A valid reply that saveCardResponse accepts starts
 * tracking and makes the fragment the client-status listener. A rejected reply branches on its
 * error code to session expiry, handleError899, logout or an error toast. Every branch removes the
 * progress dialog.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.CreateTripResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Handles the trip response. Every outcome clears requestPending, so another request can be sent.
 */
class CreateTripCallback implements retrofit2.Callback<CreateTripResponse> {

	final HomeFragment owner;

	CreateTripCallback(HomeFragment fragment) {
		this.owner = fragment;
	}

	public void onResponse(retrofit2.Call<CreateTripResponse> apiCall,
			retrofit2.Response<CreateTripResponse> apiResponse) {
		// A response that fails this check has its progress dialog removed by the check.
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {

			// When saveCardResponse returns false, the body's error code picks one of the branches
			// below.
			if (this.owner.activity.responseValidator.saveCardResponse(apiResponse.body())) {
				this.owner.hideLoader();
				// Tracking starts before the fragment is registered as the client-status listener.
				this.owner.activity.startTracking();
				this.owner.activity
						.setClientStatusListener(this.owner);
				// Pending data is copied to the data manager only when the database holds some, so
				// an empty value leaves the data manager's current value in place.
				if (!this.owner.activity.database.getPendingData().isEmpty()) {
					this.owner.activity.dataManager
							.setPendingData(this.owner.activity.database.getPendingData());
				}
				DialogUtils.removeProgressDialog();
			} else if (String.valueOf(apiResponse.body().getErrorCode())
					.equals("464")) {
				// Error code 464 is compared as text and routes to the fragment's session-expiry
				// handling.
				this.owner.handleSessionExpired();
				DialogUtils.removeProgressDialog();
			} else if (String.valueOf(apiResponse.body().getErrorCode())
					.equals("899")) {
				// Code 899, also compared as text, is handed to the activity rather than the
				// fragment.
				this.owner.activity.handleError899();
				DialogUtils.removeProgressDialog();
			} else if (apiResponse.body().getErrorCode() == 995) {
				// Code 995 is compared as a number and logs the user out; every other code falls
				// through to the toast.
				this.owner.logoutUser();
				DialogUtils.removeProgressDialog();
			} else {
				DialogUtils.showErrorToast(apiResponse.body().getErrorCode(),
						this.owner.activity);
				DialogUtils.removeProgressDialog();
			}
		}
		this.owner.requestPending = false;
	}

	/**
	 * A network failure removes the dialog, clears requestPending and says so.
	 */
	public void onFailure(retrofit2.Call<CreateTripResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
		DialogUtils.removeProgressDialog();
		this.owner.requestPending = false;
		DialogUtils.showToast(this.owner.activity.getString(R.string.error_network), this.owner.activity);
	}

}
