package com.lansavo.user.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lansavo.user.interfaces.ConnectionListener;

/**
 * NetworkMonitor - from Lollipop on, watches the system's network callbacks and tells the current
 * listener (the screen in front) when the internet connection comes or goes. It registers once
 * for the whole app; the listener is swapped as screens come to the front.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    private static NetworkMonitor instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectionListener listener;
    private ConnectivityManager connectivityManager;
    private Context appContext;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        if (instance == null)
            instance = new NetworkMonitor();
        return instance;
    }

    // Registers once per application.
    public void register(Context context) {
        if (appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, this);
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    // A screen that goes away lets go of the monitor, unless a newer screen has taken it already.
    public void removeListener(ConnectionListener listener) {
        if (this.listener == listener)
            this.listener = null;
    }

    @Override
    public void onAvailable(Network network) {
        notifyListener(true);
    }

    @Override
    public void onLost(Network network) {
        // Another network may still carry the internet.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        notifyListener(networkInfo != null && networkInfo.isConnected());
    }

    // Network callbacks arrive on a system thread; the listener works on views.
    private void notifyListener(final boolean isConnected) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onInternetConnectionChanged(isConnected);
            }
        });
    }
}
