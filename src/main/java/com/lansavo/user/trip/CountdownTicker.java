/*
 * Countdown for TripFragment's SOS dialog: each tick shows the whole seconds left, and at the end
 * the dialog is dismissed and the driver info is reloaded.
 */
package com.lansavo.user.trip;

import android.os.CountDownTimer;

class CountdownTicker extends CountDownTimer {

	final TripFragment owner;

	CountdownTicker(TripFragment fragment, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = fragment;
	}

	public void onFinish() {
		this.owner.sosDialog.dismiss();
		this.owner.loadDriverInfo();
	}

	public void onTick(long millisUntilFinished) {
		// Integer division floors, so 4999 ms left shows 4.
		long seconds = millisUntilFinished / 1000L;
		this.owner.sosDialog.updateCountdown(String.valueOf(seconds));
	}

}
