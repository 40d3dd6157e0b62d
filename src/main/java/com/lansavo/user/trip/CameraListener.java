/*
 * Camera animation callback for TripFragment: whether the animation finishes or is cancelled, it
 * clears the owner's followCamera flag.
 */
package com.lansavo.user.trip;

import com.lansavo.user.utils.AppLog;
import com.google.android.gms.maps.GoogleMap;

class CameraListener implements GoogleMap.CancelableCallback {

	final TripFragment owner;

	CameraListener(TripFragment fragment) {
		this.owner = fragment;
	}

	public void onFinish() {
		AppLog.logInfo("CAMERA", "FINISH");
		this.owner.followCamera = false;
	}

	public void onCancel() {
		AppLog.logInfo("CAMERA", "cancelling camera");
		this.owner.followCamera = false;
	}
}
