package com.lansavo.user.trip;

import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * The reply of pay_payment on the invoice: once paid the invoice is submitted again; a refused
 * payment reloads the invoice and opens the payments screen to choose a card.
 */
class PayPaymentCallback implements retrofit2.Callback<ReferralResponse> {

	final InvoiceFragment owner;

	PayPaymentCallback(InvoiceFragment fragment) {
		this.owner = fragment;
	}

	public void onResponse(retrofit2.Call<ReferralResponse> apiCall,
			retrofit2.Response<ReferralResponse> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			if (apiResponse.body().isSuccess()) {
				DialogUtils.removeProgressDialog();
				this.owner.submitInvoice();
			} else {
				this.owner.loadInvoice();
				DialogUtils.removeProgressDialog();
				this.owner.openPayments();
			}
		}
	}

	public void onFailure(retrofit2.Call<ReferralResponse> apiCall,
			Throwable throwable) {
		AppLog.logError(InvoiceFragment.class.getSimpleName(), throwable);
		DialogUtils.removeProgressDialog();
		DialogUtils.showToast(this.owner.activity.getString(R.string.error_network), this.owner.activity);
	}

}
