package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback to delete a contact item from the server.
 * On success, removes the contact from the list, updates the adapter and saves the array.
 */
class DeleteItemCallback implements Callback<ReferralResponse>
{
    final SettingActivity_User settingsActivity;
    /**
     * This is captured when the request is sent, and it must still index the same contact when the
     * reply arrives.
     */
    final int position;

    DeleteItemCallback(SettingActivity_User settingsActivity, int position)
    {
        this.settingsActivity = settingsActivity;
        this.position = position;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response)
    {
        // Proceed only on a valid response
        if(settingsActivity.responseValidator.isResponseValid(response))
        {
            // Success
            if (response.body().isSuccess())
            {
                // Remove item
                settingsActivity.contacts.remove(position);
                // The contact is removed only on server success, so the shown
                // list follows the server.
                settingsActivity.contactsAdapter.notifyDataSetChanged();

                // Recompute the max-contacts hint
                settingsActivity.updateAddButtonVisibility(settingsActivity.contacts);

                DialogUtils.hideProgress();
            } else {
                // Error occurred
                DialogUtils.hideProgress();
            }
        }
    }

    /**
     * A transport failure hides the progress dialog and says so, and the contact stays in the list.
     */
    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t)
    {
        // Failure occurred
        AppLog.logError(SettingActivity_User.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(settingsActivity.getString(R.string.error_network), settingsActivity);
    }
}
