package com.lansavo.user.trip;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.CreateTripResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Handles the trip response. Every outcome that passes the validity check clears requestPending,
 * so another request can be sent.
 */
class TripInfoCallback implements e.d_2<CreateTripResponse> {

	final HomeFragment owner;

	TripInfoCallback(HomeFragment fragment) {
		this.owner = fragment;
	}

	public void a(e.b_2<CreateTripResponse> apiCall,
			e.u<CreateTripResponse> apiResponse) {
		// A response that fails this check leaves requestPending and the progress dialog
		// untouched.
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {

			if (this.owner.activity.responseValidator.isSuccess(apiResponse.a())) {
				this.owner.hideLoader();
				this.owner.activity.startTracking();
				this.owner.activity
						.setClientStatusListener(this.owner);
				// Pending data is copied to the data manager only when the database holds some.
				if (!this.owner.activity.database.getPendingData().isEmpty()) {
					this.owner.activity.dataManager
							.setPendingData(this.owner.activity.database.getPendingData());
				}
				DialogUtils.removeProgressDialog();
			} else if (String.valueOf(apiResponse.a().getErrorCode())
					.equals("464")) {
				this.owner.handleSessionExpired();
				DialogUtils.removeProgressDialog();
			} else if (String.valueOf(apiResponse.a().getErrorCode())
					.equals("899")) {
				this.owner.activity.handleError899();
				DialogUtils.removeProgressDialog();
			} else if (apiResponse.a().getErrorCode() == 995) {
				this.owner.logoutUser();
				DialogUtils.removeProgressDialog();
			} else {
				DialogUtils.showErrorToast(apiResponse.a().getErrorCode(),
						this.owner.activity);
				DialogUtils.removeProgressDialog();
			}
			this.owner.requestPending = false;
		}
	}

	/**
	 * Network failures are only logged; requestPending is not cleared and no dialog is removed.
	 */
	public void a(e.b_2<CreateTripResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
	}

}
