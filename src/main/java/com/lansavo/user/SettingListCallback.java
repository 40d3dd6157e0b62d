/*
 * Retrofit callback for the emergency contact list. On a valid, successful reply the contacts are
 * appended to the activity's list, the adapter redraws, and the add button's visibility is
 * recomputed from the whole list.
 */
package com.lansavo.user;

import com.lansavo.user.response.EmergencyContactsResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SettingListCallback implements Callback<EmergencyContactsResponse> {

    private final SettingActivity_User activity;
    SettingListCallback(SettingActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<EmergencyContactsResponse> call, Response<EmergencyContactsResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                activity.contacts.addAll(response.body().getEmergencyContacts());
                // notifyDataSetChanged must follow addAll so the list view reads the grown list.
                activity.contactsAdapter.notifyDataSetChanged();
                activity.updateAddButtonVisibility(activity.contacts);
                DialogUtils.hideProgress();
            } else {
                DialogUtils.hideProgress();
            }
        }
    }

    @Override
    public void onFailure(Call<EmergencyContactsResponse> call, Throwable t) {
        // Network failures are only logged.
        AppLog.logError(SettingActivity_User.class.getSimpleName(), t);
    }
}
