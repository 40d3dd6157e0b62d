/*
 * Camera animation callback for TripFragment. After the animation finishes or is cancelled, it
 * waits three seconds and then posts a runnable that resumes the owner's map updates with
 * pendingRoute.
 */
package com.lansavo.user.trip;

import android.os.Handler;

import com.lansavo.user.utils.AppLog;
import com.google.android.gms.maps.GoogleMap;

class CameraPathListener implements GoogleMap.CancelableCallback {

	final TripFragment owner;

	CameraPathListener(TripFragment fragment) {
		this.owner = fragment;
	}

	public void onFinish() {
		AppLog.logInfo("CameraPathDraw", "FINISH");
		// new Handler() binds to the calling thread's Looper, and the delay is 3000 ms.
		new Handler().postDelayed(new ResumeMapRunnable(this),3000);
	}

	public void onCancel() {
		AppLog.logInfo("CameraPathDraw", "cancelling camera");
		new Handler().postDelayed(new ResumeMapOnCancelRunnable(this), 3000);
	}
}
