/*
 * Builds the OkHttp client builder that ApiClient.getRetrofit uses. It loads one certificate
 * bundled with the app and trusts only that certificate for TLS, then adds timeouts and basic
 * logging. Each call reads the resource again and returns a fresh builder.
 */
package com.lansavo.user.maps;

import android.content.Context;

import com.lansavo.user.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class SslClientFactory {

    public static OkHttpClient.Builder createClientBuilder(Context context) {
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Load CAs from an InputStream
            InputStream caInput = context.getResources().openRawResource(R.raw.driverzonecertificate);
            Certificate ca;
            // Parses the one certificate read from the app's raw resources; the stream is closed
            // right after.
            ca = cf.generateCertificate(caInput);
            caInput.close();
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // Loading with nulls creates an empty key store, which has to happen before an entry
            // can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The resulting trust managers accept only server chains that lead to the bundled
            // certificate.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Install the trust managers that trust the bundled certificate
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());

            // Create an ssl socket factory with those trust managers
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // BASIC logs each request and response line, without headers or bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(50, TimeUnit.SECONDS);
            builder.addInterceptor(loggingInterceptor);
            // OkHttp needs the X509TrustManager that matches the socket factory, so the first
            // trust manager from the factory is passed with it.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            return builder;
        } catch (Exception e) {
            // Any failure, such as a missing resource or a certificate that cannot be parsed, is
            // rethrown unchecked, so the first getRetrofit call fails with it.
            throw new RuntimeException(e);
        }
    }
}
