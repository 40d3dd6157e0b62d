/*
 * Shows bookings as rows with an ordinal day, the month and year, a clock time and an address.
 * Each row's stored date string is parsed with the shared RideDataManager UTC parser. The result
 * is shifted by the booking's own time zone offset and printed by formatters pinned to UTC, so the
 * text shows local time in the booking's zone whatever zone the device uses.
 */
package com.lansavo.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.model.BookingModel;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.BookingViewHolder>
{
    private ArrayList<BookingModel> bookings;
    /**
     * The three formatters belong to this adapter and are reused for every row; Locale.US keeps
     * month names and AM/PM in English.
     */
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat dayFormat;

    public BookingAdapter(ArrayList<BookingModel> bookings)
    {
        this.bookings = bookings;
        timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
        monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
        dayFormat = new SimpleDateFormat("d", Locale.US);
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_trip, parent, false);
        return new BookingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookingViewHolder holder, int position)
    {
        try
        {
            Date bookingDate = RideDataManager.getInstance().utcFormat.parse(bookings.get(position).getDateTime());
            TimeZone zone = TimeZone.getTimeZone(bookings.get(position).getTimeZone());
            // getOffset is given the instant itself, so daylight saving at that moment counts, and
            // an unknown zone id falls back to GMT and adds 0. Example: 14:30 UTC with a +2 hour
            // offset gains 7,200,000 ms and prints as 4:30 PM.
            bookingDate.setTime(bookingDate.getTime() + zone.getOffset(bookingDate.getTime()));
            // UTC is set so formatting does not shift the already shifted time a second time by
            // the device zone.
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The day-of-month number, such as 3, goes through DialogUtils.getOrdinalDay, and the
            // month and year text is appended after a space.
            String day = DialogUtils.getOrdinalDay(Integer.valueOf(dayFormat.format(bookingDate)));
            holder.dateView.setText(day + " " + monthFormat.format(bookingDate));
            holder.timeView.setText(timeFormat.format(bookingDate));
            holder.addressView.setText(bookings.get(position).getAddress());
        }
        catch (ParseException e)
        {
            // A parse failure only logs, and no view in the row is set for this position, the
            // address included.
            AppLog.logError(BookingAdapter.class.getSimpleName(), e);
        }
    }

    @Override
    public int getItemCount()
    {
        return bookings.size();
    }

    protected class BookingViewHolder extends RecyclerView.ViewHolder
    {
        MyFontTextView dateView;
        MyFontTextView addressView;
        MyFontTextView timeView;

        public BookingViewHolder(View itemView)
        {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvBookingDate);
            addressView = itemView.findViewById(R.id.tvBookingAddress);
            timeView = itemView.findViewById(R.id.tvBookingTime);
        }
    }
}
