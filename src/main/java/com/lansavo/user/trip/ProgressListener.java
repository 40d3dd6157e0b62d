/*
 * Progress-view listener for InvoiceFragment that only writes debug logs under the CPV tag, for
 * resets, progress updates, progress ends and mode changes.
 */
package com.lansavo.user.trip;

import android.util.Log;

import com.lansavo.user.adapter.NoOpListener;

class ProgressListener extends NoOpListener {

	final InvoiceFragment owner;

	ProgressListener(InvoiceFragment fragment) {
		this.owner = fragment;
	}

	public void onAnimationReset() {
		Log.d("CPV", "onAnimationReset");
	}

	public void onProgressUpdate(float paramFloat) {
		Log.d("CPV", "onProgressUpdate: " + paramFloat);
	}

	public void onModeChanged(boolean paramBoolean) {
		// true is logged as indeterminate and false as determinate.
		String mode = paramBoolean ? "indeterminate" : "determinate";
		Log.d("CPV", "onModeChanged: " + mode);
	}

	public void onProgressUpdateEnd(float paramFloat) {
		Log.d("CPV", "onProgressUpdateEnd: " + paramFloat);
	}
}
