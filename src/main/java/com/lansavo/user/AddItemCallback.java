package com.lansavo.user;

import com.lansavo.user.response.AllEmergencyContactsResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to add a new contact.
 * On success, adds the contact to the list and saves values; otherwise shows error.
 */
class AddItemCallback implements Callback<AllEmergencyContactsResponse>
{
    final SettingActivity_User settingsActivity;

    AddItemCallback(SettingActivity_User settingsActivity)
    {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onResponse(Call<AllEmergencyContactsResponse> call, Response<AllEmergencyContactsResponse> response)
    {
        // Proceed only on a valid response
        if(settingsActivity.responseValidator.isResponseValid(response))
        {
            // Success
            if (response.body().isSuccess())
            {
                // Add item
                settingsActivity.contacts.add(response.body().getEmergencyContactData());

                // Recompute the max-contacts hint
                settingsActivity.updateAddButtonVisibility(settingsActivity.contacts);

                // The hint is recomputed before the adapter refresh. The contact from the response is
                // appended exactly as returned.
                settingsActivity.contactsAdapter.notifyDataSetChanged();
                DialogUtils.hideProgress();
            } else {
                // Error occurred
                DialogUtils.hideProgress();
                // On error the local list is untouched, and the server's error code is shown.
                DialogUtils.showErrorAlert(response.body().getErrorCode(), settingsActivity);
            }
        }
    }

    /**
     * A transport failure hides the progress dialog and says so; the list is unchanged.
     */
    @Override
    public void onFailure(Call<AllEmergencyContactsResponse> call, Throwable t)
    {
        // Failure occurred
        AppLog.logError(SettingActivity_User.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(settingsActivity.getString(R.string.error_network), settingsActivity);
    }
}
