/*
 * Maps the country-list reply. getCountries returns null when the countries key is missing, so
 * read it only after isSuccess is true.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.Country;
import java.util.List;

/**
 * Reply of the country list.
 */
public class CountriesResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("countries")
    private List<Country> countries;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
