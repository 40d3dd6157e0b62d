package com.lansavo.user.trip;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.lansavo.user.R;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import java.util.Calendar;

/**
 * Accepts a picked time if it is on another day than the fragment's calendar date. On the same day
 * it must be at least the minimum lead after the hour and minute captured when the picker opened.
 */
class TripTimeListener implements TimePickerDialog.OnTimeSetListener {
    final HomeFragment fragment;
    final int day;
    final int hour;
    final int minute;

    TripTimeListener(HomeFragment fragment, int day, int hour, int minute) {
        this.fragment = fragment;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }


    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
        AppLog.logInfo("onTimeSet", "onTimeSetCalled");

        if (day != fragment.calendar.get(Calendar.DATE)) {
            fragment.setScheduleTime(timePicker, hourOfDay, minuteOfHour);
        } else {
            // Same hour: the minute gap must reach the lead. E.g. opened at 10:05 with a lead of
            // 15, 10:20 passes and 10:19 is rejected. An earlier hour is always rejected.
            if (hourOfDay == hour && minuteOfHour - minute >= fragment.activity.preferences.getMinimumLeadMinutes()) {
                fragment.setScheduleTime(timePicker, hourOfDay, minuteOfHour);
            } else if (hourOfDay > hour) {
                fragment.setScheduleTime(timePicker, hourOfDay, minuteOfHour);
            } else {
                DialogUtils.showMessage(fragment.activity.getResources().getString(R.string.msg_create_trip_for_onward_time), fragment.activity);
            }
        }
    }
}
