/*
 * Loads the invoice for InvoiceFragment. A valid reply hides its progress and then shows either
 * the trip with its trip service or an error toast by code. Failures are only logged.
 */
package com.lansavo.user.trip;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.InvoiceResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class InvoiceCallback implements retrofit2.Callback<InvoiceResponse> {

	final InvoiceFragment owner;

	InvoiceCallback(InvoiceFragment fragment) {
		this.owner = fragment;
	}

	public void onResponse(retrofit2.Call<InvoiceResponse> apiCall, retrofit2.Response<InvoiceResponse> apiResponse) {
		// A reply that lands after the invoice screen has gone is dropped.
		if (!this.owner.isAdded())
			return;
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			// Progress is hidden before the success check, so a refused invoice also clears it.
			this.owner.hideProgress();
			if (apiResponse.body().isSuccess())
				this.owner.showTripDetails(apiResponse.body().getTrip(), apiResponse.body().getTripService());
			else
				DialogUtils.showErrorToast(apiResponse.body().getErrorCode(), owner.activity);
		}
	}

	public void onFailure(retrofit2.Call<InvoiceResponse> apiCall, Throwable throwable) {
		AppLog.logError(InvoiceFragment.class.getSimpleName(), throwable);
	}

}
