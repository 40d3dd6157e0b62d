// Stands in for the Stripe Android SDK type com.stripe.android.TokenCallback (no registry here
// serves it, and card payments can't be had): told the outcome of Stripe.createToken.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
