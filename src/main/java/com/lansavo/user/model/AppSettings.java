/*
 * Each @SerializedName names the JSON key Gson fills a field from. The class offers getters but no
 * setters, so readers of the settings get the values as parsed.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * Application settings sent with the user setting detail (setting_detail).
 */
public class AppSettings {

    /**
     * String fields stay null when their key is missing from the JSON.
     */
    @SerializedName("admin_phone")
    private String adminPhone;

    @SerializedName("android_user_app_google_key")
    private String androidUserAppGoogleKey;

    @SerializedName("contact_us_email")
    private String contactUsEmail;

    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;

    /**
     * The class does no unit conversion on this value; a missing key leaves 0.
     */
    @SerializedName("scheduled_request_pre_start_minute")
    private int scheduledRequestPreStartMinute;

    @SerializedName("stripe_publishable_key")
    private String stripePublishableKey;

    @SerializedName("terms_and_condition_url")
    private String termsAndConditionUrl;

    @SerializedName("twilio_number")
    private String twilioNumber;

    /**
     * Booleans read JSON true/false and default to false when the key is missing. A JSON 0 or 1 in
     * these keys makes Gson parsing fail.
     */
    @SerializedName("twilio_call_masking")
    private boolean twilioCallMasking;

    @SerializedName("user_email_verification")
    private boolean userEmailVerification;

    @SerializedName("user_path")
    private boolean userPath;

    @SerializedName("user_sms")
    private boolean userSms;

    /**
     * Getters return the parsed values as they are, with no defaults substituted.
     */
    public String getAdminPhone() {
        return adminPhone;
    }

    public String getAndroidUserAppGoogleKey() {
        return androidUserAppGoogleKey;
    }

    public String getContactUsEmail() {
        return contactUsEmail;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public int getScheduledRequestPreStartMinute() {
        return scheduledRequestPreStartMinute;
    }

    public String getStripePublishableKey() {
        return stripePublishableKey;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public String getTwilioNumber() {
        return twilioNumber;
    }

    public boolean isTwilioCallMasking() {
        return twilioCallMasking;
    }

    public boolean isUserEmailVerification() {
        return userEmailVerification;
    }

    public boolean isUserPath() {
        return userPath;
    }

    public boolean isUserSms() {
        return userSms;
    }
}
