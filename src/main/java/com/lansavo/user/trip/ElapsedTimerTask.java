package com.lansavo.user.trip;

import java.util.TimerTask;

/**
 * TimerTask runs on the Timer's own thread. Each tick is posted to the UI thread because views may
 * only be touched there.
 */
class ElapsedTimerTask extends TimerTask {
    final TripFragment owner;
    final int initialCount;
    int count;

    ElapsedTimerTask(TripFragment tripFragment, int startSeconds) {
        this.owner = tripFragment;
        this.initialCount = startSeconds;
        this.count = startSeconds;
    }

    @Override
    public void run() {
        TripFragment tripFragment = owner;
        tripFragment.activity.runOnUiThread(new TickRunnable(this));
    }
}
