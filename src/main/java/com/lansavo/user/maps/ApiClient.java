/*
 * Sets up HTTP access to the backend. getRetrofit lazily builds one shared Retrofit on the
 * pinned-certificate client from SslClientFactory. The static helpers wrap files, JSON objects and
 * plain values as request bodies for ApiService calls. createRetrofit builds a separate Retrofit
 * for any given base URL on a plain client.
 */
package com.lansavo.user.maps;

import android.content.Context;

import com.lansavo.user.R;
import com.lansavo.user.utils.AppLog;
import com.google.gson.Gson;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class ApiClient {
    public static final String TAG = "a";
    public static MediaType fileMediaType = MediaType.parse("placeholder/*");
    private static MediaType textMediaType = MediaType.parse("multipart/form-data");
    /**
     * Built on the first getRetrofit call and reused after that, so the context passed on later
     * calls is ignored.
     */
    private static Retrofit retrofit = null;
    private static Gson gson;

    public static Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(SslClientFactory.createClientBuilder(context).build());
            // Retrofit asks converters in the order they were added, so scalars handles String and
            // primitive types before Gson gets the rest.
            retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            // The base URL can be set through the lansavo.backend_url system property; Retrofit
            // rejects a base URL whose path does not end in "/".
            retrofitBuilder.baseUrl(System.getProperty("lansavo.backend_url", "https://www.backend.example/"));
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }

    public static MultipartBody.Part createFilePart(Context context, String filePath, String key) {
        File file = null;
        try {
            // A null filePath makes the File constructor throw; the catch logs it and file stays
            // null.
            file = new File(filePath);
        } catch (NullPointerException e) {
            AppLog.logError(TAG, e);
        }
        RequestBody body = RequestBody.create(fileMediaType, file);
        // The part's file name is the app name string, not the file's own name.
        return MultipartBody.Part.createFormData(key, context.getResources().getString(R.string.app_name), body);
    }

    public static RequestBody createJsonBody(JSONObject map) {
        String data = map.toString();
        return RequestBody.create(textMediaType, data);
    }

    public static RequestBody createTextBody(Object value) {
        return RequestBody.create(ApiClient.textMediaType, String.valueOf(value));
    }

    public Retrofit createRetrofit(String url) {
        // Builds a new client on each call, with the same timeouts but no pinned certificate or
        // logging, and adds only the Gson converter.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(okHttpClient);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        builder.baseUrl(url);
        return builder.build();
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
