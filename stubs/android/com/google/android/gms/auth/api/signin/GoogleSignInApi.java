// Stands in for Play services auth com.google.android.gms.auth.api.signin.GoogleSignInApi (no
// registry here serves Play services): reached through Auth.GoogleSignInApi; see Auth for how a
// run supplies the sign-in result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    PendingResult<Status> signOut(GoogleApiClient client);
}
