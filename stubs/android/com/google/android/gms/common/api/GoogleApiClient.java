// Stands in for Play services base com.google.android.gms.common.api.GoogleApiClient (no registry
// here serves Play services). Plain: connect() always succeeds; the registered ConnectionCallbacks
// get onConnected(null) on the main looper. Nothing ever fails, so OnConnectionFailedListener is
// never called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play services, connecting reaches no service and can't fail or be suspended: the
 * connection is only a volatile flag, and disconnect clears it without telling any callback, so
 * posted onConnected calls that run afterwards are skipped.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<Api<?>> apis;
    private volatile boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks, List<Api<?>> apis) {
        this.context = context;
        this.callbacks = callbacks;
        this.apis = apis;
    }

    public void connect() {
        if (connected) return;
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                    if (connected) c.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** A callback registered on a connected client is told onConnected at once (posted). */
    public void registerConnectionCallbacks(final ConnectionCallbacks callback) {
        callbacks.add(callback);
        if (connected) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (connected) callback.onConnected(null);
                }
            });
        }
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<Api<?>> apis = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        /**
         * The options are dropped; the real builder passes them to the API.
         */
        public <O extends Api.ApiOptions> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            if (listener != null) callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** The library connects such a client itself while the activity runs; here it is connected at build. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, callbacks, apis);
            // The real auto-managed client also disconnects when the activity stops; this one
            // stays connected until disconnect() is called.
            if (autoManageActivity != null) client.connect();
            return client;
        }
    }
}
