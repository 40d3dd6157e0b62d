// Stands in for the Facebook SDK type com.facebook.GraphRequest (no registry here serves the
// Facebook SDK and its server can't be had). newMeRequest answers /me from the profile the access
// token carries (see CallbackManager for where it comes from): the "fields" parameter, a
// comma-separated list, picks which of its fields are returned (all when absent). executeAsync
// calls back on the main looper; without a token the callback gets a null object and an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        final JSONObject object;
        final GraphResponse response;
        if (accessToken == null || accessToken.profile == null) {
            object = null;
            response = new GraphResponse(null, "An active access token must be used to query information about the current user.");
        } else {
            object = select(accessToken.profile, parameters.getString("fields"));
            response = new GraphResponse(object, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(object, response);
            }
        });
    }

    private static JSONObject select(JSONObject profile, String fields) {
        JSONObject out = new JSONObject();
        try {
            if (fields == null) {
                for (Iterator<String> it = profile.keys(); it.hasNext(); ) {
                    String key = it.next();
                    out.put(key, profile.get(key));
                }
            } else {
                for (String f : fields.split(",")) {
                    String key = f.trim();
                    if (!key.isEmpty() && profile.has(key)) out.put(key, profile.get(key));
                }
                // the id is always answered
                if (profile.has("id")) out.put("id", profile.get("id"));
            }
        } catch (JSONException e) {
            throw new FacebookException(e);
        }
        return out;
    }
}
