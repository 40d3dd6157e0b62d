/*
 * Shows the task's count on the trip screen and then increments it, so the first tick shows the
 * starting value.
 */
package com.lansavo.user.trip;

class TickRunnable implements Runnable {
    final ElapsedTimerTask task;

    TickRunnable(ElapsedTimerTask elapsedTimerTask) {
        this.task = elapsedTimerTask;
    }

    @Override
    public void run() {
        task.owner.setTimeText(task.count);
        task.count++;
    }
}
