// Stands in for the Stripe Android SDK type com.stripe.android.Stripe (no registry here serves it,
// and card payments can't be had). A billing stand-in answers unpaid: createToken always calls
// the callback's onError (on the main looper) with an exception saying card payments are
// unavailable, unless a test's own call to the static setTestTokenId(id) made it answer
// onSuccess with a Token of that id for the given card. No app code calls setTestTokenId.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

    private static volatile String testTokenId;

    private String defaultPublishableKey;

    public Stripe(Context context, String publishableKey) {
        setDefaultPublishableKey(publishableKey);
    }

    /** For tests only: tokens are then made with this id (null: back to answering unpaid). */
    public static void setTestTokenId(String tokenId) {
        testTokenId = tokenId;
    }

    private void setDefaultPublishableKey(String publishableKey) {
        if (publishableKey == null || publishableKey.isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid publishable key to create a token.");
        }
        defaultPublishableKey = publishableKey;
    }

    public void createToken(final Card card, final TokenCallback callback) {
        if (card == null) throw new RuntimeException("Required Parameter: 'card' is required to create a token");
        if (callback == null) throw new RuntimeException("Required Parameter: 'callback' is required to use the created token and handle errors");
        final String id = testTokenId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    callback.onError(new Exception("Card payments are unavailable: no payment service is reachable."));
                } else {
                    callback.onSuccess(new Token(id, card));
                }
            }
        });
    }
}
