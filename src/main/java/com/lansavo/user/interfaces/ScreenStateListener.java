package com.lansavo.user.interfaces;

/**
 * A screen that follows every state BaseActivity reports: internet and GPS changes
 * (ConnectionListener) and the client's approval or decline (ClientStatusListener).
 */
public interface ScreenStateListener extends ConnectionListener, ClientStatusListener {
}
