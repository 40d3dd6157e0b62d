/*
 * Shows HomeFragment's ETA. A valid distance-matrix reply is parsed into a map, and its duration
 * string is shown in etaView as minutes. A null parse result or a failure leaves the view
 * unchanged, and a failure is only logged.
 */
package com.lansavo.user.trip;

import java.text.DecimalFormat;
import java.util.HashMap;

import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class EtaCallback implements retrofit2.Callback<okhttp3.ResponseBody> {

	final HomeFragment owner;

	EtaCallback(HomeFragment homeFragment) {
		this.owner = homeFragment;
	}

	public void onResponse(retrofit2.Call<okhttp3.ResponseBody> apiCall,
			retrofit2.Response<okhttp3.ResponseBody> apiResponse) {
		if (RideDataManager.getInstance().isResponseValid(apiResponse)) {
			HashMap diff = this.owner.activity.responseValidator
					.parseDistanceMatrix(apiResponse);

			if (diff != null) {
				// Duration comes in seconds and is shown in whole minutes.
				double d = Double.valueOf((String) diff.get("duration"))
						.doubleValue();
				double eta = d / 60.0D;
				// The pattern ## rounds half-even to no decimals, so a duration of 450 seconds
				// gives 7.5 minutes and shows 8.
				DecimalFormat decimalFormat = new DecimalFormat("##");
				this.owner.etaView.setText(DialogUtils
						.formatMinutes(this.owner.activity,
								decimalFormat.format(eta)));
			}
		}
	}

	public void onFailure(retrofit2.Call<okhttp3.ResponseBody> apiCall, Throwable throwable) {
		AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
	}
}
