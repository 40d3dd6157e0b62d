/*
 * Handles the Graph API profile reply for a Facebook sign-in. It hides the loading dialog and
 * copies the id, an optional email and both names into LoginActivity's fields. It also builds a
 * 250 by 250 picture URL from the id, then starts the activity's social login with "facebook".
 */
package com.lansavo.user.signup;

import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.facebook.GraphResponse;
import com.facebook.GraphRequest;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    final LoginActivity activity;

    FacebookProfileCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        DialogUtils.hideLoading();
        try {
            URL imageURL = new URL(
                    "https://graph.facebook.com/" + object.getString("id") + "/picture?width=250&height=250");
            activity.photoUrl = imageURL.toString();
            // Email is optional in the reply; without it, activity.email keeps its earlier value.
            if (object.has("email")) {
                activity.email = object.getString("email");
            }
            activity.socialUniqueId = object.getString("id");
            activity.firstName = object.getString("first_name");
            activity.lastName = object.getString("last_name");
            activity.socialLogin("facebook");
        } catch (MalformedURLException | JSONException e) {
            e.printStackTrace();
            // A missing id or name skips socialLogin and clears photoUrl, but any fields already
            // assigned keep their new values.
            activity.photoUrl = "";
        }
        AppLog.logInfo("fb response", object.toString());
    }
}
