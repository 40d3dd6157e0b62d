/*
 * Builds one shared Picasso instance the first time it is requested. Images download through an
 * OkHttp client that has the default hostname check, a TLS socket factory and a listener that logs
 * failures.
 */
package com.lansavo.user.network;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public class PicassoHolder {
    /**
     * Set by the constructor, not by getPicasso; once it is non-null, every later call returns it,
     * whatever Context is passed.
     */
    private static Picasso picasso;

    private PicassoHolder(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setHostnameVerifier(new DefaultHostnameCheck(this));
        try {

            SSLContext sc = SSLContext.getInstance("TLS");
            // Default trust managers: only certificates trusted by the platform are accepted
            sc.init(null, null, new SecureRandom());
            okHttpClient.setSslSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            // If the TLS context cannot be created or initialized, the error is printed and the
            // client is built without a custom socket factory.
            e.printStackTrace();
        }
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(new OkHttpDownloader(okHttpClient));
        builder.listener(new PicassoErrorLogger(this));
        picasso = builder.build();
    }

    public static Picasso getPicasso(Context context) {
        if (picasso == null) {
            new PicassoHolder(context);
        }
        return picasso;
    }

}
