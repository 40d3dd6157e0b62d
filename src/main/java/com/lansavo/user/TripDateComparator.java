/*
 * Orders trip history entries by user create time, leaving the comparison and its sign to the
 * activity's compareDates.
 */
package com.lansavo.user;

import com.lansavo.user.model.TripHistory;

import java.util.Comparator;

class TripDateComparator implements Comparator<TripHistory> {
    final TripHistoryActivity_User activity;

    TripDateComparator(TripHistoryActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public int compare(TripHistory trip1, TripHistory trip2) {
        return activity.compareDates(trip1.getUserCreateTime(), trip2.getUserCreateTime());
    }
}
