// Stands in for the Facebook SDK type com.facebook.login.LoginManager (no registry here serves the
// Facebook SDK). logInWithReadPermissions starts nothing itself: it notes the permissions asked
// for; a run hands the activity the login's answer through onActivityResult with request code
// 64206, and the CallbackManager given to registerCallback reads it (the extras are listed in
// com.facebook.CallbackManager). logOut() forgets the permissions asked for.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the Facebook SDK's LoginManager, which opens the login screen and sets the current access
 * token, this stub launches nothing and only remembers the requested permissions for the
 * LoginResult built from a run's onActivityResult.
 */
public class LoginManager {

    private static LoginManager instance;

    private Set<String> requestedPermissions = Collections.emptySet();

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions != null ? new HashSet<>(permissions) : Collections.<String>emptySet();
    }

    /**
     * The SDK's logOut also clears the current access token and profile; here only the remembered
     * permissions are forgotten.
     */
    public void logOut() {
        requestedPermissions = Collections.emptySet();
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (callback == null) return true;
        String error = data != null ? data.getStringExtra("error") : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            String userId = data.getStringExtra("user_id");
            JSONObject profile = new JSONObject();
            try {
                if (userId != null) profile.put("id", userId);
                for (String key : new String[]{"first_name", "last_name", "email"}) {
                    if (data.getStringExtra(key) != null) profile.put(key, data.getStringExtra(key));
                }
            } catch (JSONException e) {
                throw new FacebookException(e);
            }
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), userId,
                    requestedPermissions, profile);
            callback.onSuccess(new LoginResult(token, requestedPermissions, Collections.<String>emptySet()));
        } else {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
        }
        return true;
    }
}
