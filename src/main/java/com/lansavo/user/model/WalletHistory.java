/*
 * A wallet transaction parsed by Gson that is also Serializable, so it can go through Java
 * serialization. Every field is a primitive or a String, which needs no extra serialization code.
 * No serialVersionUID is declared, so Java derives one from the class shape.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One wallet transaction.
 */
public class WalletHistory implements Serializable {

    @SerializedName("added_wallet")
    private double addedWallet;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("from_currency_code")
    private String fromCurrencyCode;

    @SerializedName("to_currency_code")
    private String toCurrencyCode;

    @SerializedName("unique_id")
    private int uniqueId;

    @SerializedName("wallet_comment_id")
    private int walletCommentId;

    /**
     * Status and comment id are int codes, 0 when their keys are absent.
     */
    @SerializedName("wallet_status")
    private int walletStatus;

    public double getAddedWallet() {
        return addedWallet;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    public int getWalletStatus() {
        return walletStatus;
    }
}
