// Stands in for the Stripe Android SDK type com.stripe.android.model.Token (no registry here
// serves it): a card token (only made when a test asked for it, see Stripe).
package com.stripe.android.model;

public class Token {

    private final String id;
    private final Card card;

    /** Made by the stand-in Stripe.createToken. */
    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
