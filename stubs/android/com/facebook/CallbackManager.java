// Stands in for the Facebook SDK type com.facebook.CallbackManager (no registry here serves the
// Facebook SDK). LoginManager.logInWithReadPermissions starts nothing; a run hands the activity the
// login's answer through onActivityResult with request code 64206 (the SDK's login request code),
// and the activity passes it here. The FacebookCallback registered through LoginManager is then
// told:
//   resultCode RESULT_CANCELED (0)        -> onCancel()
//   an Intent with String extra "error"   -> onError(new FacebookException(error))
//   resultCode RESULT_OK with String extras
//     "access_token" (required; without it: onError), "user_id",
//     "first_name", "last_name", "email" (the profile /me answers with; "id" is user_id)
//                                          -> onSuccess(LoginResult) with that AccessToken.
// Other request codes are not the manager's: onActivityResult returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new com.facebook.internal.CallbackManagerImpl();
        }
    }
}
