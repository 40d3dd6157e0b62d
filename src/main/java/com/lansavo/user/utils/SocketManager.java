/*
 * Keeps one lazily created socket.io client and turns its connect and disconnect events into calls
 * on a single registered listener. The server address comes from a system property, with a
 * built-in fallback. Each event is posted to the main looper before the listener runs, so the
 * listener may touch views. Callers reach the client through the instance from getInstance, then
 * connect, disconnect or ask whether it is connected.
 */
package com.lansavo.user.utils;

import android.os.Handler;
import android.os.Looper;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * SocketManager - the one socket.io connection to the live trip feed. The server's address is the
 * setting "lansavo.socket_url" (a system property), by default the backend's address. The
 * connection listener hears of connects and disconnects on the main thread.
 */
public class SocketManager {

    /** Sent to the server after the user changed something of the trip. */
    public static final String TRIP_DETAIL_NOTIFY = "trip_detail_notify";

    private static final String SOCKET_URL_SETTING = "lansavo.socket_url";
    private static final String DEFAULT_SOCKET_URL = "https://www.backend.example/";
    private static final String TAG = "SocketManager";

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static SocketManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket socket;
    private ConnectionListener connectionListener;

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private SocketManager() {
        IO.Options options = new IO.Options();
        // With reconnection on, the client retries after a dropped link, and every later connect
        // event reaches the listener again.
        options.reconnection = true;
        try {
            // If the address does not parse, the catch below leaves socket null; connectSocket and
            // disconnectSocket then do nothing, and isConnected reports false.
            socket = IO.socket(System.getProperty(SOCKET_URL_SETTING, DEFAULT_SOCKET_URL), options);
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLog.logInfo(TAG, "connected");
                    notifyListener(true);
                }
            });
            socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    AppLog.logInfo(TAG, "disconnected");
                    notifyListener(false);
                }
            });
        } catch (URISyntaxException e) {
            AppLog.logError(TAG, e);
        }
    }

    public static SocketManager getInstance() {
        if (instance == null)
            instance = new SocketManager();
        return instance;
    }

    public Socket getSocket() {
        return socket;
    }

    public void connectSocket() {
        // Skips connect while already connected, so calling this again does not restart a live
        // link.
        if (socket != null && !socket.connected())
            socket.connect();
    }

    public void disconnectSocket() {
        if (socket != null)
            socket.disconnect();
    }

    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    // Socket events arrive on the socket's own thread.
    private void notifyListener(final boolean connected) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, not when the event fired, so a
                // listener set or cleared in between decides; with null the event is dropped.
                if (connectionListener == null)
                    return;
                if (connected)
                    connectionListener.onConnected();
                else
                    connectionListener.onDisconnected();
            }
        });
    }
}
