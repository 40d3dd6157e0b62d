/*
 * Handles InvoiceFragment's invoice submission. A valid reply removes the progress dialog, then
 * success opens the success screen, code 464 calls payPayment, and any other code shows an error
 * toast.
 */
package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class SubmitInvoiceCallback implements retrofit2.Callback<ReferralResponse> {

	final InvoiceFragment owner;

	SubmitInvoiceCallback(InvoiceFragment fragment) {
		this.owner = fragment;
	}

	public void onResponse(retrofit2.Call<ReferralResponse> apiCall,
			retrofit2.Response<ReferralResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			// The dialog is removed before the branch, so it is gone whichever path follows.
			DialogUtils.removeProgressDialog();
			if (apiResponse.body().isSuccess()) {
				this.owner.activity.showSuccessFragment();
			} else if (apiResponse.body().getErrorCode() == 464) {
				// A card payment is due: pay it, then submit again.
				this.owner.payPayment();
			} else {
				DialogUtils.showErrorToast(apiResponse.body().getErrorCode(),
						this.owner.activity);
			}
		}
	}

	/**
	 * A network failure removes the progress dialog and says so.
	 */
	public void onFailure(retrofit2.Call<ReferralResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(InvoiceFragment.class.getSimpleName(), throwable);
		DialogUtils.removeProgressDialog();
		DialogUtils.showToast(this.owner.activity.getString(R.string.error_network), this.owner.activity);
	}

}
