/*
 * Timer task that posts a TickRunnable to the trip screen's UI thread each time its timer thread
 * runs it. count holds the next value to show and starts at startMinutes.
 */
package com.lansavo.user.trip;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
    final TripFragment owner;
    final int initialCount;
    int count;

    ElapsedTimerTask(TripFragment tripFragment, int startMinutes) {
        this.owner = tripFragment;
        this.initialCount = startMinutes;
        this.count = startMinutes;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new TickRunnable(this));
    }
}
