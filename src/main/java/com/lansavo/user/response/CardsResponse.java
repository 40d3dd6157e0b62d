/*
 * Carries the card-list reply: the saved cards, the available payment gateways, and the wallet
 * balance with its currency code. Gson fills each field from the JSON key named on it, and getters
 * read them.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.Card;
import com.lansavo.user.model.PaymentGateway;
import java.util.List;

/**
 * Reply of the card list: cards, payment gateways and wallet.
 */
public class CardsResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("cards")
    private List<Card> cards;

    @SerializedName("payment_gateways")
    private List<PaymentGateway> paymentGateways;

    /**
     * use_wallet is kept as the int the server sends, not turned into a boolean.
     */
    @SerializedName("use_wallet")
    private int useWallet;

    /**
     * The balance is a double in the currency named by wallet_currency_code, and reads 0.0 when
     * the key is absent.
     */
    @SerializedName("wallet")
    private double wallet;

    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    public boolean isSuccess() {
        return success;
    }

    public List<Card> getCards() {
        return cards;
    }

    public List<PaymentGateway> getPaymentGateways() {
        return paymentGateways;
    }

    public int getUseWallet() {
        return useWallet;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
