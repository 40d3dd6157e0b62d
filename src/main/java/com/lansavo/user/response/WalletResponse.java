/*
 * Maps the wallet top-up reply: success, error_code, message, the balance as a double and its
 * wallet_currency_code. These are the same two wallet keys that CardsResponse carries.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of adding to the wallet: the new balance.
 */
public class WalletResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    /**
     * The balance reads 0.0 when absent, which matches a real zero balance, so check isSuccess
     * first.
     */
    @SerializedName("wallet")
    private double wallet;

    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
