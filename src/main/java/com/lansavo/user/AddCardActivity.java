package com.lansavo.user;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;

import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Adds a payment card. The card details go to the card processor (Stripe, with the publishable
 * key from the app settings), which hands back a token; only that token, the last four digits and
 * the card type are sent to the server (addcard). The payment screen opens this with request code
 * 33 and reloads its cards on RESULT_OK.
 */
public class AddCardActivity extends BaseActivity {

    /**
     * Groups of four digits each followed by a dash, then up to four more digits: the form
     * CardNumberWatcher keeps the number field in.
     */
    static final Pattern CARD_PATTERN = Pattern.compile("^([0-9]{4}-)*[0-9]{0,4}$");

    MyFontEdittextView cardNumberEdit;
    MyFontTextView expiryDateText;
    MyFontEdittextView cvvField;
    String cardType = "";
    int expiryMonth;
    int expiryYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_add_card));

        cardNumberEdit = (MyFontEdittextView) findViewById(R.id.etCardNumber);
        expiryDateText = (MyFontTextView) findViewById(R.id.tvCardExpiry);
        cvvField = (MyFontEdittextView) findViewById(R.id.etCardCvv);
        MyFontButton saveButton = (MyFontButton) findViewById(R.id.btnSaveCard);

        cardNumberEdit.addTextChangedListener(new CardNumberWatcher(this));
        expiryDateText.setOnClickListener(this);
        saveButton.setOnClickListener(new AddCardClickListener(this));
    }

    /**
     * The card type from the number's leading digits, as the names CardNumberWatcher switches on;
     * any other number gives "Unknown".
     */
    String getCardType(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.matches("^4[0-9]*")) {
            return "Visa";
        } else if (digits.matches("^3[47][0-9]*")) {
            return "American Express";
        } else if (digits.matches("^(5[1-5]|2[2-7])[0-9]*")) {
            return "MasterCard";
        } else if (digits.matches("^3(0[0-5]|[68])[0-9]*")) {
            return "Diners Club";
        } else if (digits.matches("^6(011|5)[0-9]*")) {
            return "Discover";
        }
        return "Unknown";
    }

    /**
     * Checks the number (13 to 19 digits), that an expiry month was picked and the CVV (3 or 4
     * digits). The first failing field gets the error and the focus.
     */
    boolean isValidCard() {
        String digits = cardNumberEdit.getText().toString().replaceAll("[^0-9]", "");
        if (digits.length() < 13 || digits.length() > 19) {
            cardNumberEdit.setError(getResources().getString(R.string.msg_enter_valid_card_number));
            cardNumberEdit.requestFocus();
            return false;
        }
        if (expiryMonth == 0) {
            DialogUtils.showToast(getResources().getString(R.string.msg_select_card_expiry), this);
            return false;
        }
        String cvv = cvvField.getText().toString().trim();
        if (!cvv.matches("[0-9]{3,4}")) {
            cvvField.setError(getResources().getString(R.string.msg_enter_valid_cvv));
            cvvField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Hands the card to the card processor; CardTokenCallback gets the token (or the error).
     */
    void submitCard() {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_add_card), false, null);
        Card card = new Card(cardNumberEdit.getText().toString().replaceAll("[^0-9]", ""),
                expiryMonth, expiryYear, cvvField.getText().toString().trim());
        Stripe stripe = new Stripe(this, preferences.getStripePublishableKey());
        stripe.createToken(card, new CardTokenCallback(this));
    }

    /**
     * Saves the tokenised card on the server; AddCardSaveCallback closes the screen with
     * RESULT_OK once it is stored.
     */
    void saveCard(String paymentToken, String lastFour, String cardType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", preferences.getSessionToken());
            jsonObject.put("payment_token", paymentToken);
            jsonObject.put("last_four", lastFour);
            jsonObject.put("card_type", cardType);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class)
                    .addCard(ApiClient.createJsonBody(jsonObject))
                    .enqueue(new AddCardSaveCallback(this));
        } catch (JSONException e) {
            AppLog.logError(TAG, e);
        }
    }

    private void showExpiryPicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new AddCardDateSetListener(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // An expired card cannot be added, so the picker starts at today.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCardExpiry) {
            showExpiryPicker();
        }
    }

    @Override
    public void loadData() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        onDataLoadEnd();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadStart();
    }
}
