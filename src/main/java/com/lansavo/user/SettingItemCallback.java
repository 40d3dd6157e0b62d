package com.lansavo.user;

import com.lansavo.user.response.AllEmergencyContactsResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for enable/disable sharing ride details for a contact.
 * On success, updates the local contact's share status and hides progress.
 */
class SettingItemCallback implements Callback<AllEmergencyContactsResponse>
{
    final SettingActivity_User settingsActivity;
    /**
     * This must still index the same contact when the reply arrives.
     */
    final int position;

    SettingItemCallback(SettingActivity_User settingsActivity, int position)
    {
        this.settingsActivity = settingsActivity;
        this.position = position;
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
                // Model position
                settingsActivity.contacts.get(position).setAlwaysShareRideDetail(response.body().getEmergencyContactData().getAlwaysShareRideDetail());
                // Only the share flag is taken from the reply; the local name and phone are kept.
                DialogUtils.hideProgress();
            } else {
                // Error occurred
                DialogUtils.hideProgress();
                // On error the local flag stays as it was, and the error code alert is shown.
                DialogUtils.showErrorAlert(response.body().getErrorCode(), settingsActivity);
            }
        }
    }

    /**
     * A transport failure hides the progress dialog and says so; the local flag stays unchanged.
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
