/*
 * Fills a read-only detail screen from the transaction it was started with, and does no loading of
 * its own. onCreate finds the five views before showTransaction runs, because showTransaction
 * writes to all of them. The resume hook re-registers this screen for connectivity and
 * client-status events, and the callbacks answer by showing or hiding the base class's internet,
 * GPS and loading dialogs.
 */
package com.lansavo.user;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.lansavo.user.components.MyAppTitleFontTextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.model.WalletHistory;
import com.lansavo.user.utils.AppLog;

import java.text.ParseException;
import java.util.Date;

/**
 * Shows one wallet transaction, handed over by WalletHistoryActivity_User under the "BUNDLE"
 * extra: its id, date and time, reason and amount.
 */
public class WalletDetailActivity_User extends BaseActivity {

    private MyFontTextView idText, dateText, timeText, reasonText;
    private MyAppTitleFontTextView amountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_wallet_detail));

        idText = (MyFontTextView) findViewById(R.id.tvWalletDetailId);
        dateText = (MyFontTextView) findViewById(R.id.tvWalletDetailDate);
        timeText = (MyFontTextView) findViewById(R.id.tvWalletDetailTime);
        reasonText = (MyFontTextView) findViewById(R.id.tvWalletDetailReason);
        amountText = (MyAppTitleFontTextView) findViewById(R.id.tvWalletDetailAmount);

        // With no extras at all, the layout's default texts stay.
        if (getIntent().getExtras() != null) {
            showTransaction((WalletHistory) getIntent().getExtras().getSerializable("BUNDLE"));
        }
    }

    /**
     * Same texts as the row of the history list: 1 is money added (target currency), 2 is money
     * taken (source currency).
     */
    private void showTransaction(WalletHistory transaction) {
        // A missing or non-WalletHistory "BUNDLE" value reaches here as null, and the screen stays
        // blank.
        if (transaction == null) {
            return;
        }
        idText.setText(getResources().getString(R.string.text_id) + " " + transaction.getUniqueId());
        reasonText.setText(getReasonText(transaction.getWalletCommentId()));
        try {
            // A createdAt that utcFormat cannot parse leaves date and time at their layout text;
            // only the log records it.
            Date date = responseValidator.utcFormat.parse(transaction.getCreatedAt());
            dateText.setText(responseValidator.dayMonthYearFormat.format(date));
            timeText.setText(responseValidator.timeAmPmFormat.format(date));
        } catch (ParseException e) {
            AppLog.logError(TAG, e);
        }
        // Any status other than 1 or 2 leaves the amount text and colour unchanged. Both cases
        // print the added-wallet amount and differ only in sign, colour and currency, e.g. status
        // 2 shows "-", the priceFormat amount, a space and the source currency code.
        switch (transaction.getWalletStatus()) {
            case 1:
                amountText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_added, null));
                amountText.setText("+" + responseValidator.priceFormat.format(transaction.getAddedWallet()) + " " + transaction.getToCurrencyCode());
                break;
            case 2:
                amountText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_deduct, null));
                amountText.setText("-" + responseValidator.priceFormat.format(transaction.getAddedWallet()) + " " + transaction.getFromCurrencyCode());
                break;
        }
    }

    /**
     * Maps the comment id to a localized reason. Ids 1 to 3 are ways money was added and 4 is
     * spending on a trip.
     */
    private String getReasonText(int walletCommentId) {
        switch (walletCommentId) {
            case 1:
                return getResources().getString(R.string.text_wallet_status_added_by_admin);
            case 2:
                return getResources().getString(R.string.text_wallet_status_added_by_card);
            case 3:
                return getResources().getString(R.string.text_wallet_status_added_by_referral);
            case 4:
                return getResources().getString(R.string.text_wallet_status_amount_used_in_trip);
            default:
                // Unknown ids show the literal text "NA", which is not taken from resources.
                return "NA";
        }
    }

    @Override
    public void loadData() {
        // A reload request from the base class closes this screen, because it shows only the data
        // it was handed.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-back animation replaces the default close transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // These are registered again on every resume, so events reach this screen whenever it
        // returns to the foreground.
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onClientApproved() {
        // Approval ends the base class's loading state, and a decline starts it.
        onDataLoadEnd();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadStart();
    }
}
