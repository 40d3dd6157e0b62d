/*
 * Runs the sign-up screen: onCreate binds the form, starts its looping background animations,
 * reads how the user arrived from the launching intent, then puts the form in manual or social
 * mode. Manual mode shows the password and confirmation rows; social mode hides them and prefills
 * names and email from the intent. The register button runs validateForm, which marks every bad
 * field at once and calls register only when none fails. register packs the fields into text
 * request bodies and enqueues the sign-up call, whose reply goes to RegisterResponseCallback. The
 * chosen country supplies the phone code, country name and phone length values.
 */
package com.lansavo.user.signup;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lansavo.user.BaseActivity;
import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.RegisterActivity_User;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.components.CountryPickerDialog;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.model.Country;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CustomEditTextRegular;
import com.lansavo.user.utils.CustomTextViewRegular;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * Handles its own clicks: initViews registers this activity as listener for the register button,
 * the login link and both country code views.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    CustomEditTextRegular confirmPasswordField;
    CustomEditTextRegular firstNameField;
    CustomEditTextRegular lastNameField;
    CustomEditTextRegular countryNameField;
    CustomEditTextRegular phoneField;
    MyFontTextView countryCodeView;
    LinearLayout countryCodeLayout;
    LinearLayout passwordLayout;
    LinearLayout confirmPasswordLayout;

    /**
     * Countries offered by the picker, indexed by the position passed to selectCountry; initViews
     * fills it and needs at least one entry.
     */
    ArrayList<Country> countries;
    /**
     * Phone length values of the chosen country, set by selectCountry and by the manual branch of
     * readLoginIntent; that branch feeds the maximum to the phone field's length filter.
     */
    private int phoneMaxLength;
    private int phoneMinLength;

    RideDataManager countryRepository;
    CountryPickerDialog countryPickerDialog;
    /**
     * Country last applied by selectCountry, or the parcel from the intent extras in manual mode.
     */
    private Country selectedCountry;
    public SessionManager sessionManager;
    /**
     * Social profile values read from the intent; register sends the id and picture, and
     * setManualMode copies the names and email into the form.
     */
    private String socialUniqueId;
    private String socialPicture;
    private String socialFirstName;
    private String socialLastName;
    /**
     * How the user signs up; stays "manual" unless the intent carries a usable login_by value, and
     * decides both the form mode and which keys register sends.
     */
    private String loginType = "manual";
    /**
     * Starts empty; in social mode readLoginIntent replaces it with the intent's email extra.
     */
    private String socialEmail = "";
    RelativeLayout registerButton;
    RelativeLayout containerLayout;
    CardView registerCard;
    Animation bottomUpAnimation;
    CustomTextViewRegular loginLink;
    /**
     * Decorative images moved by startTopWaterBalls (3 to 10) and startBottomWaterBalls (31 to
     * 101).
     */
    ImageView waterBall3;
    ImageView waterBall4;
    ImageView waterBall5;
    ImageView waterBall6;
    ImageView waterBall7;
    ImageView waterBall8;
    ImageView waterBall9;
    ImageView waterBall10;
    ImageView waterBall31;
    ImageView waterBall41;
    ImageView waterBall51;
    ImageView waterBall61;
    ImageView waterBall71;
    ImageView waterBall81;
    ImageView waterBall91;
    ImageView waterBall101;
    /**
     * Filled from intent extras in manual mode; register reads the form views instead, and
     * countryName is also set by selectCountry.
     */
    String phoneNumber;
    String countryCode;
    String countryName;
    CustomEditTextRegular emailField;

    CustomEditTextRegular passwordField;

    /**
     * Applies the country at the given list position: shows its phone code, stores its name and
     * phone length values, and writes the name into the country field that validateForm and
     * register read. The position must lie inside countries, so the call with 0 in initViews needs
     * a non-empty list.
     */
    final void selectCountry(int position) {

        selectedCountry = countries.get(position);

        countryCodeView.setText(selectedCountry.getCountryPhoneCode());

        countryName = selectedCountry.getCountryName();
        System.out.println("Country Name is###" + countryName);
        phoneMaxLength = selectedCountry.getPhoneNumberLength();
        phoneMinLength = selectedCountry.getPhoneNumberMinLength();
        
        // Appending "" turns a null name into the text "null", which validateForm then rejects as
        // missing.
        countryNameField.setText(countryName + "");
    }

    /**
     * Switches the form between manual and social sign-up. Both modes leave the country code and
     * phone enabled. Social mode hides both password rows, whose checks validateForm skips outside
     * manual mode, and overwrites the name and email fields with the intent values.
     */
    private void setManualMode(boolean isManual) {
        System.out.println("Is Manual###" + isManual);
        if (isManual) {
            countryCodeView.setEnabled(true);
            phoneField.setEnabled(true);

            passwordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);

        } else {

            countryCodeView.setEnabled(true);
            phoneField.setEnabled(true);

            passwordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);

            firstNameField.setText(socialFirstName);
            lastNameField.setText(socialLastName);
            emailField.setText(socialEmail);

        }
    }

    /**
     * Reads login_by from the launching intent. An absent, empty or "null" value means manual
     * mode. In manual mode it loads the country parcel and phone extras and caps the phone field
     * at that country's maximum length. Any other value counts as social and loads the profile
     * extras. With no extras at all, loginType keeps its "manual" default. A manual intent must
     * carry a "country" parcel, or reading its name throws.
     */
    private void readLoginIntent() {
        if (getIntent().getExtras() != null) {
            System.out.println("Login Type before###" + getIntent().getExtras());
            // getString returns null when login_by is absent, and the next check catches that.
            loginType = getIntent().getExtras().getString("login_by");
            System.out.println("Login Type before@@@" + loginType);
            if (loginType != null && !loginType.equalsIgnoreCase("") && !loginType.equalsIgnoreCase("null")) {
                if (TextUtils.equals(loginType, "manual")) {
                    selectedCountry = getIntent().getExtras().getParcelable("country");
                    phoneNumber = getIntent().getExtras().getString("phone");
                    countryName = selectedCountry.getCountryName();
                    countryCode = selectedCountry.getCountryPhoneCode();
                    phoneMinLength = selectedCountry.getPhoneNumberMinLength();
                    phoneMaxLength = selectedCountry.getPhoneNumberLength();

                    // For a country maximum of 10, the phone field then accepts at most 10
                    // characters.
                    setPhoneLengthFilter(phoneMaxLength);
                } else {
                    // Extras that are not present come back as null; setManualMode later writes
                    // them into the form.
                    socialEmail = getIntent().getExtras().getString("email");
                    socialFirstName = getIntent().getExtras().getString("first_name");
                    socialLastName = getIntent().getExtras().getString("last_name");
                    socialUniqueId = getIntent().getExtras().getString("social_unique_id");
                    socialPicture = getIntent().getExtras().getString("picture");
                }
            } else {
                loginType = "manual";
            }
        }

    }

    /**
     * Builds a new picker over the current country list on each call, passing this activity both
     * as context and as owner.
     */
    private void showCountryPicker() {
        countryPickerDialog = null;
        countryPickerDialog = new RegisterCountryPicker(RegisterActivity.this, this, countries);
        countryPickerDialog.show();
    }

    /**
     * Starts eight endless back-and-forth drifts on the top images. Each TranslateAnimation takes
     * from-x, to-x, from-y and to-y values. With RELATIVE_TO_PARENT these are fractions of the
     * parent's size, so waterBall3 moves from 30% to 100% of the width and from 0% to 80% of the
     * height. LinearInterpolator keeps the speed constant along the path.
     */
    private void startTopWaterBalls() {
        waterBall3 = (ImageView) findViewById(R.id.water_ball_3);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.8f);
        // Duration covers one direction; with REVERSE, one out-and-back cycle of this image takes
        // 18 s.
        animation.setDuration(9000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall3.setAnimation(animation);


        waterBall4 = (ImageView) findViewById(R.id.water_ball_4);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animation.setDuration(45000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall4.setAnimation(animation);


        waterBall5 = (ImageView) findViewById(R.id.water_ball_5);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0.9f,
                Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(20000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall5.setAnimation(animation);

        waterBall6 = (ImageView) findViewById(R.id.water_ball_6);
        // RELATIVE_TO_SELF makes these fractions of the image's own size: it moves half its width
        // left and 0.6 of its height up.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.1f);
        animation.setDuration(35000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall6.setAnimation(animation);

        waterBall7 = (ImageView) findViewById(R.id.water_ball_7);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.1f);
        animation.setDuration(8000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall7.setAnimation(animation);

        waterBall8 = (ImageView) findViewById(R.id.water_ball_8);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, -0.5f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.4f);
        animation.setDuration(21000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall8.setAnimation(animation);


        waterBall10 = (ImageView) findViewById(R.id.water_ball_10);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.2f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.2f);
        animation.setDuration(25000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall10.setAnimation(animation);


        waterBall9 = (ImageView) findViewById(R.id.water_ball_9);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0.3f,
                Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, -0.1f);
        // At 1000 ms this is the fastest drift of the set, one pass each second.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall9.setAnimation(animation);
    }

    /**
     * Same pattern for the eight bottom images; most values repeat the top set, while waterBall61,
     * 71, 81 and 91 differ in path or duration.
     */
    private void startBottomWaterBalls() {
        waterBall31 = (ImageView) findViewById(R.id.water_ball_31);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.8f);
        animation.setDuration(9000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall31.setAnimation(animation);


        waterBall41 = (ImageView) findViewById(R.id.water_ball_41);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animation.setDuration(45000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall41.setAnimation(animation);


        waterBall51 = (ImageView) findViewById(R.id.water_ball_51);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0.9f,
                Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(20000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall51.setAnimation(animation);

        waterBall61 = (ImageView) findViewById(R.id.water_ball_61);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animation.setDuration(35000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall61.setAnimation(animation);

        waterBall71 = (ImageView) findViewById(R.id.water_ball_71);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animation.setDuration(9000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall71.setAnimation(animation);

        waterBall81 = (ImageView) findViewById(R.id.water_ball_81);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.1f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.4f);
        animation.setDuration(21000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall81.setAnimation(animation);


        waterBall101 = (ImageView) findViewById(R.id.water_ball_101);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.2f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, -0.2f);
        animation.setDuration(25000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall101.setAnimation(animation);


        waterBall91 = (ImageView) findViewById(R.id.water_ball_91);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0.3f,
                Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, -0.1f);
        animation.setDuration(9000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        waterBall91.setAnimation(animation);
    }

    /**
     * Checks every form field before registering, setting or clearing each field's error so all
     * problems show at once instead of stopping at the first. A field counts as missing when it is
     * empty or reads "null" in any case, so a typed "NULL" is rejected. Passwords are checked only
     * in manual mode. Email is required and must match the platform email pattern. register runs
     * only if no check failed.
     */
    private void validateForm() {

        boolean isError = false;
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        // This local shadows the countryName field and reads the visible country field instead.
        String countryName = countryNameField.getText().toString();
        String countryCodeTV = countryCodeView.getText().toString();
        String phone = phoneField.getText().toString();
        if (firstName == null || firstName.equalsIgnoreCase("") || firstName.equalsIgnoreCase("null")) {
            firstNameField.setError(getResources().getString(R.string.ce_champ_est_requis));
            isError = true;
        } else {
            firstNameField.setError(null);
        }
        if (lastName == null || lastName.equalsIgnoreCase("") || lastName.equalsIgnoreCase("null")) {
            lastNameField.setError(getResources().getString(R.string.ce_champ_est_requis));
            isError = true;
        } else {
            lastNameField.setError(null);
        }
        if (countryName == null || countryName.equalsIgnoreCase("") || countryName.equalsIgnoreCase("null")) {
            countryNameField.setError(getResources().getString(R.string.ce_champ_est_requis));
            isError = true;
        } else {
            countryNameField.setError(null);
        }
        if (countryCodeTV == null || countryCodeTV.equalsIgnoreCase("") || countryCodeTV.equalsIgnoreCase("null")) {
            countryCodeView.setError(getResources().getString(R.string.ce_champ_est_requis));
            isError = true;
        } else {
            countryCodeView.setError(null);
        }
        if (phone == null || phone.equalsIgnoreCase("") || phone.equalsIgnoreCase("null")) {
            phoneField.setError(getResources().getString(R.string.ce_champ_est_requis));
            isError = true;
        } else {
            phoneField.setError(null);
        }
        // Manual sign-up sends the password, so it must be given and confirmed.
        if (TextUtils.equals(loginType, "manual")) {
            // Compared exactly, so a password made only of spaces counts as given.
            if (password.equals("")) {
                passwordField.setError(getResources().getString(R.string.ce_champ_est_requis));
                isError = true;
            } else {
                passwordField.setError(null);
            }
            // An empty confirmation passes when the password is also empty, but the check above
            // has already flagged that case.
            if (!confirmPassword.equals(password)) {
                confirmPasswordField.setError(getResources().getString(R.string.msg_incorrect_confirm_password));
                isError = true;
            } else {
                confirmPasswordField.setError(null);
            }
        }
        if (email != null && !email.equalsIgnoreCase("") && !email.equalsIgnoreCase("null")) {
            if (!isValidEmail(email)) {
                emailField.setError(getResources().getString(R.string.sil_vous_plaite_entr_eml_valid));
                isError = true;
            } else {
                emailField.setError(null);
            }
        } else {
            emailField.setError(getResources().getString(R.string.ce_champ_est_requis));
            isError = true;
        }
        if (!isError) {
            // Passes the field along so social sign-ups send their own login_by value.
            register(loginType);
        }
    }

    /**
     * Binds the views and click listeners, plays the slide-up entry on the form container, starts
     * both image animation sets, and loads the countries with the first one preselected.
     */
    public void initViews() {
        registerButton = (RelativeLayout) findViewById(R.id.rr_register);
        registerButton.setOnClickListener(this);
        containerLayout = (RelativeLayout) findViewById(R.id.rr_layout);

        loginLink = (CustomTextViewRegular) findViewById(R.id.login_account);

        registerCard = (CardView) findViewById(R.id.register_crd);
        loginLink.setOnClickListener(this);


        confirmPasswordField = (CustomEditTextRegular) findViewById(R.id.ext_conf_password);
        emailField = (CustomEditTextRegular) findViewById(R.id.ext_email);
        passwordField = (CustomEditTextRegular) findViewById(R.id.ext_password);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        confirmPasswordLayout = (LinearLayout) findViewById(R.id.ll_confirm_password);
        firstNameField = (CustomEditTextRegular) findViewById(R.id.ext_first_name);
        lastNameField = (CustomEditTextRegular) findViewById(R.id.ext_last_name);
        countryNameField = (CustomEditTextRegular) findViewById(R.id.ext_country_name);
        countryCodeView = (MyFontTextView) findViewById(R.id.ext_country_code);
        countryCodeLayout = (LinearLayout) findViewById(R.id.ll_ext_country_code);
        phoneField = (CustomEditTextRegular) findViewById(R.id.ext_phone);
        phoneField.setEnabled(true);
        bottomUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        // Keeps the container at the animation's end position instead of snapping back when it
        // finishes.
        bottomUpAnimation.setFillAfter(true);
        registerCard.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.VISIBLE);
        containerLayout.setAnimation(bottomUpAnimation);
        startTopWaterBalls();
        startBottomWaterBalls();

        // The list is stored in TripState and read back, so countries ends up as whatever
        // TripState returns.
        countries = countryRepository.loadCountryList();
        TripState.getInstance().setNearbyDrivers(countries);
        countries = TripState.getInstance().getNearbyDrivers();
        // Preselects index 0 so the country code and name fields are filled on first show; an
        // empty list would throw here.
        selectCountry(0);
        countryCodeView.setOnClickListener(this);
        countryCodeLayout.setOnClickListener(this);
    }


    /**
     * Opens the main drawer screen without finishing this one.
     */
    public void openMainDrawer() {
        startActivity(new Intent(this, MainDrawerActivity.class));
    }

    /**
     * Matches by view identity; the code view and its surrounding layout both open the country
     * picker, so a tap on either works.
     */
    @Override
    public void onClick(View view) {

        if (view == loginLink) {
            // Starts LoginActivity without finishing this screen.
            startActivity(new Intent(this, LoginActivity.class));
        }
        if (view == registerButton) {
            validateForm();

        }
        if (view == countryCodeView) {
            showCountryPicker();
        }
        if (view == countryCodeLayout) {
            showCountryPicker();
        }

    }

    /**
     * Order matters: the repository gets this context before initViews loads the country list from
     * it, and the watcher and mode switch come after the views and intent values are ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        countryRepository = RideDataManager.getInstance();
        countryRepository.setContext(this);

        sessionManager = SessionManager.getInstance(this);

        initViews();

        // Must run after initViews, which binds the phone field it filters, and before
        // setManualMode so that loginType and the social fields are known.
        readLoginIntent();

        System.out.println("Login type onCreate###" + loginType);

        System.out.println("Login type onCreate Const###manual");

        phoneField.addTextChangedListener(new LeadingZeroTextWatcher(this));
        // True only for exactly "manual"; any other accepted login_by value gives social mode.
        setManualMode(TextUtils.equals(loginType, "manual"));
    }

    /**
     * Replaces all of the phone field's input filters with one length cap; with a length of 10,
     * typed or pasted text past 10 characters is cut off.
     */
    private void setPhoneLengthFilter(int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        phoneField.setFilters(FilterArray);
    }


    /**
     * Null or empty input returns false before the pattern runs; otherwise the whole text must
     * match Patterns.EMAIL_ADDRESS.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Sends the registration form to the server.
     */
    private void register(String loginType) {

        // Shown before the request is built; the catch block below hides it if building or
        // enqueuing fails.
        DialogUtils.showLoading(this, getResources()
                        .getString(R.string.msg_waiting_for_registering),
                false, null);

        // Each value goes as a text RequestBody under its form key for the registerUser call.
        HashMap<String, RequestBody> params = new HashMap<String, RequestBody>();
        try {
            System.out.println("Login type is###" + loginType);
            System.out.println("Login Social Id is###" + socialUniqueId);
            params.put("email", ApiClient
                    .createTextBody(emailField.getText().toString()));
            // Manual sign-ups send the typed password; social sign-ups send an empty password plus
            // the social id and picture from the intent.
            if (loginType.equalsIgnoreCase("manual")) {
                params.put("password", ApiClient
                        .createTextBody(passwordField.getText().toString()));
            } else {
                params.put("password", ApiClient
                        .createTextBody(""));
                params.put("social_unique_id", ApiClient
                        .createTextBody(socialUniqueId));

                params.put("picture", ApiClient
                        .createTextBody(socialPicture));
            }
            params.put("first_name", ApiClient
                    .createTextBody(firstNameField.getText().toString()));
            params.put("last_name", ApiClient
                    .createTextBody(lastNameField.getText().toString()));
            System.out.println("Phone number is###" + phoneField.getText().toString());
            // checking the first digit of the phone number for a leading '0'
            String phoneNumber = phoneField.getText().toString();
            System.out.println("Phone number is###" + phoneNumber);
            // validateForm runs before this and rejects an empty phone, so charAt(0) is in range.
            char firstDigit = phoneNumber.charAt(0);
            System.out.println("Phone number is^^^" + firstDigit);
            // Only one leading zero is dropped: "0612345678" is sent as "612345678", while "00123"
            // is sent as "0123".
            if (firstDigit == '0') {
                System.out.println("Phone number is@@@" + firstDigit);
                String phoneNum = phoneField.getText().toString();
                String phoneNumb = phoneNum.substring(1);
                System.out.println("Phone number is after###" + phoneNumb);
                params.put("phone", ApiClient
                        .createTextBody(phoneNumb));
            } else {
                params.put("phone", ApiClient
                        .createTextBody(phoneField.getText().toString()));
            }

            // Phone code and country name come from the views that selectCountry fills.
            params.put("country_phone_code", ApiClient
                    .createTextBody(countryCodeView.getText().toString()));


            params.put("country", ApiClient
                    .createTextBody(countryNameField.getText().toString()));
            params.put("device_type", ApiClient
                    .createTextBody("android"));
            // Carries the method parameter: "manual" or the intent's login_by value.
            params.put("login_by", ApiClient
                    .createTextBody(loginType));
            params.put("app_version", ApiClient
                    .createTextBody(getAppVersion()));


            // Builds the service from the shared Retrofit client and enqueues the call
            // asynchronously; RegisterResponseCallback receives the result with this activity.
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class).registerUser(null, params)
                    .enqueue(new RegisterResponseCallback(RegisterActivity.this));

        } catch (Exception e) {
            // Any exception while building or enqueuing is logged and the loading dialog hidden;
            // no message is shown to the user.
            AppLog.logError(RegisterActivity_User.class
                    .getSimpleName(), e);
            DialogUtils.hideLoading();
        }
    }


    /**
     * @return the current version of the app.
     */
    public String getAppVersion() {

        // Stays null if the package lookup fails.
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError(BaseActivity.class.getName(),
                    e);

        }
        return version;
    }


}
