/*
 * Gson builds this profile from the server JSON, mapping each field through its annotation and
 * creating the nested CountryDetail from country_detail. There are no setters, so within this
 * class values change only when Gson fills them, and an absent key leaves 0, false or null. Trip
 * and driver fields such as tripId, providerId, providerStatus and providerAccepted sit beside the
 * account fields in the same object.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The signed-in user as the server sends it, with the session token and the current trip state.
 */
public class UserProfile {

    @SerializedName("approved")
    private int approved;

    /**
     * A boolean despite the name; getCorporateDetail returns this flag, not a CorporateDetail
     * object.
     */
    @SerializedName("corporate_detail")
    private boolean corporateDetail;

    /**
     * Null when country_detail is absent, so getCountryDetail().isReferral() needs a null check
     * first.
     */
    @SerializedName("country_detail")
    private CountryDetail countryDetail;

    @SerializedName("country_phone_code")
    private String countryPhoneCode;

    @SerializedName("document_uploaded")
    private int documentUploaded;

    @SerializedName("email")
    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("picture")
    private String picture;

    @SerializedName("city")
    private String city;

    @SerializedName("provider_accepted")
    private boolean providerAccepted;

    @SerializedName("provider_id")
    private String providerId;

    @SerializedName("provider_status")
    private int providerStatus;

    /**
     * An int read from is_referral, separate from the boolean in CountryDetail and from
     * referralCode.
     */
    @SerializedName("is_referral")
    private int referral;

    @SerializedName("referral_code")
    private String referralCode;

    /**
     * Null when the key is absent; the getter returns the same list object the profile holds, with
     * no copy.
     */
    @SerializedName("social_ids")
    private List<String> socialIds;

    @SerializedName("token")
    private String token;

    @SerializedName("trip_end")
    private String tripEnd;

    @SerializedName("trip_id")
    private String tripId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    public int getApproved() {
        return approved;
    }

    public boolean getCorporateDetail() {
        return corporateDetail;
    }

    public CountryDetail getCountryDetail() {
        return countryDetail;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public int getDocumentUploaded() {
        return documentUploaded;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public boolean getProviderAccepted() {
        return providerAccepted;
    }

    public String getProviderId() {
        return providerId;
    }

    public int getProviderStatus() {
        return providerStatus;
    }

    public int getReferral() {
        return referral;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public List<String> getSocialIds() {
        return socialIds;
    }

    public String getToken() {
        return token;
    }

    public String getTripEnd() {
        return tripEnd;
    }

    public String getTripId() {
        return tripId;
    }

    public String getUserId() {
        return userId;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    /**
     * Settings of the user's country.
     */
    public static class CountryDetail {

        /**
         * Declared static, so Gson can create it on its own without an enclosing UserProfile; this
         * field defaults to false when the referral key is missing.
         */
        @SerializedName("referral")
        private boolean referral;

        public boolean isReferral() {
            return referral;
        }
    }

    /**
     * Placed after the nested class, but it is a UserProfile method that returns the city string.
     */
    public String getCity() {
        return city;
    }
}
