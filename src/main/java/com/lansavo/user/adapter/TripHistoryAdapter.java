/*
 * Shows the user's trip history in a RecyclerView that mixes two row kinds, trip rows and date
 * headers. The caller supplies the trips list and a set of positions that are headers;
 * getItemViewType maps those positions to 1 and the rest to 0, and both create and bind branch on
 * that value. Trip rows show driver name, total in the trip's own currency, local time, a
 * cancelled note and a driver photo, and tapping a completed trip opens
 * TripHistoryDetailActivity_User. Header rows label a date as today, yesterday or day-of-month
 * plus month and year.
 */
package com.lansavo.user.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavo.user.R;
import com.lansavo.user.TripHistoryActivity_User;
import com.lansavo.user.TripHistoryDetailActivity_User;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.model.TripHistory;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CurrencyFormatter;
import com.lansavo.user.utils.DialogUtils;
import com.squareup.picasso.RequestCreator;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

public class TripHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TripHistory> trips;
    private TripHistoryActivity_User activity;
    /**
     * Positions in trips that render as date headers. Those positions still hold a TripHistory
     * entry, and its getDateHeader supplies the header's date.
     */
    private TreeSet<Integer> dateSeparatorPositions;
    private RideDataManager appSettings;
    private SimpleDateFormat dateFormat;
    private CurrencyFormatter currencyFormatter;

    public TripHistoryAdapter(TripHistoryActivity_User context, ArrayList<TripHistory> trips, TreeSet<Integer> dateSeparatorPositions) {
        activity = context;
        this.trips = trips;
        this.dateSeparatorPositions = dateSeparatorPositions;

        appSettings = RideDataManager.getInstance();
        // The shared RideDataManager gets this activity as its context before its formats are
        // read.
        appSettings.setContext(context);
        // One pattern is used for parsing headers, formatting today and the yesterday check, so
        // all three compare strings of the same shape.
        dateFormat = appSettings.dateFormat;
        currencyFormatter = CurrencyFormatter.getInstance(context);

    }

    /**
     * For example, on the 10th this formats the 9th. Calendar.add rolls across month and year
     * ends, so on 1 March it gives the last day of February.
     */
    private String getYesterdayDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a date header and 0 is a trip row; onCreateViewHolder relies on exactly these
        // two values.
        return (dateSeparatorPositions.contains(position)) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fetched for both row kinds, because header positions also index a trip entry.
        TripHistory currentTrip = trips.get(position);

        if (holder instanceof TripHistoryViewHolder) {
            TripHistoryViewHolder viewHolder = (TripHistoryViewHolder) holder;

            // Each trip is formatted in its own currency, so rows in one list can show different
            // symbols.
            NumberFormat priceFormat =
                    currencyFormatter.getCurrencyFormat(currentTrip.getCurrencyCode());

            viewHolder.driverName.setText(currentTrip.getFirstName() + " " + currentTrip.getLastName());
            viewHolder.cost.setText(priceFormat.format(currentTrip.getTotal()));

            try {
                // The create time is parsed with the UTC pattern and shown with the time pattern;
                // if parsing fails, the error is logged and the time text is not set.
                Date date = RideDataManager.getInstance().utcFormat.parse(currentTrip.getUserCreateTime());
                viewHolder.time.setText(RideDataManager.getInstance().timeFormat.format(date));
            } catch (ParseException e) {
                AppLog.logError(TripHistoryAdapter.class.getSimpleName(), e);
            }

            // Both branches set the text and the visibility, because a recycled row may still
            // carry the cancelled note from an earlier trip.
            if (currentTrip.getTripCancelledByUser() == 1) {
                viewHolder.canceledBy.setText(activity.getResources().getString(R.string.text_you_canceled_a_trip));
                viewHolder.canceledBy.setVisibility(View.VISIBLE);
            } else {
                viewHolder.canceledBy.setText("");
                viewHolder.canceledBy.setVisibility(View.GONE);
            }

            // The image base comes from the lansavo.image_url system property, with a fallback,
            // and the trip's picture path is appended directly. The image is resized to 200x200,
            // and the ellipse placeholder shows while it loads.
            RequestCreator picassoRequest = PicassoHolder.getPicasso(activity).load(System.getProperty("lansavo.image_url", "https://www.rideapp.example/") + currentTrip.getPicture());
            picassoRequest.resize(200,200);
            picassoRequest.placeholder(R.drawable.ellipse);
            picassoRequest.into(viewHolder.driverPhoto);

        } else {
            DateHeaderViewHolder viewHolder = (DateHeaderViewHolder) holder;
            Date currentDate = new Date();
            // Today and the trip date are both rendered with dateFormat, so the checks below are
            // plain string equality.
            String currentDateString = dateFormat.format(currentDate);

            String tripDateString = "";

            // Defaults to now. If the header fails to parse, tripDateString stays "", matches
            // neither today nor yesterday, and the last branch labels today's day and month.
            Date tripDate = new Date();

            try {
                tripDate = dateFormat.parse(currentTrip.getDateHeader());
                tripDateString = dateFormat.format(tripDate);
            } catch (ParseException e) {
                AppLog.logError(TripHistoryAdapter.class.getSimpleName(), e);
            }

            if (tripDateString.equals(currentDateString)) { //Same day as current day
                viewHolder.label.setText(activity.getString(R.string.text_today));
            } else if (tripDateString.equals(getYesterdayDate())) { // One day before current day
                viewHolder.label.setText(activity.getString(R.string.text_yesterday));
            } else {  // Dates before yesterday
                // dayOfMonthFormat yields the day digits, for example "7", which
                // DialogUtils.formatDayOfMonth turns into the label's day part; month and year
                // come from monthYearFormat.
                int tripDay = Integer.valueOf(appSettings.dayOfMonthFormat.format(tripDate));
                String dayOfMonth = DialogUtils.formatDayOfMonth(tripDay);
                String monthAndYear = appSettings.monthYearFormat.format(tripDate);
                viewHolder.label.setText(dayOfMonth + " " + monthAndYear);


            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any other viewType gets null; getItemViewType only produces 0 and 1.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_history, parent, false);
            return new TripHistoryViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_date, parent, false);
            return new DateHeaderViewHolder(view);
        }
        return null;
    }

    /**
     * Passes the trip id, unit and currency as extras named trip_id, unit and currency.
     */
    private void openTripDetail(String tripId, int unit, String currency) {
        Intent intent = new Intent(activity, TripHistoryDetailActivity_User.class);
        intent.putExtra("trip_id", tripId);
        intent.putExtra("unit", unit);
        intent.putExtra("currency", currency);
        activity.startActivity(intent);
    }

    private class TripHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView driverName, cost, time, canceledBy;
        ImageView driverPhoto;
        LinearLayout historyLayout;

        public TripHistoryViewHolder(View itemView) {
            super(itemView);
            driverName = itemView.findViewById(R.id.tvHistoryDriverName);
            cost = itemView.findViewById(R.id.tvHistoryTripCost);
            time = itemView.findViewById(R.id.tvHistoryTripTime);
            canceledBy = itemView.findViewById(R.id.tvCanceledBy);
            driverPhoto = itemView.findViewById(R.id.ivDriverPhotoDialog);
            historyLayout = itemView.findViewById(R.id.llHistory);
            // Only the llHistory layout gets this listener, so the switch below handles that id
            // alone.
            historyLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llHistory:
                    // The position is read at click time rather than captured at bind, so it
                    // reflects the row's current place in the list.
                    int position = getAdapterPosition();
                    // Only completed trips (flag 1) open the detail screen; taps on other trips do
                    // nothing.
                    if (trips.get(position).getTripCompleted() == 1) {
                        openTripDetail(trips.get(position).getTripId(),
                                trips.get(position).getUnit(),
                                trips.get(position).getCurrency());
                    }
                    break;
            }
        }
    }

    /**
     * Holds the single label of a header row; onBindViewHolder sets its text.
     */
    private class DateHeaderViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView label;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
            label = (MyFontTextView) itemView.findViewById(R.id.tvDateSeparator);
        }
    }
}
