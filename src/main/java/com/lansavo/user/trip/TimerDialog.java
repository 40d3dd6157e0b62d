/*
 * Choice dialog paired with a countdown for TripFragment. Either button cancels the timer and
 * dismisses the dialog, and the positive button also reloads the driver info.
 */
package com.lansavo.user.trip;

import android.content.Context;
import android.os.CountDownTimer;

import com.lansavo.user.components.ChoiceDialog;

class TimerDialog extends ChoiceDialog {

	final TripFragment owner;
	final CountDownTimer timer;

	TimerDialog(TripFragment fragment, Context context, String message,
			String header, String okButton, String cancelButton,
			CountDownTimer countTimer) {
		super(context, message, header, okButton, cancelButton);
		this.owner = fragment;
		this.timer = countTimer;
	}

	public void onNegativeClick() {
		// The timer is cancelled first so its later ticks and finish callback do not fire after
		// the dialog closes.
		this.timer.cancel();
		dismiss();
	}

	public void onPositiveClick() {
		this.timer.cancel();
		dismiss();
		this.owner.loadDriverInfo();
	}

}
