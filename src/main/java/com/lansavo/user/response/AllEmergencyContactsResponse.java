/*
 * Holds a reply with the success flag, the error_code and the contact under
 * emergency_contact_data. Only Gson sets the fields, and the getters read them back; there are no
 * setters.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.EmergencyContact;

/**
 * Reply of adding or updating an emergency contact: the contact as stored.
 */
public class AllEmergencyContactsResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    /**
     * This is a single EmergencyContact, not a list, and it is null when the key is absent.
     */
    @SerializedName("emergency_contact_data")
    private EmergencyContact emergencyContactData;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public EmergencyContact getEmergencyContactData() {
        return emergencyContactData;
    }
}
