// Stands in for Play services auth com.google.android.gms.auth.api.Auth (no registry here serves
// Play services). Google Sign-In is plain: getSignInIntent gives an Intent (action
// "com.google.android.gms.auth.GOOGLE_SIGN_IN") that nothing answers by itself; a run hands the activity back its result through onActivityResult, and
// getSignInResultFromIntent reads that Intent. Extras a run supplies (all Strings):
//   "id"            the account id (required for a successful sign-in)
//   "email"         the e-mail address
//   "display_name"  the full name, e.g. "Ann Lee"
//   "photo_url"     the picture's URL (absent: getPhotoUrl() is null)
//   "status_code"   (int) optional; the failure code when there is no "id" (default 12501,
//                   GoogleSignInStatusCodes.SIGN_IN_CANCELLED; a null Intent fails the same way)
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new ResultIntentSignInApi();

    private Auth() {
    }

    /** Reads the sign-in result from the Intent a run hands back (extras in the header). */
    private static final class ResultIntentSignInApi implements GoogleSignInApi {

        static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                int code = data == null ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                        : data.getIntExtra("status_code", GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
                return new GoogleSignInResult(null, new Status(code));
            }
            String photo = data.getStringExtra("photo_url");
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("email"), data.getStringExtra("display_name"),
                    photo != null ? Uri.parse(photo) : null);
            return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.SUCCESS));
        }
    }
}
