package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback handling booking cancellation responses.
 * On success, removes the ride from the booking list and updates the adapter.
 * Updates the empty state if no rides remain. Otherwise displays the error alert.
 */
class CancelBookingCallback implements Callback<ReferralResponse>
{
    final BookingActivity activity;

    CancelBookingCallback(BookingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response)
    {
        // Proceed only on a valid response
        if(activity.responseValidator.isResponseValid(response))
        {
            // Runs only when responseValidator accepts the response; other responses skip every
            // step below, including hiding progress.
            System.out.println("Response cancel booking is###" + response.body());
            DialogUtils.hideProgress();
            if (response.body().isSuccess())
            {
                // Removes whatever selectedBooking holds when the reply arrives, not when the
                // cancel request was sent.
                activity.scheduledTrips.remove(activity.selectedBooking);
                activity.bookingAdapter.notifyDataSetChanged();

                // The empty state is only updated once the last booking has been removed.
                if (activity.scheduledTrips.isEmpty()) activity.setBookingListVisible(false);
            }
            else {
                // Error occurred
                DialogUtils.showErrorAlert(response.body().getErrorCode(), activity);
            }
        }
    }

    /**
     * A transport failure is logged, hides the progress and says so; the booking list is left unchanged.
     */
    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t)
    {
        // Failure occurred
        AppLog.logError(BookingActivity.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
