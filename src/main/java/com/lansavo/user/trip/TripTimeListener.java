package com.lansavo.user.trip;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.lansavo.user.R;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import java.util.Calendar;

/**
 * Accepts a picked time on the fragment's calendar date if it is at least the minimum lead after
 * now.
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

        // The picked day and time must be at least the lead after now. E.g. at 10:05 with a lead
        // of 15, 10:20 passes and 10:19 is rejected, on whatever day of the month.
        Calendar picked = (Calendar) fragment.calendar.clone();
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
        picked.set(Calendar.MINUTE, minuteOfHour);
        if (picked.getTimeInMillis() - System.currentTimeMillis() >= fragment.activity.preferences.getMinimumLeadMinutes() * 60000L) {
            fragment.setScheduleTime(timePicker, hourOfDay, minuteOfHour);
        } else {
            DialogUtils.showMessage(fragment.activity.getResources().getString(R.string.msg_create_trip_for_onward_time), fragment.activity);
        }
    }
}
