/*
 * A country record built two ways: Gson fills it from the annotated JSON keys, and Parcelable lets
 * Android copy it between components. writeToParcel writes the four fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * length setters let callers change the limits after loading.
 */
package com.lansavo.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A country the app serves: name, dialling code and the allowed phone number lengths.
 * Also read from res/raw/country_list and passed between screens in an Intent.
 */
public class Country implements Parcelable {

    /**
     * Android finds this through the static field named CREATOR; newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public Country() {
    }

    /**
     * Reads must match writeToParcel exactly: string, string, int, int. Swapping the first two
     * reads would, for example, put the phone code into countryName.
     */
    protected Country(Parcel in) {
        countryName = in.readString();
        countryPhoneCode = in.readString();
        phoneNumberLength = in.readInt();
        phoneNumberMinLength = in.readInt();
    }

    @SerializedName("country_name")
    private String countryName;

    @SerializedName("country_phone_code")
    private String countryPhoneCode;

    @SerializedName("phone_number_length")
    private int phoneNumberLength;

    @SerializedName("phone_number_min_length")
    private int phoneNumberMinLength;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public int getPhoneNumberLength() {
        return phoneNumberLength;
    }

    public void setPhoneNumberLength(int phoneNumberLength) {
        this.phoneNumberLength = phoneNumberLength;
    }

    public int getPhoneNumberMinLength() {
        return phoneNumberMinLength;
    }

    public void setPhoneNumberMinLength(int phoneNumberMinLength) {
        this.phoneNumberMinLength = phoneNumberMinLength;
    }

    /**
     * Returning 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryName);
        dest.writeString(countryPhoneCode);
        dest.writeInt(phoneNumberLength);
        dest.writeInt(phoneNumberMinLength);
    }
}
