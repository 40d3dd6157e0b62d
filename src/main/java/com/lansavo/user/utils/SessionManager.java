/*
 * Wraps one SharedPreferences file, opened through getInstance. Every setter writes its key with
 * apply(), so later reads see the change at once while the disk write happens in the background.
 * String getters return "" for a missing key, except the session token, which returns null. Int
 * getters default to 0 and booleans to false, except the three sound switches, which default to
 * true. clearSession wipes the file in one edit and writes back the values that must outlive a
 * sign-out.
 */
package com.lansavo.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SessionManager - the user's session and app settings, kept in SharedPreferences.
 * Some values are read and written under more than one name (getToken/getSessionToken,
 * getPhone/getContact/getContactNumber, ...); each such value is stored once under one key.
 */
public class SessionManager {

    /**
     * The name of the preferences file. Changing it would start every user with an empty session.
     */
    private static final String PREF_NAME = "user_session";

    /**
     * Each key string is the stored name. Renaming one leaves the old value unread under its
     * former name.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_SOCIAL_ID = "social_id";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_COUNTRY_PHONE_CODE = "country_phone_code";
    private static final String KEY_PROFILE_IMAGE = "profile_image";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CITY = "city";
    private static final String KEY_REFERRAL_CODE = "referral_code";
    private static final String KEY_IS_REFERRAL = "is_referral";
    private static final String KEY_REFERRAL_ENABLED = "is_user_referral";
    private static final String KEY_DOCUMENT_UPLOADED = "is_document_uploaded";
    private static final String KEY_APPROVED = "is_approved";
    private static final String KEY_TRIP_ID = "trip_id";
    private static final String KEY_PROVIDER_ID = "provider_id";
    private static final String KEY_COUPON_CODE = "coupon_code";
    private static final String KEY_PAYMENT_MODE_CARD = "payment_mode_card";
    private static final String KEY_PAYMENT_MODE_CASH = "payment_mode_cash";
    private static final String KEY_PROMO_APPLY_CARD = "promo_apply_for_card";
    private static final String KEY_PROMO_APPLY_CASH = "promo_apply_for_cash";
    private static final String KEY_MAIN_SCREEN_VISIBLE = "is_main_screen_visible";
    private static final String KEY_FEEDBACK_OPEN = "is_feedback_open";
    private static final String KEY_LANGUAGE = "language";

    /**
     * Settings received from the server, stored by the setters in the server-settings section
     * below.
     */
    private static final String KEY_GOOGLE_KEY = "google_key";
    private static final String KEY_STRIPE_KEY = "stripe_publishable_key";
    private static final String KEY_TWILIO_NUMBER = "twilio_number";
    private static final String KEY_TWILIO_CALL_MASKING = "twilio_call_masking";
    private static final String KEY_TERMS_URL = "terms_url";
    private static final String KEY_PRIVACY_URL = "privacy_url";
    private static final String KEY_EMAIL_VERIFICATION = "email_verification";
    private static final String KEY_USER_SMS = "user_sms";
    private static final String KEY_ADMIN_EMAIL = "contact_us_email";
    private static final String KEY_ADMIN_PHONE = "admin_phone";
    private static final String KEY_PRE_START_MINUTE = "scheduled_request_pre_start_minute";
    private static final String KEY_USER_PATH = "user_path";

    /**
     * Sound switches. Their getters default to true, and clearSession keeps them.
     */
    private static final String KEY_TRIP_STATUS_SOUND = "trip_status_sound";
    private static final String KEY_DRIVER_ARRIVED_SOUND = "driver_arrived_sound";
    private static final String KEY_PUSH_NOTIFICATION_SOUND = "push_notification_sound";

    /**
     * One shared instance, replaced when getInstance is given a different application context.
     */
    private static SessionManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE: the file is readable only by this app's user id.
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        // Keeps the application context rather than an Activity, so the shared instance cannot
        // keep a screen alive. When getApplicationContext returns null, the given context is used
        // as it is.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // With the same application context every call returns the same instance. Any other
        // context builds a new one over the same file.
        if (instance == null || instance.context != appContext) {
            instance = new SessionManager(appContext);
        }
        return instance;
    }

    private String getString(String key) {
        // A missing key reads as "", so callers test with isEmpty rather than for null.
        return preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply() writes asynchronously and reports no failure; commit() would block and return a
        // result.
        preferences.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Ends the user's session: everything of the signed-in user goes; the device's push token,
     * the chosen language and the sound switches stay.
     */
    public void clearSession() {
        // These are read before the clear, because clear removes them too.
        String deviceToken = getDeviceToken();
        String language = getLanguage();
        boolean tripStatusSound = isTripStatusSoundOn();
        boolean driverArrivedSound = isDriverArrivedSoundOn();
        boolean pushSound = isPushNotificationSoundOn();
        // An editor applies clear() before its puts, whatever the call order, so the kept values
        // survive in a single write. A missing device token or language is written back as "".
        preferences.edit().clear()
                .putString(KEY_DEVICE_TOKEN, deviceToken)
                .putString(KEY_LANGUAGE, language)
                .putBoolean(KEY_TRIP_STATUS_SOUND, tripStatusSound)
                .putBoolean(KEY_DRIVER_ARRIVED_SOUND, driverArrivedSound)
                .putBoolean(KEY_PUSH_NOTIFICATION_SOUND, pushSound)
                .apply();
    }

    /**
     * Only the local file is cleared.
     */
    public void logout() {
        clearSession();
    }

    // ---- user ----

    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getSessionToken() {
        // Unlike the other string getters, this returns null, not "", when no token is stored.
        return preferences.getString(KEY_SESSION_TOKEN, null);
    }

    /**
     * This and putSessionToken below are other names for the same key.
     */
    public String getToken() {
        return getSessionToken();
    }

    public void setSessionToken(String token) {
        putString(KEY_SESSION_TOKEN, token);
    }

    public void putSessionToken(String token) {
        setSessionToken(token);
    }

    public String getDeviceToken() {
        return getString(KEY_DEVICE_TOKEN);
    }

    public void saveDeviceToken(String deviceToken) {
        putString(KEY_DEVICE_TOKEN, deviceToken);
    }

    public String getPassword() {
        return getString(KEY_PASSWORD);
    }

    public void savePassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    public String getSocialId() {
        return getString(KEY_SOCIAL_ID);
    }

    public void setSocialId(String socialId) {
        putString(KEY_SOCIAL_ID, socialId);
    }

    /**
     * Forwards to setSocialId.
     */
    public void saveSocialId(String socialId) {
        setSocialId(socialId);
    }

    public String getFirstName() {
        return getString(KEY_FIRST_NAME);
    }

    public void setFirstName(String firstName) {
        putString(KEY_FIRST_NAME, firstName);
    }

    public String getLastName() {
        return getString(KEY_LAST_NAME);
    }

    public void setLastName(String lastName) {
        putString(KEY_LAST_NAME, lastName);
    }

    public String getEmail() {
        return getString(KEY_EMAIL);
    }

    public void setEmail(String email) {
        putString(KEY_EMAIL, email);
    }

    public String getPhone() {
        return getString(KEY_PHONE);
    }

    /**
     * Both this and getContactNumber read the phone key.
     */
    public String getContact() {
        return getPhone();
    }

    public String getContactNumber() {
        return getPhone();
    }

    public void setPhone(String phone) {
        putString(KEY_PHONE, phone);
    }

    public String getCountryPhoneCode() {
        return getString(KEY_COUNTRY_PHONE_CODE);
    }

    /**
     * Forwards to getCountryPhoneCode.
     */
    public String getCountryCode() {
        return getCountryPhoneCode();
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        putString(KEY_COUNTRY_PHONE_CODE, countryPhoneCode);
    }

    public String getProfileImage() {
        return getString(KEY_PROFILE_IMAGE);
    }

    /**
     * Forwards to getProfileImage.
     */
    public String getProfilePicture() {
        return getProfileImage();
    }

    public void setProfileImage(String profileImage) {
        putString(KEY_PROFILE_IMAGE, profileImage);
    }

    public String getAddress() {
        return getString(KEY_ADDRESS);
    }

    public String getCity() {
        return getString(KEY_CITY);
    }

    public void setCity(String city) {
        putString(KEY_CITY, city);
    }

    public String getReferralCode() {
        return getString(KEY_REFERRAL_CODE);
    }

    public void setReferralCode(String referralCode) {
        putString(KEY_REFERRAL_CODE, referralCode);
    }

    /** 1 once the user has entered (or skipped) a referral code. */
    public int getIsReferral() {
        // 0 until a value is stored.
        return preferences.getInt(KEY_IS_REFERRAL, 0);
    }

    public void setIsReferral(int isReferral) {
        putInt(KEY_IS_REFERRAL, isReferral);
    }

    /** Whether referral codes are offered to this user (user and country setting). */
    public boolean isUserReferralEnabled() {
        // False until setReferral stores a value.
        return preferences.getBoolean(KEY_REFERRAL_ENABLED, false);
    }

    public void setReferral(boolean referral) {
        putBoolean(KEY_REFERRAL_ENABLED, referral);
    }

    /** 1 when all documents are uploaded. */
    public int getAllDocumentsUploaded() {
        return preferences.getInt(KEY_DOCUMENT_UPLOADED, 0);
    }

    /**
     * Forwards to getAllDocumentsUploaded.
     */
    public int getDocumentUploadStatus() {
        return getAllDocumentsUploaded();
    }

    public void setDocumentUploaded(int documentUploaded) {
        putInt(KEY_DOCUMENT_UPLOADED, documentUploaded);
    }

    /** 1 when the user is approved. */
    public int getIsApproved() {
        // 0 until a value is stored, so a fresh or cleared session reads as not approved.
        return preferences.getInt(KEY_APPROVED, 0);
    }

    public void setApproved(int approved) {
        putInt(KEY_APPROVED, approved);
    }

    // ---- trip ----

    public String getTripId() {
        return getString(KEY_TRIP_ID);
    }

    public void setTripId(String tripId) {
        putString(KEY_TRIP_ID, tripId);
    }

    /** The trip's chat lives in the database under the trip id. */
    public String getChatPath() {
        return getTripId();
    }

    public String getProviderId() {
        return getString(KEY_PROVIDER_ID);
    }

    public void setCouponCode(String couponCode) {
        putString(KEY_COUPON_CODE, couponCode);
    }

    /**
     * The card and cash payment switches are separate ints, each 0 until set.
     */
    public int getPaymentCard() {
        return preferences.getInt(KEY_PAYMENT_MODE_CARD, 0);
    }

    public void setPaymentModeCard(int paymentModeCard) {
        putInt(KEY_PAYMENT_MODE_CARD, paymentModeCard);
    }

    public int getPaymentCash() {
        return preferences.getInt(KEY_PAYMENT_MODE_CASH, 0);
    }

    public void setPaymentModeCash(int paymentModeCash) {
        putInt(KEY_PAYMENT_MODE_CASH, paymentModeCash);
    }

    /**
     * The promo flags for card and cash are stored separately, each 0 until set.
     */
    public int getPromoApplyForCard() {
        return preferences.getInt(KEY_PROMO_APPLY_CARD, 0);
    }

    public void setPromoApplyForCard(int promoApplyForCard) {
        putInt(KEY_PROMO_APPLY_CARD, promoApplyForCard);
    }

    public int getPromoApplyForCash() {
        return preferences.getInt(KEY_PROMO_APPLY_CASH, 0);
    }

    public void setPromoApplyForCash(int promoApplyForCash) {
        putInt(KEY_PROMO_APPLY_CASH, promoApplyForCash);
    }

    public void putIsMainScreenVisible(boolean isMainScreenVisible) {
        putBoolean(KEY_MAIN_SCREEN_VISIBLE, isMainScreenVisible);
    }

    public void setFeedbackOpen(boolean feedbackOpen) {
        putBoolean(KEY_FEEDBACK_OPEN, feedbackOpen);
    }

    // ---- language ----

    /** Empty until a language is chosen; LocaleContextWrapper then picks one. */
    public String getLanguage() {
        return getString(KEY_LANGUAGE);
    }

    /**
     * This and getSavedLanguage forward to getLanguage.
     */
    public String getLanguageCode() {
        return getLanguage();
    }

    public String getSavedLanguage() {
        return getLanguage();
    }

    public void setLanguage(String language) {
        putString(KEY_LANGUAGE, language);
    }

    /**
     * Forwards to setLanguage.
     */
    public void setSavedLanguage(String language) {
        setLanguage(language);
    }

    // ---- app settings from the server ----

    public void setGoogleKey(String googleKey) {
        putString(KEY_GOOGLE_KEY, googleKey);
    }

    /**
     * "" until the server settings are stored.
     */
    public String getStripePublishableKey() {
        return getString(KEY_STRIPE_KEY);
    }

    public void setStripePublishableKey(String stripePublishableKey) {
        putString(KEY_STRIPE_KEY, stripePublishableKey);
    }

    public void setTwilioNumber(String twilioNumber) {
        putString(KEY_TWILIO_NUMBER, twilioNumber);
    }

    /**
     * False until the server setting is stored.
     */
    public boolean isCallMaskingEnabled() {
        return preferences.getBoolean(KEY_TWILIO_CALL_MASKING, false);
    }

    public void setTwilioCallMasking(boolean twilioCallMasking) {
        putBoolean(KEY_TWILIO_CALL_MASKING, twilioCallMasking);
    }

    public String getTermsAndConditionsUrl() {
        return getString(KEY_TERMS_URL);
    }

    public void setTermsUrl(String termsUrl) {
        putString(KEY_TERMS_URL, termsUrl);
    }

    public String getPrivacyPolicyUrl() {
        return getString(KEY_PRIVACY_URL);
    }

    public void setPrivacyUrl(String privacyUrl) {
        putString(KEY_PRIVACY_URL, privacyUrl);
    }

    /**
     * False until stored, and isEmailLoginEnabled below follows this value.
     */
    public boolean isEmailVerification() {
        return preferences.getBoolean(KEY_EMAIL_VERIFICATION, false);
    }

    public void setEmailVerification(boolean emailVerification) {
        putBoolean(KEY_EMAIL_VERIFICATION, emailVerification);
    }

    /**
     * False until stored, and isPhoneLoginEnabled below follows this value.
     */
    public boolean isSmsVerification() {
        return preferences.getBoolean(KEY_USER_SMS, false);
    }

    public void setUserSms(boolean userSms) {
        putBoolean(KEY_USER_SMS, userSms);
    }

    public String getAdminEmail() {
        return getString(KEY_ADMIN_EMAIL);
    }

    public void setContactUsEmail(String contactUsEmail) {
        putString(KEY_ADMIN_EMAIL, contactUsEmail);
    }

    public String getAdminPhone() {
        return getString(KEY_ADMIN_PHONE);
    }

    public void setAdminPhone(String adminPhone) {
        putString(KEY_ADMIN_PHONE, adminPhone);
    }

    /** Minutes a scheduled trip must lie ahead of now. */
    public int getMinimumLeadMinutes() {
        // 0 until the server value is stored.
        return preferences.getInt(KEY_PRE_START_MINUTE, 0);
    }

    public void setScheduledRequestPreStartMinute(int minutes) {
        putInt(KEY_PRE_START_MINUTE, minutes);
    }

    public void setUserPath(boolean userPath) {
        putBoolean(KEY_USER_PATH, userPath);
    }

    // ---- sounds (on until switched off) ----

    public boolean isTripStatusSoundOn() {
        // Defaults to true, so a fresh install plays the sound until the user switches it off.
        // clearSession keeps the setting.
        return preferences.getBoolean(KEY_TRIP_STATUS_SOUND, true);
    }

    public void setTripStatusSoundOn(boolean on) {
        putBoolean(KEY_TRIP_STATUS_SOUND, on);
    }

    public boolean isDriverArrivedSoundOn() {
        // Defaults to true, like the other sound switches.
        return preferences.getBoolean(KEY_DRIVER_ARRIVED_SOUND, true);
    }

    public void setDriverArrivedSoundOn(boolean on) {
        putBoolean(KEY_DRIVER_ARRIVED_SOUND, on);
    }

    public boolean isPushNotificationSoundOn() {
        // Defaults to true; isNotificationEnabled returns this same value.
        return preferences.getBoolean(KEY_PUSH_NOTIFICATION_SOUND, true);
    }

    public void setPushNotificationSoundOn(boolean on) {
        putBoolean(KEY_PUSH_NOTIFICATION_SOUND, on);
    }

    /** Push notifications play their sound and lights when the push sound switch is on. */
    public boolean isNotificationEnabled() {
        return isPushNotificationSoundOn();
    }

    // ---- password reset options: by SMS code when the server sends SMS, by e-mail when it verifies e-mail ----

    public boolean isPhoneLoginEnabled() {
        // Reads the SMS verification setting, so it is false until the server settings are stored.
        return isSmsVerification();
    }

    public boolean isEmailLoginEnabled() {
        // Reads the e-mail verification setting, so it is false until the server settings are
        // stored.
        return isEmailVerification();
    }
}
