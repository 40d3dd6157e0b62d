/*
 * Counts a trip's wait time for the trip screen and writes the seconds to its value view on every
 * tick. Once the count is positive, it switches the label from the start-after text to the
 * wait-time text. onFinish clears the screen's waitTimerRunning flag.
 */
package com.lansavo.user.trip;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.lansavo.user.R;

/**
 * Shows wait time once a second. elapsedSeconds starts at totalSeconds and goes up by one on
 * each tick.
 */
class WaitCountdownTimer extends CountDownTimer {
    final TripFragment owner;
    final int totalSeconds;
    long elapsedSeconds;

    WaitCountdownTimer(TripFragment tripFragment, long millis, long countDown, int totalSeconds) {
        super(millis, countDown);
        this.owner = tripFragment;
        this.totalSeconds = totalSeconds;
        this.elapsedSeconds = totalSeconds;
    }

    @Override
    public void onFinish() {
        owner.waitTimerRunning = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        elapsedSeconds = elapsedSeconds + 1;
        if (elapsedSeconds > 0 &&
                TextUtils.equals(owner.waitTimeLabel.getText().toString(),
                        owner.activity.getResources().getString(R.string.text_wait_time_start_after))) {
            owner.waitTimeLabel.setText(owner.activity.getResources().getString(R.string.text_wait_time));
        }

        // A negative count is shown by its size. Starting at -3, the ticks show 2s, 1s, 0s and
        // then 1s, and the label changes on that last tick.
        if (elapsedSeconds < 0) {
            owner.waitTimeValueView.setText(String.format("%ss", String.valueOf(-1 * elapsedSeconds)));
        } else {
            owner.waitTimeValueView.setText(String.format("%ss", String.valueOf(elapsedSeconds)));
        }
    }
}
