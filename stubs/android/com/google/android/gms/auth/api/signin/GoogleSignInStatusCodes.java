// Stands in for Play services auth com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
// (no registry here serves Play services): the sign-in failure codes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes extends CommonStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
