package com.lansavo.user;

import android.view.View;

/**
 * The toolbar refresh icon of the trip history: drops the date filter and loads every trip again.
 */
class RefreshClickListener implements View.OnClickListener {

    final TripHistoryActivity_User activity;

    RefreshClickListener(TripHistoryActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fromDateText.setText(activity.getResources().getString(R.string.text_from));
        activity.toDateText.setText(activity.getResources().getString(R.string.text_to));
        activity.hasMinDate = false;
        activity.hasMaxDate = false;
        activity.fetchHistory("", "");
    }
}
