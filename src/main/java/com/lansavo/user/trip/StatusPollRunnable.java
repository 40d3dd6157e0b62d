/*
 * Runnable that posts a blank message to the home fragment's handler, so the handler's trip status
 * check runs on that handler's thread.
 */
package com.lansavo.user.trip;

import android.os.Message;

class StatusPollRunnable implements Runnable {
    final HomeFragment fragment;


    StatusPollRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        Message msg = fragment.handler.obtainMessage();
        fragment.handler.sendMessage(msg);
    }
}
