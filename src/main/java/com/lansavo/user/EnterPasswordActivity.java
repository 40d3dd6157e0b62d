/*
 * This is the password step of sign-in. The phone and country arrive as intent extras; signIn
 * posts them with the typed password, device token, app version and login method to the login
 * endpoint, and EnterPasswordCallback handles the reply. The forgot-password link passes the same
 * phone and country on to ForgotPasswordActivity. Only connectivity changes do anything here,
 * showing or hiding the internet dialog; client status and GPS callbacks are left empty.
 */
package com.lansavo.user;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;

import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.model.Country;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPasswordActivity extends BaseActivity {
    private Country country;
    private String phone;
    private MyFontEdittextView passwordEditText;

    /**
     * The progress dialog opens before the JSON is built. A JSONException stops the request and is
     * only logged.
     */
    private void signIn(String signInMethod) {
        DialogUtils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
        JSONObject object = new JSONObject();
        try {
            // The phone number goes under the "email" key, and signInMethod becomes login_by; the
            // only caller shown passes "manual".
            object.put("email", phone);
            object.put("password", passwordEditText.getText().toString());
            object.put("device_type", "android");
            object.put("device_token", preferences.getDeviceToken());
            object.put("login_by", signInMethod);
            // country must have come in through readIntentExtras, because its phone code is read
            // here.
            object.put("country_phone_code", country.getCountryPhoneCode());
            object.put("app_version", getAppVersionName());
            object.put("country_phone_code", country.getCountryPhoneCode());
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class)
                    .userLogin(ApiClient.createJsonBody(object))
                    .enqueue(new EnterPasswordCallback(this));
        } catch (JSONException e) {
            AppLog.logError("SignInActivity", e);
        }
    }

    private void navigateToForgotPassword() {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("country", country);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * When there are no extras, country and phone stay null.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            country = getIntent().getExtras().getParcelable("country");
            phone = getIntent().getExtras().getString("phone");
        }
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
    public void loadData() {
        toggleKeyboard();
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // Input made only of whitespace counts as empty, but signIn reads the text without
                // trimming.
                if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
                    passwordEditText.setError(getString(R.string.msg_enter_password));
                    passwordEditText.requestFocus();
                } else {
                    signIn("manual");
                }
                break;
            case R.id.tvForgotPassword:
                navigateToForgotPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);
        setupToolbar();
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        // View.setElevation exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setTitle("");
        // SRC_ATOP tints the navigation icon black so it shows against the white toolbar.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        // The extras are read before any click listener is attached, so country and phone are set
        // before signIn can run.
        readIntentExtras();
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        passwordEditText = (MyFontEdittextView) findViewById(R.id.etPassword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onClientApproved() {
    }

    @Override
    public void onClientDeclined() {
    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
    }

}
