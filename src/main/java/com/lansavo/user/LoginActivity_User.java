/*
 * Phone-number login screen: it takes the country chosen on the previous screen from the intent,
 * caps the number field at that country's maximum length, and lets the user pick another country
 * or request a one-time code. Tapping the send button hides the keyboard and checks the number
 * against the country's minimum and maximum lengths. A valid number is then posted with the
 * country phone code to the registration check, whose reply goes to LoginCheckCallback along with
 * the same country. Connectivity changes show or hide the internet dialog.
 */
package com.lansavo.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;

import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.components.CountryPickerDialog;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.model.Country;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class LoginActivity_User extends BaseActivity {


    private FloatingActionButton getOtpButton;

    private MyFontTextView movingWithText;
    MyFontTextView countryCodeText;
    CountryPickerDialog countryPickerDialog;
    Country selectedCountry;
    MyFontEdittextView phoneEditText;
    /**
     * Both lengths come from the intent's country and stay 0 if reading it throws.
     */
    int maxPhoneLength;
    int minPhoneLength;


    /**
     * Reads the "country" extra and applies its length limits; phoneEditText must already be bound
     * because setPhoneLengthFilter writes its filters. Any exception is only printed, and the
     * screen carries on with the field defaults.
     */
    private void loadCountryFromIntent() {
        if (getIntent().getExtras() != null) {
            try {
                this.selectedCountry = (Country) getIntent().getExtras().getParcelable("country");
                this.maxPhoneLength = this.selectedCountry.getPhoneNumberLength();
                this.minPhoneLength = this.selectedCountry.getPhoneNumberMinLength();
                setPhoneLengthFilter(this.maxPhoneLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCountryPicker() {
        this.countryPickerDialog = null;
        // TripState keeps the country list; a sign-in resets it to null, and the raw list stands in.
        ArrayList<Country> countries = TripState.getInstance().getNearbyDrivers();
        if (countries == null) countries = responseValidator.loadCountryList();
        this.countryPickerDialog = new LoginCountryPicker(this, this, countries);
        this.countryPickerDialog.show();
    }


    /**
     * On API 21 and above, requests content transitions and installs the shared-element enter
     * transition; a window feature has to be requested before setContentView, so onCreate calls
     * this first.
     */
    private void setupSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
            Transition slideAndChangeBounds = TransitionInflater.from(this).inflateTransition(R.transition.slide_and_changebounds);
            getWindow().setSharedElementEnterTransition(slideAndChangeBounds);
        }
    }

    /**
     * Calls toggleKeyboard, then leaves the screen as a back press would.
     */
    @Override
    public void loadData() {
        toggleKeyboard();
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryCode:
                showCountryPicker();
                break;
            case R.id.btnGetOtp:
                toggleKeyboard();
                if (validatePhoneNumber()) {
                    // Only a number that passes validation is sent, trimmed, with the selected
                    // country.
                    requestOtp(this.selectedCountry, this.phoneEditText.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSharedElementTransition();
        setContentView(R.layout.activity_login_user);
        // Bound before loadCountryFromIntent, which sets the length filter on this field.
        phoneEditText = (MyFontEdittextView) findViewById(R.id.etContactNumber);
        loadCountryFromIntent();
        setupToolbar();
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setTitle("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), android.graphics.PorterDuff.Mode.SRC_ATOP);
        countryCodeText = (MyFontTextView) findViewById(R.id.tvCountryCode);
        movingWithText = (MyFontTextView) findViewById(R.id.ivGetMovingWith);
        movingWithText.setText(getString(R.string.text_get_moving_with) + " " + getString(R.string.app_name));
        countryCodeText.setOnClickListener(this);
        countryCodeText.setText(selectedCountry.getCountryPhoneCode());
        getOtpButton = (FloatingActionButton) findViewById(R.id.btnGetOtp);
        getOtpButton.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are registered again on each resume.
        setClientStatusListener(LoginActivity_User.this);
        setConnectivityListener(LoginActivity_User.this);
    }


    /**
     * Returns true only when no error was set. Emptiness is tested on the trimmed text but the
     * bounds on the raw length, so with min 7 and max 10, "12345" (5 characters) gets the range
     * message while "1234567" passes.
     */
    protected boolean validatePhoneNumber() {
        String error = null;
        if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            error = getString(R.string.msg_enter_number);
            phoneEditText.setError(error);
            phoneEditText.requestFocus();
        } else if (phoneEditText.getText().toString().length() > maxPhoneLength
                || phoneEditText.getText().toString().length() < minPhoneLength) {
            error = getMobileNumberMessage(this.minPhoneLength, this.maxPhoneLength);
            phoneEditText.requestFocus();
            phoneEditText.setError(error);
        }
        return TextUtils.isEmpty(error);
    }

    /**
     * Replaces every existing input filter on the field with one length cap, so no more than
     * maxLength characters can be typed.
     */
    void setPhoneLengthFilter(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        phoneEditText.setFilters(filters);
    }

    /**
     * Same slide animation as startActivityWithSlide.
     */
    void startActivityWithSlideIn(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Shows a progress dialog, then enqueues a registration check with a JSON body of phone and
     * country_phone_code; LoginCheckCallback receives the answer together with the country. A
     * JSONException is only logged.
     */
    private void requestOtp(Country country, String phoneNo) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phoneNo);
            json.put("country_phone_code", country.getCountryPhoneCode());
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).checkUserRegistered(ApiClient.createJsonBody(json)).enqueue(new LoginCheckCallback(this, country));
        } catch (JSONException e) {
            AppLog.logError(LoginActivity_User.class.getSimpleName(), e);
        }
    }

    void startActivityWithSlide(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Shows the internet dialog when the connection drops and dismisses it when it returns.
     */
    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }


    /**
     * Starts the intent with a fade instead of a slide.
     */
    protected void startActivityWithFade(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * GPS and client-status callbacks need no action on this screen.
     */
    @Override
    public void onGpsConnectionChanged(boolean state) {

    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onClientDeclined() {

    }
}
