package com.lansavo.user.trip;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.InvoiceResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Shows the trip and trip service on success; otherwise shows the server error.
 */
class TripDetailsCallback implements e.d_2<InvoiceResponse> {

	final BookingFragment owner;

	TripDetailsCallback(BookingFragment fragment) {
		this.owner = fragment;
	}

	public void a(e.b_2<InvoiceResponse> apiCall, e.u<InvoiceResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			// Progress is hidden on success and error alike, but not on network failure.
			this.owner.hideProgress();
			if (apiResponse.a().isSuccess())
				this.owner.showTripDetails(apiResponse.a().getTrip(), apiResponse.a().getTripService());
			else
				DialogUtils.showErrorToast(apiResponse.a().getErrorCode(), owner.activity);
		}
	}

	public void a(e.b_2<InvoiceResponse> apiCall, Throwable throwable) {
		AppLog.logError(BookingFragment.class.getSimpleName(), throwable);
	}

}
