/*
 * Drives a seconds counter in the driver detail dialog through the activity's shared
 * elapsedSeconds and timerHandler. The counter is shown before it is incremented, so the first run
 * shows the starting value. The loop keeps going until the runnable is removed from timerHandler.
 */
package com.lansavo.user;

class RideTimerTask implements Runnable {
    final MainDrawerActivity.DriverDetailDialog dialog;
    final MainDrawerActivity activity;

    RideTimerTask(MainDrawerActivity.DriverDetailDialog dialog, MainDrawerActivity mainDrawerActivity) {
        this.dialog = dialog;
        activity = mainDrawerActivity;
    }

    // Shows the elapsed seconds and reschedules itself every second
    @Override
    public void run() {
        dialog.timerText.setText(activity.elapsedSeconds + "");
        activity.elapsedSeconds += 1;
        activity.timerHandler.postDelayed(this, 1000);
    }
}
