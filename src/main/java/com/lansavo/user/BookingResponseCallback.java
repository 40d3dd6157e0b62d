/*
 * Handles the scheduled-trips reply for BookingActivity. A valid, successful body adds its trips
 * to the activity's list, sets a new BookingAdapter over that list and shows it, while an
 * unsuccessful one hides the list. A network failure hides the progress dialog and shows a network
 * error toast.
 */
package com.lansavo.user;

import com.lansavo.user.adapter.BookingAdapter;
import com.lansavo.user.response.SchedulesTripResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BookingResponseCallback implements Callback<SchedulesTripResponse> {
    final BookingActivity activity;

    BookingResponseCallback(BookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SchedulesTripResponse> call, Response<SchedulesTripResponse> response) {
        System.out.println("Response booking is###" + response.body());

        if (activity.responseValidator.isResponseValid(response)) {
            DialogUtils.hideCustomProgressDialog();
            if (response.body().isSuccess()) {
                // addAll appends, so trips already in the list stay; the adapter is rebuilt over
                // the same list object rather than notified.
                activity.scheduledTrips.addAll(response.body().getScheduledTrip());
                activity.bookingAdapter = new BookingAdapter(activity.scheduledTrips);
                activity.rvBookings.setAdapter(activity.bookingAdapter);
                activity.setBookingListVisible(true);
            } else {
                activity.setBookingListVisible(false);
            }
        }
    }

    @Override
    public void onFailure(Call<SchedulesTripResponse> call, Throwable t) {
        AppLog.logError(BookingActivity.class.getSimpleName(), t);
        DialogUtils.hideCustomProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
