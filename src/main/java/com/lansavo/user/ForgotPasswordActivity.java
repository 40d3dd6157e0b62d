/*
 * Lets the user ask for a password reset by email or by phone, depending on which login methods
 * the preferences enable. onCreate reads the intent extras and then shows the email row, the phone
 * row or both; the phone row is read-only and prefilled with the country code and the number that
 * were passed in. Pressing done runs validateInput, then sends either a forgot-password request
 * with the typed email or an OTP request with the passed country and number, each behind a
 * progress dialog whose callback carries on the flow. Of the listener hooks here, only the
 * connectivity change does anything.
 */
package com.lansavo.user;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.model.Country;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {

    RadioButton emailRadio;
    RadioButton phoneRadio;

    private MyFontEdittextView emailEditText;
    private LinearLayout emailLayout;

    private MyFontEdittextView phoneEditText;
    private LinearLayout passwordLayout;
    /**
     * Number taken from the intent; it is sent as is in the OTP request and is never read back
     * from the text field.
     */
    private String phoneNumber;
    Country country;

    /**
     * Copied from preferences in onCreate; together with phoneLoginEnabled it decides which rows
     * are shown.
     */
    private boolean emailLoginEnabled;
    private boolean phoneLoginEnabled;

    /**
     * Without extras, country and phoneNumber stay null. The phone branches in onCreate read
     * country, so callers that enable phone login must pass "country".
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            country = getIntent().getExtras().getParcelable("country");
            phoneNumber = getIntent().getExtras().getString("phone");
        }
    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onClientDeclined() {

    }

    @Override
    public void onGpsConnectionChanged(boolean visible) {

    }

    @Override
    public void loadData() {
        // Here, loading data just closes the screen through onBackPressed.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // If validation fails, nothing is sent, because validateInput has already shown
                // the error.
                if (validateInput()) {
                    if (emailRadio.isChecked()) {
                        requestEmailReset(this.emailEditText.getText().toString().trim());
                    } else {
                        requestPhoneReset(this.country, this.phoneNumber);
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setupToolbar();
        toolbar.setBackgroundColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0.0f);
        }
        setTitle("");
        // Tints the navigation icon black so it shows against the white toolbar set above.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        // Extras must be read before the branches below, because the phone branches read country
        // and phoneNumber.
        readIntentExtras();
        phoneLoginEnabled = preferences.isPhoneLoginEnabled();
        emailLoginEnabled = preferences.isEmailLoginEnabled();
        phoneEditText = (MyFontEdittextView) findViewById(R.id.etContactNumber);
        phoneRadio = (RadioButton) findViewById(R.id.rbContactNo);
        passwordLayout = (LinearLayout) findViewById(R.id.llPassword);
        emailLayout = (LinearLayout) findViewById(R.id.llEmail);
        emailRadio = (RadioButton) findViewById(R.id.rbEmail);
        emailEditText = (MyFontEdittextView) findViewById(R.id.etUserEmail);
        // With both methods enabled, no radio is checked here; the two listeners react to
        // whichever the user picks.
        if (phoneLoginEnabled && emailLoginEnabled) {
            emailLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            emailRadio.setOnCheckedChangeListener(new ForgotPasswordCheckedListener(this));
            phoneRadio.setOnCheckedChangeListener(new ForgotPasswordToggleListener(this));
            phoneEditText.setEnabled(false);
            phoneEditText.setText(country.getCountryPhoneCode() + " " + phoneNumber);
        } else if (emailLoginEnabled) {
            emailRadio.setChecked(true);
            phoneRadio.setChecked(false);
            emailLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
        } else {
            phoneRadio.setChecked(true);
            emailRadio.setChecked(false);
            emailLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            phoneEditText.setEnabled(false);
            phoneEditText.setText(country.getCountryPhoneCode() + " " + phoneNumber);
        }
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    /**
     * Email mode needs an address that matches the email pattern and puts the error on the field.
     * Phone mode needs no input, since the number comes from the intent. With neither radio
     * checked, a toast asks the user to choose. The method returns true only when no error was
     * set.
     */
    protected boolean validateInput() {
        String error = null;
        if (this.emailRadio.isChecked()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(this.emailEditText.getText().toString().trim()).matches()) {
                error = getString(R.string.msg_enter_valid_email);
                this.emailEditText.requestFocus();
                this.emailEditText.setError(error);
            }
        } else if (!this.phoneRadio.isChecked()) {
            error = getString(R.string.msg_select_email_or_phone);
            DialogUtils.showToast(error, this);
        }
        return error == null;
    }

    /**
     * Requests an OTP for the given number and country phone code; the number is also handed to
     * ForgotPasswordOtpCallback so the next step has it.
     */
    private void requestPhoneReset(Country code, String number) {
        DialogUtils.showProgress(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", number);
            jsonObject.put("country_phone_code", code.getCountryPhoneCode());
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).getOtp(ApiClient.createJsonBody(jsonObject)).enqueue(new ForgotPasswordOtpCallback(this, number));
        } catch (JSONException e) {
            AppLog.logError("SignInActivity", e);
        }
    }

    private void requestEmailReset(String email) {
        DialogUtils.showProgress(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            // Every email reset request carries type 1.
            jsonObject.put("type", 1);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).forgotPassword(ApiClient.createJsonBody(jsonObject)).enqueue(new ForgotPasswordCallback(this));
        } catch (JSONException e) {
            AppLog.logError(ForgotPasswordActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Starts the intent with a fade-in and fade-out instead of the default transition.
     */
    protected void startActivityWithTransition(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onInternetConnectionChanged(boolean state) {
        // Shows the no-internet dialog while offline and dismisses it once a connection returns.
        if (state) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }
}
