/*
 * Collects a new user's name, email, phone and, for manual sign-up, password, then validates them
 * and posts a multipart registration request. readIntentExtras chooses the mode from login_by.
 * Manual mode gets an already chosen phone and country from the previous screen and locks those
 * fields; other modes fill in name and email and leave the phone editable. attemptRegister
 * registers directly when neither email nor SMS verification is configured or the contact is
 * already verified; otherwise it first has the server check the number through RegisterCallback.
 * Picking a country updates the dial code and the phone length limits that validateInput enforces.
 */
package com.lansavo.user;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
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

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity_User extends BaseActivity {

    /**
     * The list selectCountry reads from; index 0 is the default country shown before any pick.
     */
    ArrayList<Country> countries;
    /**
     * Back press leaves only when this is true; otherwise it opens the discard confirmation.
     */
    boolean isTermsAccepted;
    Country selectedCountry;
    CountryPickerDialog countryDialog;
    TextInputLayout  passwordLayout;
    MyFontEdittextView phoneInput;
    /**
     * Comes from the is_verified extra in manual mode. When it is false and verification is
     * required, submitting runs the number check instead of registering.
     */
    private boolean isVerified;
    private boolean isEmailRequired;
    private boolean isPhoneRequired;
    private MyFontTextView termsText;
    private MyFontEdittextView emailInput;
    private String phone,countryPhoneCode,countryName;
    private MyFontTextView countryCodeText;
    private MyFontEdittextView passwordInput;
    /**
     * Defaults to manual, but readIntentExtras overwrites it whenever extras exist, with null if
     * login_by is absent.
     */
    private String loginBy = "manual";
    private MyFontEdittextView firstNameInput,lastNameInput;
    private FloatingActionButton registerButton;
    private String socialUniqueId,picture;
    private String email = "",firstName,lastName;
    /**
     * Phone length bounds taken from the selected country; accepted lengths run from min to max,
     * both included.
     */
    private int maxPhoneLength,minPhoneLength;

    /**
     * The parameter is true for manual sign-up. Then the phone and dial code arrive already
     * chosen, so both are locked and filled, and the password field is shown. For social sign-up
     * the phone is editable, the password is hidden, and the name and email from the extras are
     * filled in.
     */
    private void setFieldsEnabled(boolean manual) {
        if(manual) {
            countryCodeText.setEnabled(false);
            phoneInput.setEnabled(false);
            countryCodeText.setText(countryPhoneCode);
            phoneInput.setText(phone);
            passwordInput.setVisibility(View.VISIBLE);
            passwordLayout.setPasswordVisibilityToggleEnabled(true);
        }else {
            countryCodeText.setEnabled(true);
            phoneInput.setEnabled(true);
            passwordInput.setVisibility(View.GONE);
            passwordLayout.setPasswordVisibilityToggleEnabled(false);

            firstNameInput.setText(firstName);
            lastNameInput.setText(lastName);
            emailInput.setText(email);
            emailInput.setText(email);
        }
    }

    /**
     * Starts the main screen with clear-top and new-task flags, then finishAffinity ends this
     * task's activities, so back cannot return to registration.
     */
    private void goToLogin(){
        Intent intent = new Intent(this, MainActivity_User.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void attemptRegister() {
        if (validateInput()) {
            // Example: with SMS verification on and the contact not verified, the number goes to
            // requestOtp first; with both verification settings off, registration is sent straight
            // away.
            if(isEmailRequired || isPhoneRequired) {
                if(isVerified){
                    registerUser(loginBy);
                }else {
                    AppLog.logInfo(TAG,"get otp for entered contact.");
                    requestOtp(countryCodeText.getText().toString(),phoneInput.getText().toString());
                }
            }else {
                registerUser(loginBy);
            }
        }
    }

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            // Must run before setFieldsEnabled in onCreate, which reads loginBy and the values
            // filled in here.
            loginBy = getIntent().getExtras().getString("login_by");
            if (TextUtils.equals(loginBy, "manual")) {
                // Manual mode expects a country parcel; its dial code, name and length limits
                // replace the values set by selectCountry(0) in onCreate.
                selectedCountry = getIntent().getExtras().getParcelable("country");
                isVerified = getIntent().getExtras().getBoolean("is_verified");
                phone = getIntent().getExtras().getString("phone");
                countryName = selectedCountry.getCountryName();
                countryPhoneCode = selectedCountry.getCountryPhoneCode();
                minPhoneLength = selectedCountry.getPhoneNumberMinLength();
                maxPhoneLength = selectedCountry.getPhoneNumberLength();
                setPhoneMaxLength(maxPhoneLength);
            } else {
                email = getIntent().getExtras().getString("email");
                firstName = getIntent().getExtras().getString("first_name");
                lastName = getIntent().getExtras().getString("last_name");
                socialUniqueId = getIntent().getExtras().getString("social_unique_id");
                picture = getIntent().getExtras().getString("picture");
            }
        }
    }

    private void showCountryPicker() {
        // A new dialog is built on each tap and is given the current countries list.
        countryDialog = null;
        countryDialog = new RegisterCountryDialog(this, this, countries);
        countryDialog.show();
    }

    private void confirmDiscard() {
        new RegisterConfirmDialog(this, this, getResources().getString(R.string.msg_are_you_sure), getResources().getString(R.string.msg_not_save), getResources().getString(R.string.text_yes), getResources().getString(R.string.text_no)).show();
    }

    @Override
    public void loadData() {
        // Hides the keyboard before leaving; onBackPressed then either exits or asks to discard,
        // depending on isTermsAccepted.
        toggleKeyboard();
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 5677 sends the registration; other request codes and
        // cancellations leave the form unchanged.
        if(requestCode == 5677){
            if(resultCode == RESULT_OK) {
                registerUser(loginBy);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(isTermsAccepted) {
            super.onBackPressed();
            // After the default back handling, goToLogin starts the main screen fresh and clears
            // the task.
            goToLogin();
        }else {
            confirmDiscard();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btnRegister) {
            attemptRegister();
        }else if(id == R.id.tvCountryCode) {
            showCountryPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        setupToolbar();
        // The toolbar is white with no title, and the back icon is tinted black so it stays
        // visible against it.
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_white));
        setTitle("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);


        // Read once here; in attemptRegister these two flags decide whether a check is needed
        // before registering.
        isEmailRequired = preferences.isEmailVerification();
        isPhoneRequired = preferences.isSmsVerification();

        firstNameInput = findViewById(R.id.etFirstName);
        lastNameInput = findViewById(R.id.etLastName);
        emailInput = findViewById(R.id.etRegisterEmailId);
        countryCodeText = findViewById(R.id.tvCountryCode);
        phoneInput = findViewById(R.id.etContactNumber);
        passwordInput = findViewById(R.id.etRegisterPassword);
        termsText = findViewById(R.id.tvTerms);
        registerButton = findViewById(R.id.btnRegister);
        passwordLayout = findViewById(R.id.tilPassword);

        registerButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);

        // selectCountry(0) below needs this list to be non-empty. TripState keeps the country list;
        // a sign-in resets it to null, and the raw list stands in.
        countries = TripState.getInstance().getNearbyDrivers();
        if (countries == null) countries = responseValidator.loadCountryList();

        // Fills in the dial code and phone limits from the first country, so the form has values
        // even when no country extra arrives.
        selectCountry(0);

        readIntentExtras();

        // The terms string takes the terms and privacy URLs as format arguments, and
        // LinkMovementMethod makes the resulting HTML links tappable.
        String termsAndServicesString = getResources().getString(R.string.text_trems_and_condition_main, preferences.getTermsAndConditionsUrl(), preferences.getPrivacyPolicyUrl());
        termsText.setText(DialogUtils.fromHtml(termsAndServicesString));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        setFieldsEnabled(TextUtils.equals(loginBy, "manual"));

        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    protected boolean validateInput() {
        String errorMessage = null;

        // The checks run in order and stop at the first failure, which gets focus and an error;
        // the method returns true only when no message was set.
        if (TextUtils.isEmpty(firstNameInput.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_name);
            firstNameInput.requestFocus();
            firstNameInput.setError(errorMessage);
        } else if(!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches() && preferences.isEmailVerification()){
            errorMessage = getString(R.string.msg_enter_valid_email);
            emailInput.requestFocus();
            emailInput.setError(errorMessage);
        }else if(passwordInput.getVisibility() == View.VISIBLE){
            if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                errorMessage = getString(R.string.msg_enter_password);
                passwordInput.requestFocus();
                passwordInput.setError(errorMessage);
                passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);
            } else if (passwordInput.getText().toString().trim().length() < 6) {
                errorMessage = getString(R.string.msg_enter_valid_password);
                passwordInput.requestFocus();
                passwordInput.setError(errorMessage);
                passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);
            }
        } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_number);
            phoneInput.requestFocus();
            phoneInput.setError(errorMessage);
        } else if (phoneInput.getText().toString().length() > maxPhoneLength || phoneInput.getText().toString().length() < minPhoneLength) {
            errorMessage = getMobileNumberMessage(minPhoneLength, maxPhoneLength);
            phoneInput.requestFocus();
            phoneInput.setError(errorMessage);
        }

        return TextUtils.isEmpty(errorMessage);
    }

    private void registerUser(final String loginBy) {
        String loadingMessage = getResources().getString(R.string.msg_waiting_for_registering);
        DialogUtils.showProgressDialog(this, loadingMessage, false, null);
        HashMap<String, RequestBody> params = new HashMap<>();

        try {
            params.put("email", ApiClient.createTextBody(emailInput.getText()
                .toString()));
            params.put("first_name", ApiClient.createTextBody(firstNameInput.getText()
                .toString()));
            params.put("last_name", ApiClient.createTextBody(lastNameInput.getText()
                .toString()));
            // Sent empty first and replaced in the non-manual branch, because a later put with the
            // same key overwrites it.
            params.put("social_unique_id", ApiClient.createTextBody(""));
            params.put("device_type", ApiClient.createTextBody("android"));
            params.put("device_token", ApiClient.createTextBody(preferences.getDeviceToken()));
            // Manual sign-up sends the typed password; other modes send an empty password along
            // with the provider's unique id.
            if (loginBy.equalsIgnoreCase("manual")) {
                params.put("password", ApiClient.createTextBody(passwordInput.getText().toString()));
            } else {
                params.put("password", ApiClient.createTextBody(""));
                params.put("social_unique_id", ApiClient.createTextBody(socialUniqueId));
            }
            params.put("phone", ApiClient.createTextBody(phoneInput.getText()
                .toString()));
            // The dial code is read from the displayed text, so it reflects the last selectCountry
            // call or the value set for manual mode.
            params.put("country_phone_code", ApiClient.createTextBody(countryCodeText.getText().toString()));
            params.put("device_timezone", ApiClient.createTextBody(DialogUtils.getTimeZone()));
            params.put("country", ApiClient.createTextBody(countryName));
            params.put("login_by", ApiClient.createTextBody(loginBy));
            params.put("app_version", ApiClient.createTextBody(getAppVersionName()));
            // RegisterVerifyCallback gets the reply asynchronously; the catch dismisses the
            // progress dialog only when building the request parts throws.
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).registerUser(null, params).enqueue(new RegisterVerifyCallback(this));
        } catch (Exception e) {
            AppLog.logError(RegisterActivity_User.class.getSimpleName(), e);
            DialogUtils.dismissProgressDialog();
        }
    }

    private void setPhoneMaxLength(int length){
        // Replaces every input filter on the phone field with a single length cap, so typing past
        // the country's maximum is blocked.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        phoneInput.setFilters(filterArray);
    }

    void selectCountry(int position){
        // Throws if position is outside the countries list; onCreate relies on index 0 existing.
        selectedCountry = countries.get(position);
        countryCodeText.setText(selectedCountry.getCountryPhoneCode());
        countryName = selectedCountry.getCountryName();
        maxPhoneLength = selectedCountry.getPhoneNumberLength();
        minPhoneLength = selectedCountry.getPhoneNumberMinLength();
        setPhoneMaxLength(maxPhoneLength);
    }

    private void requestOtp(String countryCode,String phone)
    {
        // Sends only the phone and dial code; RegisterCallback handles the reply to the
        // registration check.
        DialogUtils.showProgressDialog(this,getResources().getString(R.string.msg_loading),false,null);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("phone",phone);
            jsonObject.put("country_phone_code",countryCode);

            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).checkUserRegistered(ApiClient.createJsonBody(jsonObject)).enqueue(new RegisterCallback(this));
        } catch (JSONException e) {
            AppLog.logError("SignInActivity",e);
        }
    }

    @Override
    public void onInternetConnectionChanged(boolean isOnline) {
        if(isOnline){
            dismissInternetDialog();
        }else {
            showInternetDialog();
        }
    }

    /**
     * GPS and client status changes are ignored on this screen.
     */
    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {

    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onClientDeclined() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
