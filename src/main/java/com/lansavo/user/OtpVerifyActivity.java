package com.lansavo.user;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.model.Country;
import com.lansavo.user.response.OtpResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the SMS code for a phone number. The server hands the code to the app with its reply
 * ("otpForSMS"), so the typed code is compared here, as soon as it is as long as the expected one.
 * A right code returns RESULT_OK when the caller waits for a result ("isOpenForResult"), opens the
 * new password screen after a forgotten password ("isFromForgetPassword"), and otherwise goes on to
 * registration with the phone marked verified. When the timer ends the code can be sent again, by
 * the same request the caller made.
 */
public class OtpVerifyActivity extends BaseActivity {

    private static final long RESEND_WAIT_MILLIS = 60000;

    /**
     * The code the server sent; a resend replaces it.
     */
    String otpCode;
    String countryCode;
    String phoneNumber;
    /**
     * The resend views, under the names of both resend timers.
     */
    MyFontTextView resendButton, resendCodeText;
    LinearLayout resendLayout, timerFinishedView;
    MyFontTextView messageText, otpHintText;
    private MyFontEdittextView otpInput;
    private Country country;
    private boolean isOpenForResult;
    private boolean isFromForgetPassword;
    private OtpCountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        setupToolbar();
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }
        setTitle("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        readIntentExtras();

        messageText = otpHintText = (MyFontTextView) findViewById(R.id.tvOtpHint);
        resendButton = resendCodeText = (MyFontTextView) findViewById(R.id.tvResendCode);
        resendLayout = timerFinishedView = (LinearLayout) findViewById(R.id.llResendCode);
        otpInput = (MyFontEdittextView) findViewById(R.id.etOtp);

        messageText.setText(getString(R.string.msg_hint_otp_send_number_2, countryCode, phoneNumber));
        otpInput.addTextChangedListener(new OtpTextWatcher(this));
        resendButton.setOnClickListener(this);
        findViewById(R.id.btnVerifyOtp).setOnClickListener(this);
        startResendTimer();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            country = extras.getParcelable("country");
            phoneNumber = extras.getString("phone");
            otpCode = extras.getString("otpForSMS");
            isOpenForResult = extras.getBoolean("isOpenForResult");
            isFromForgetPassword = extras.getBoolean("isFromForgetPassword");
        }
        if (country != null) {
            countryCode = country.getCountryPhoneCode();
        }
        if (otpCode == null) {
            otpCode = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvResendCode:
                resendOtp();
                break;
            case R.id.btnVerifyOtp:
                verifyOtp();
                break;
            default:
                break;
        }
    }

    /**
     * The resend link stays disabled while the timer runs; OtpCountDownTimer enables it again.
     */
    private void startResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendButton.setEnabled(false);
        resendTimer = new OtpCountDownTimer(this, RESEND_WAIT_MILLIS, 1000);
        resendTimer.start();
    }

    /**
     * Compares the typed code with the one the server sent.
     */
    void verifyOtp() {
        String typedCode = otpInput.getText().toString().trim();
        if (!TextUtils.isEmpty(typedCode) && TextUtils.equals(typedCode, otpCode)) {
            openNextScreen();
        } else {
            otpInput.setError(getString(R.string.msg_otp_wrong));
            otpInput.requestFocus();
        }
    }

    private void openNextScreen() {
        if (isOpenForResult) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Intent intent;
        if (isFromForgetPassword) {
            intent = new Intent(this, NewPasswordActivity.class);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("country_phone_code", countryCode);
        } else {
            intent = new Intent(this, RegisterActivity_User.class);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("is_verified", true);
            intent.putExtra("login_by", "manual");
            intent.putExtra("country", country);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Asks for a new code the way the caller got the first one: get_otp after a forgotten
     * password, check_user_registered otherwise. handleOtpResponse takes the reply.
     */
    private void resendOtp() {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phoneNumber);
            json.put("country_phone_code", countryCode);
            ApiService apiService = ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class);
            if (isFromForgetPassword) {
                apiService.getOtp(ApiClient.createJsonBody(json)).enqueue(new OtpVerifyRetryCallback(this));
            } else {
                apiService.checkUserRegistered(ApiClient.createJsonBody(json)).enqueue(new OtpVerifyCallback(this));
            }
        } catch (JSONException e) {
            AppLog.logError(TAG, e);
        }
    }

    void handleOtpResponse(OtpResponse response) {
        DialogUtils.hideProgress();
        if (response.isSuccess()) {
            otpCode = response.getOtpForSms() == null ? "" : response.getOtpForSms();
            otpInput.getText().clear();
            startResendTimer();
        } else {
            DialogUtils.showErrorToast(response.getErrorCode(), this);
        }
    }

    @Override
    public void loadData() {
        toggleKeyboard();
        onBackPressed();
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
    }

    @Override
    public void onClientApproved() {
    }

    @Override
    public void onClientDeclined() {
    }
}
