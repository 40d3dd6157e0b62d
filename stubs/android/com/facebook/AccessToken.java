// Stands in for the Facebook SDK type com.facebook.AccessToken (no registry here serves the
// Facebook SDK): the token of a finished login. The stand-in token also carries the profile that
// the login result Intent gave (see CallbackManager), which GraphRequest.newMeRequest answers from.
package com.facebook;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    /** The fields /me answers with: id, first_name, last_name, email (those given). */
    final JSONObject profile;

    /** Made by the stand-in LoginManager from the login result Intent (see CallbackManager). */
    public AccessToken(String token, String userId, Set<String> permissions, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions);
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
