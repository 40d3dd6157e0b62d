/*
 * Retrofit callback that fills the trip history screen of TripHistoryActivity_User with the result
 * of the history request. A response that passes the activity's validator always clears the
 * current trips first. If the body reports success, the trips are added, regrouped with
 * groupByDate, and shown by creating the adapter on the first load or refreshing it later. If it
 * does not, the screen is left empty. The progress dialog is removed in both of those branches.
 */
package com.lansavo.user;

import com.lansavo.user.adapter.TripHistoryAdapter;
import com.lansavo.user.response.TripHistoryResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class TripHistoryCallback implements retrofit2.Callback<TripHistoryResponse> {

    final TripHistoryActivity_User activity;

    TripHistoryCallback(TripHistoryActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<TripHistoryResponse> call,
                  retrofit2.Response<TripHistoryResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
           // Clearing before the success check means a response reporting failure leaves an empty
           // list rather than stale trips.
           activity.historyItems.clear();
            if (response.body().isSuccess()) {
                activity.historyItems.clear();
                activity.historyItems.addAll(response.body().getTrips());
                // Grouping uses the fresh trip list, and the adapter also gets dateGroupPositions
                // from the activity.
                activity.groupedItems = activity.groupByDate(activity.historyItems);
                // The adapter is created once and attached to the recycler; later responses only
                // notify it of changes.
                if (activity.historyAdapter == null) {
                    activity.historyAdapter =
                            new TripHistoryAdapter(activity, activity.groupedItems, activity.dateGroupPositions);
                    activity.historyRecycler.setAdapter(activity.historyAdapter);
                } else {
                    activity.historyAdapter.notifyDataSetChanged();
                }
                // The empty-state flag is true when at least one trip arrived; for example, three
                // trips pass true and zero trips pass false.
                activity.setEmptyState(activity.historyItems.size() > 0);
                DialogUtils.removeProgressDialog();
            } else {
                activity.setEmptyState(false);
                DialogUtils.removeProgressDialog();
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<TripHistoryResponse> call, Throwable throwable) {
        // The list is left as it was; the progress dialog goes and the failure is shown.
        AppLog.logError(TripHistoryActivity_User.class.getSimpleName(), throwable);
        DialogUtils.removeProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
