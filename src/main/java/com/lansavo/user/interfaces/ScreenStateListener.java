package com.lansavo.user.interfaces;

/**
 * A screen that follows every state BaseActivity reports: internet and GPS changes
 * (ConnectionListener) and the client's approval or decline (ConnectivityListener).
 */
public interface ScreenStateListener extends ConnectionListener, ConnectivityListener {
}
