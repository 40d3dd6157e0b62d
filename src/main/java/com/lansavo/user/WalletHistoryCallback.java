/*
 * Handles the wallet history reply: a valid, successful body adds its entries to the activity's
 * list and redraws it, and a failed body shows its message. A network failure is logged and
 * reported with a toast.
 */
package com.lansavo.user;

import com.lansavo.user.response.WalletHistoryResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <h1>WalletHistoryCallback</h1>
 * <p>
 * Adds the loaded wallet history to the list of the wallet history screen.
 */
class WalletHistoryCallback implements Callback<WalletHistoryResponse> {

    final WalletHistoryActivity_User activity;

    WalletHistoryCallback(WalletHistoryActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
        // The progress dialog is closed here only when the validator accepts the response.
        if (activity.responseValidator.isResponseValid(response)) {
            DialogUtils.dismissProgressDialog();
            if (response.body().isSuccess()) {
                // Entries are added after those already present, not put in their place, so each
                // successful load makes the list longer.
                activity.transactions.addAll(response.body().getWalletHistory());
                activity.adapter.notifyDataSetChanged();
            } else
                DialogUtils.showMessage(response.body().getMessage(), activity);
        }
    }

    @Override
    public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
        // The progress dialog is closed here too, so it does not stay open after a failed call.
        AppLog.logError(WalletHistoryActivity_User.class.getSimpleName(), t);
        DialogUtils.dismissProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
