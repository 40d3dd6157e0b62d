package com.lansavo.user.interfaces;

/**
 * Receives the admin's approval or decline of this client, which BaseActivity routes from the
 * CLIENT_APPROVED and CLIENT_DECLINE broadcasts.
 */
public interface ClientStatusListener {
    void onClientApproved();

    void onClientDeclined();
}
