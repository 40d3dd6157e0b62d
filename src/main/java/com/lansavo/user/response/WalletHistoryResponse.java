/*
 * Maps the wallet-history reply to a success flag, a message and the list of WalletHistory
 * entries. Unlike WalletResponse it has no error_code, so a failure is read from success and
 * message.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.WalletHistory;
import java.util.List;

/**
 * Reply of the wallet history.
 */
public class WalletHistoryResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
