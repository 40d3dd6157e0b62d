/*
 * Takes the Graph profile reply, fills the activity's photo URL, email, social id and names, then
 * starts the social login. Progress is hidden first, so it closes even when parsing fails.
 */
package com.lansavo.user;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Callback for Facebook Graph API profile request.
 * Builds profile picture URL, extracts user details (email, name, social ID),
 * stores them, and starts the social login workflow.
 */
class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback
{
    final MainActivity_User mainActivity;

    FacebookProfileCallback(MainActivity_User mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response)
    {
        DialogUtils.hideProgress();

        // A missing id, first_name or last_name throws JSONException, which skips loginWithSocial
        // and leaves photoUrl empty; fields set before the throw keep their values.
        try {
            URL profile_pic =  new URL("https://graph.facebook.com/"+object.getString("id")+"/picture?width=250&height=250");

            mainActivity.photoUrl = profile_pic.toString();

            // Email is optional; without it the activity's earlier email value stays.
            if (object.has("email"))
                mainActivity.email = object.getString("email");

            mainActivity.socialUniqueId = object.getString("id");
            mainActivity.firstName = object.getString("first_name");
            mainActivity.lastName = object.getString("last_name");

            mainActivity.loginWithSocial("facebook");

        } catch (MalformedURLException | JSONException e) {
            e.printStackTrace();

            mainActivity.photoUrl = "";
        }

        // Runs on both the success and the exception path.
        AppLog.logInfo("fb response", object.toString());
    }
}
