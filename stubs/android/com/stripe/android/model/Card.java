// Stands in for the Stripe Android SDK type com.stripe.android.model.Card (no registry here serves
// it): the card as typed. Currency and country are what the payment service would fill in; the
// stand-in has none, so they are null.
package com.stripe.android.model;

public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public String getLast4() {
        return number != null && number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    public String getCurrency() {
        return null;
    }

    public String getCountry() {
        return null;
    }
}
