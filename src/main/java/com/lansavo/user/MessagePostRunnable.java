/*
 * Each time it runs, sends the drawer activity's handler an empty message taken from that same
 * handler, so the handler processes it on its own thread.
 */
package com.lansavo.user;

import android.os.Message;

class MessagePostRunnable implements Runnable {
    final MainDrawerActivity activity;

    MessagePostRunnable(MainDrawerActivity mainDrawerActivity) {
        activity = mainDrawerActivity;
    }

    @Override
    public void run() {
        Message obtainMessage = activity.handler.obtainMessage();
        activity.handler.sendMessage(obtainMessage);
    }
}
