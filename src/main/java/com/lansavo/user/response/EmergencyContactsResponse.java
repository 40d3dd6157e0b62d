/*
 * Holds emergency contacts as a list under emergency_contacts, where AllEmergencyContactsResponse
 * carries one contact. The list is null when the key is absent.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.EmergencyContact;
import java.util.List;

/**
 * Reply of the emergency contact list.
 */
public class EmergencyContactsResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("emergency_contacts")
    private List<EmergencyContact> emergencyContacts;

    public boolean isSuccess() {
        return success;
    }

    public List<EmergencyContact> getEmergencyContacts() {
        return emergencyContacts;
    }
}
