package com.lansavo.user;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavo.user.adapter.TripHistoryAdapter;
import com.lansavo.user.components.MyTitleFontTextView;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.model.TripHistory;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.ImageFileHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's trips grouped under date headers, with an optional from/to date filter.
 */
public class TripHistoryActivity_User extends BaseActivity {

    //  date picker variables for handling date selections
    TreeSet<Integer> dateGroupPositions;
    private DatePickerDialog.OnDateSetListener fromDateListener;
    private DatePickerDialog.OnDateSetListener toDateListener;
    Calendar calendar;
    private int dayOfMonth;
    private int month;
    private int year;
    /**
     * When hasMinDate is set, minDateMillis is the lower bound of the to-date picker. When
     * hasMaxDate is set, calendar's time is the upper bound of the from-date picker.
     */
    boolean hasMinDate;
    boolean hasMaxDate;
    long minDateMillis;
    // view declaration
    private ImageView searchButton;
    TextView fromDateText;
    TextView toDateText;
    private LinearLayout fromDateLayout;
    private LinearLayout toDateLayout;
    String selectedDate;
    RecyclerView historyRecycler;
    TripHistoryAdapter historyAdapter;
    public ImageFileHelper loadingHelper;
    //  list of trip history and grouped history items
    ArrayList<TripHistory> historyItems;
    ArrayList<TripHistory> groupedItems;
    private ArrayList<Date> uniqueDates;
    //  Empty data text view
    private MyTitleFontTextView emptyText;

    /**
     * Method will trigger when back button is pressed
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void loadData() {
        onBackPressed();
    }

    /**
     * Method called on click event of other views
     *
     * @param v View on which the event occurred
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlToDate:
                showToDatePicker();
                break;
            case R.id.rlFromDate:
                showFromDatePicker();
                break;
            case R.id.ivSearchHistory:
                searchHistory();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    /**
     * Called oncreate of the activity
     *
     * @param savedInstanceState Saved instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_trip_history));
        // The toolbar refresh icon uses its own click listener rather than onClick.
        setToolbarIcon(new BitmapDrawable(getResources(), DialogUtils.getBitmapFromDrawable(this, R.drawable.refresh)), new RefreshClickListener(this));
        loadingHelper = new ImageFileHelper(this);
        emptyText = (MyTitleFontTextView) findViewById(R.id.tvNoItemHistory);
        searchButton = (ImageView) findViewById(R.id.ivSearchHistory);
        searchButton.setOnClickListener(this);
        fromDateText = (TextView) findViewById(R.id.tvFromDate);
        toDateText = (TextView) findViewById(R.id.tvToDate);
        fromDateLayout = (LinearLayout) findViewById(R.id.rlFromDate);
        toDateLayout = (LinearLayout) findViewById(R.id.rlToDate);
        fromDateLayout.setOnClickListener(this);
        toDateLayout.setOnClickListener(this);
        historyRecycler = (RecyclerView) findViewById(R.id.history_recycler_view);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        historyItems = new ArrayList<>();
        groupedItems = new ArrayList<>();
        dateGroupPositions = new TreeSet<>();
        uniqueDates = new ArrayList<>();
        // Today's date is captured once here. Both pickers always open on it, not on a date picked
        // earlier.
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        fromDateListener = new FromDateSetListener(this);
        toDateListener = new ToDateSetListener(this);
        // The first load sends empty start and end dates.
        fetchHistory("", "");
    }

    /**
     * Method to display the empty state in history list
     *
     * @param shouldHide boolean to show or hide data view conditionally
     */
    final void setEmptyState(boolean shouldHide) {
        // true hides the empty text and shows the list. groupByDate passes true whenever at least
        // one item exists.
        if (shouldHide) {
            emptyText.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Method to load ride history from server
     * Loading Dialog is displayed while API call is initiated
     *
     * @param startDate Start date of search interval
     * @param endDate   End date of search interval
     */
    final void fetchHistory(String startDate, String endDate) {
        // Shows a loading dialog, then requests the trip history. TripHistoryCallback handles the
        // reply.
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_history), false, null);
        JSONObject mRequestObject = new JSONObject();
        try {
            mRequestObject.put("user_id", preferences.getUserId());
            mRequestObject.put("token", preferences.getSessionToken());
            // accumulate on a key not yet present stores the plain value, just like put. A second
            // accumulate on the same key would turn it into an array.
            mRequestObject.accumulate("start_date", startDate);
            mRequestObject.accumulate("end_date", endDate);
            ApiService tripHistoryApiCall = ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class);
            tripHistoryApiCall.getUserHistory(ApiClient.createJsonBody(mRequestObject)).enqueue(new TripHistoryCallback(this));
        } catch (JSONException e) {
            AppLog.logError("TripHistoryActivity_User", e);
        }
    }

    /**
     * Method to group the list of trip history items according to date
     *
     * @param items Trip history response list
     * @return sorted, grouped, Array list of trip history items
     */
    ArrayList<TripHistory> groupByDate(ArrayList<TripHistory> items) {
        // The shared lists are reset and the same groupedItems instance is returned on every call.
        groupedItems.clear();
        uniqueDates.clear();
        dateGroupPositions.clear();
        try {
            SimpleDateFormat apiFormat = responseValidator.dateFormat;
            Calendar calendarA = Calendar.getInstance();
            // Sorting comes first, so the date headers and the rows under them follow the
            // comparator's order.
            Collections.sort(items, new TripDateComparator(this));
            HashSet<Date> uniqueDatesSet = new HashSet<>();

            for (int i = 0; i < items.size(); i++) {
                // HashSet.add returns false for dates already seen, so uniqueDates keeps
                // first-seen order without duplicates.
                if (uniqueDatesSet.add(apiFormat.parse(items.get(i).getTripDate()))) {
                    uniqueDates.add(apiFormat.parse(items.get(i).getTripDate()));
                }
            }
            // Example: trips dated A, A, B give [header A, trip, trip, header B, trip] and header
            // positions {0, 3}.
            for (int i = 0; i < uniqueDates.size(); i++) {
                calendarA.setTime(uniqueDates.get(i));
                TripHistory header = new TripHistory();
                header.setDateHeader(responseValidator.dateFormat.format(uniqueDates.get(i)));
                groupedItems.add(header);
                dateGroupPositions.add(groupedItems.size() - 1);
                for (int j = 0; j < items.size(); j++) {
                    Calendar calendarB = Calendar.getInstance();
                    calendarB.setTime(apiFormat.parse(items.get(j).getTripDate()));
                    // Trips join a header only when the parsed instants are exactly equal, so
                    // grouping is as fine as the apiFormat pattern.
                    if (calendarA.getTime().compareTo(calendarB.getTime()) == 0) {
                        groupedItems.add(items.get(j));
                    }
                }
            }
        } catch (ParseException e) {
            AppLog.logError(TripHistoryActivity_User.class.getSimpleName(), e);
        }
        setEmptyState(!groupedItems.isEmpty());
        return groupedItems;
    }

    /**
     * Method to check the selected start and end dates and load the history between them
     */
    private void searchHistory() {
        // A field still showing its text_from or text_to placeholder counts as unset. When both
        // are set, the displayed texts are sent as the dates.
        if (!TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from)) && !TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_to))) {
            fetchHistory(fromDateText.getText().toString(), toDateText.getText().toString());
        } else if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from)) && TextUtils.equals(toDateText.getText().toString(), getResources().getString(R.string.text_to))) {
            DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_valid_date), this);
        } else if (TextUtils.equals(fromDateText.getText().toString(), getResources().getString(R.string.text_from))) {
            DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_from_date), this);
        } else {
            DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_to_date), this);
        }
    }

    /**
     * Method to display date picker dialog to pick from date
     * The latest selectable date is the chosen to date if set, else today
     */
    private void showFromDatePicker() {

        // The latest selectable date is calendar's time once a to-date exists, and now otherwise.
        DatePickerDialog dialog = new DatePickerDialog(this, fromDateListener, year, month, dayOfMonth);
        if (hasMaxDate)
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        else
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dialog.show();
    }

    /**
     * Method to display date picker dialog to pick to date
     * Future dates are not selectable; dates before the chosen from date are not selectable if it is set
     */
    private void showToDatePicker() {

        DatePickerDialog dialog = new DatePickerDialog(this, toDateListener, year, month, dayOfMonth);
        if (hasMinDate) {
            // Future dates are blocked in both branches. A from-date also sets the earliest
            // selectable day.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.getDatePicker().setMinDate(minDateMillis);
        } else {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();

    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        if (isEnabled)
            showGpsDialog();
        else
            dismissGpsDialog();
    }

    /**
     * Method to compare date and check if 'to date' is lesser than 'from date'
     *
     * @param from Date
     * @param to   Date
     * @return negative if 'to' is before 'from', positive if after, 0 if equal or not parsable
     */
    int compareDates(String from, String to) {
        // Both strings are parsed with dateFormat, the same format used for the date headers.
        try {
            SimpleDateFormat format = responseValidator.dateFormat;
            Date fromD = format.parse(from);
            Date toD = format.parse(to);
            return toD.compareTo(fromD);
        } catch (ParseException ex) {
            AppLog.logError(TripHistoryActivity_User.class.getSimpleName(), ex);
        }
        // 0 covers both equal dates and unparsable input, so callers cannot tell them apart.
        return 0;
    }

    @Override
    public void onClientApproved() {
        onDataLoadStart();
    }

    @Override
    public void onInternetConnectionChanged(boolean connected) {
        if (connected)
            dismissInternetDialog();
        else
            showInternetDialog();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadEnd();
    }

}
