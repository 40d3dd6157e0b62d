package com.lansavo.user.interfaces;

/**
 * Receives internet and GPS state changes that BaseActivity routes from NetworkMonitor and its
 * broadcast receiver.
 */
public interface ConnectionListener {
    void onInternetConnectionChanged(boolean isConnected);

    void onGpsConnectionChanged(boolean isEnabled);
}
