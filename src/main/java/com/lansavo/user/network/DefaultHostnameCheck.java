/*
 * Checks HTTPS hostnames by handing each one to the platform's default HttpsURLConnection
 * verifier; PicassoHolder installs it on its OkHttp client.
 */
package com.lansavo.user.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DefaultHostnameCheck implements HostnameVerifier {
    final PicassoHolder owner;

    DefaultHostnameCheck(PicassoHolder owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
