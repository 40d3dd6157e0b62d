/*
 * Shows one past trip: its route map, addresses, fare, time, distance, date, driver and rating.
 * onCreate reads trip_id and unit from the intent and requests the map; onMapReady configures the
 * map, and only then does fetchTripDetail post the request, so googleMap exists when results are
 * drawn. bindTripDetail, drawRoutePath and loadDriverInfo fill the screen from a
 * TripHistoryDetailResponse, and bindTripDetail must run before drawRoutePath because it creates
 * the polyline options that route points are added to. The rate row opens a feedback dialog whose
 * submit button posts the rating, and showInvoiceDialog builds an invoice from tripInfo and
 * currentUserInfo.
 */
package com.lansavo.user;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansavo.user.adapter.InvoiceAdapter;
import com.lansavo.user.components.CustomEventMapView;
import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.components.MyFontTextViewMedium;
import com.lansavo.user.model.BookingModel;
import com.lansavo.user.model.CityType;
import com.lansavo.user.model.Provider;
import com.lansavo.user.response.TripHistoryDetailResponse;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * DETAILED VIEW HISTORY ACTIVITY
 */
public class TripHistoryDetailActivity_User extends BaseActivity implements OnMapReadyCallback
{

    /**
     * A static flag shared by every instance; it is written only through setActive.
     */
    static boolean isInvoiceShowing;
    private CustomEventMapView mapView;
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Rebuilt on each bindTripDetail call; drawRoutePath appends the route points and drawRoute
     * hands the options to the map.
     */
    private com.google.android.gms.maps.model.PolylineOptions routePolyline;
    private FrameLayout mapFrameLayout;
    private TextView fareDestView, fareSourceView, costView, tripTimeView, distanceView, dateView, createTimeView;
    private TextView driverNameView, tripNumberView;
    private ImageView driverPhotoView, fullScreenButton;
    private LinearLayout detailsLayout, fromToLayout;
    /**
     * Holds only the pickup and destination positions, not the route path; zoomToRoute uses them
     * for the camera bounds.
     */
    private ArrayList<LatLng> routePoints;
    private com.google.android.gms.maps.model.Marker pickupMarker;
    private com.google.android.gms.maps.model.Marker destinationMarker;
    String tripId;
    /**
     * The display text for the intent's "unit" extra; it labels the distance on the main screen,
     * while the invoice uses the trip's own unit.
     */
    private String distanceUnit;
    LinearLayout rateLayout;
    Dialog feedbackDialog;
    private MyFontTextView dialogDriverNameView;
    private RatingBar feedbackRatingBar;
    private MyFontEdittextView feedbackCommentView;
    private MyFontButton feedbackSubmitButton;
    CityType currentUserInfo;
    /**
     * showInvoiceDialog fills its fields only when both tripInfo and currentUserInfo are non-null;
     * otherwise the dialog shows the bare layout.
     */
    BookingModel tripInfo;
    String currencyText;
    /**
     * Must be set before bindTripDetail or showInvoiceDialog runs, since both call format on it.
     */
    NumberFormat priceFormat;
    /**
     * Filled in onCreate with the map frame's on-screen x and y.
     */
    private int[] screenLocation = new int[2];

    private void showFeedbackDialog()
    {
        // Stops a second dialog from opening while one is showing; after the dialog is dismissed,
        // the next tap builds a fresh one.
        if (feedbackDialog != null && feedbackDialog.isShowing()) return;
        feedbackDialog = new Dialog(this);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.dialog_feedback_history);

        dialogDriverNameView = (MyFontTextView) feedbackDialog.findViewById(R.id.tvDriverNameDialog);
        feedbackRatingBar = (RatingBar) feedbackDialog.findViewById(R.id.feedbackDialogRatingBar);
        feedbackCommentView = (MyFontEdittextView) feedbackDialog.findViewById(R.id.etDialogComment);
        feedbackSubmitButton = (MyFontButton) feedbackDialog.findViewById(R.id.btnDialogSubmitFeedback);

        // The submit tap goes to this activity's onClick, which checks the rating before calling
        // submitFeedback.
        feedbackSubmitButton.setOnClickListener(this);

        // Copies the driver name that loadDriverInfo already put on the main screen.
        dialogDriverNameView.setText(driverNameView.getText().toString());
        // Window attributes are changed after setContentView so the dialog spans the full width;
        // the transparent background lets the layout's own shape show.
        WindowManager.LayoutParams lp = feedbackDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        feedbackDialog.getWindow().setAttributes(lp);
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        feedbackDialog.show();
    }

    /**
     * Builds a new dialog on each call. It hides the done button, shows a download button, and
     * hides the total until trip data is confirmed.
     */
    final void showInvoiceDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_invoice);
        ImageView paymentImage = (ImageView)dialog.findViewById(R.id.ivPaymentImage);
        final TextView paymentWithView = (TextView) dialog.findViewById(R.id.tvPaymentWith);
        TextView invoiceNumberView = (TextView)dialog.findViewById(R.id.tvInvoiceNumber);
        TextView tripTypeView = (MyFontTextViewMedium) dialog.findViewById(R.id.tvInvoiceTripType);
        TextView minFareView = (MyFontTextView)dialog.findViewById(R.id.tvInvoiceMinFareApplied);
        MyFontButton doneButton = (MyFontButton) dialog.findViewById(R.id.btnInvoiceDone);
        doneButton.setVisibility(View.GONE);
        Button download = (MyFontButton) dialog.findViewById(R.id.btn_invoicedownload);
        download.setVisibility(View.VISIBLE);
        download.setOnClickListener(new InvoiceDownloadClickListener(this));
        TextView distanceView = (TextView)dialog.findViewById(R.id.tvInvoiceDistance);
        TextView tripTimeView = (TextView)dialog.findViewById(R.id.tvInvoiceTripTime);
        RecyclerView invoiceRecyclerView = (RecyclerView)dialog.findViewById(R.id.rcvInvoice);
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        invoiceRecyclerView.setNestedScrollingEnabled(false);
        TextView invoiceTotal = (TextView)dialog.findViewById(R.id.tvInvoiceTotal);
        TextView totalTextView = (TextView)dialog.findViewById(R.id.tvTotalText);
        totalTextView.setVisibility(View.GONE);
        invoiceTotal.setVisibility(View.GONE);
        LinearLayout invoiceInfoLayout = (LinearLayout) dialog.findViewById(R.id.llInvoiceInfo);
        invoiceInfoLayout.setBackgroundColor(android.support.v4.content.res.ResourcesCompat.getColor(
                getResources(), R.color.color_white, null));
        // View.setElevation exists only from API 21, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            invoiceInfoLayout.setElevation(0);
        }

        if (tripInfo!= null&&currentUserInfo!=null)
        {
            String distanceUnit = DialogUtils.getUnitText(this, tripInfo.getDistanceUnit());
            // The minimum-fare note appears only when the flag is 1 and the trip type is 0; for
            // example, an airport trip (type 11) with the flag set shows no note.
            if (tripInfo.getMinFareFlag() == 1&&tripInfo.getTripType()==0) {
                minFareView.setVisibility(View.VISIBLE);
                minFareView.setText(String.valueOf(getResources().getString(R.string.start_min_fare)+" "
                        +priceFormat.format(currentUserInfo.getMinFare())+" "+getResources().getString(R.string.text_applied)));
            }
            // A payment type of 1 means cash; any other value shows the card icon and text.
            if (tripInfo.getPaymentType() == 1) {
                paymentImage.setImageDrawable(android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.cash));
                paymentWithView.setText(getResources().getString(R.string.text_payment_with_cash));
            } else {
                paymentImage.setImageDrawable(android.support.v7.content.res.AppCompatResources.getDrawable(this, R.drawable.card));
                paymentWithView.setText(getResources().getString(R.string.text_payment_with_card));
            }
            invoiceNumberView.setText(tripInfo.getInvoiceNumber());
            // Uses the trip's own distance unit, not the one passed in the intent. The distance is
            // printed raw, without oneDecimalFormat.
            distanceView.setText(tripInfo.getDistance() +
                    " "+distanceUnit);
            tripTimeView.setText(tripInfo.getTripTime() +
                    " "+ getResources().getString(R.string.text_unit_mins));
            // The currency symbol is joined directly to the raw total, without priceFormat.
            invoiceTotal.setText(tripInfo.getCurrencySymbol() +
                    tripInfo.getTotalFare());
            // The total row is shown only here, once trip data is known to be present.
            invoiceTotal.setVisibility(View.VISIBLE);
            totalTextView.setVisibility(View.VISIBLE);
            // Trip type codes: 11 airport, 12 zone, 13 city
            switch (tripInfo.getTripType()) {
                case 11:
                    tripTypeView.setVisibility(View.VISIBLE);
                    tripTypeView.setText(getResources().getString(R.string.text_airport_trip));
                    break;
                case 12:
                    tripTypeView.setVisibility(View.VISIBLE);
                    tripTypeView.setText(getResources().getString(R.string.text_zone_trip));
                    break;
                case 13:
                    tripTypeView.setVisibility(View.VISIBLE);
                    tripTypeView.setText(getResources().getString(R.string.text_city_trip));
                    break;
                // Types other than 11, 12 and 13, including 0, fall back to the fixed-price label,
                // or hide the row if the price is not fixed.
                default:
                    if (tripInfo.isFixedPrice()) {
                        tripTypeView.setVisibility(View.VISIBLE);
                        tripTypeView.setText(getResources().getString(R.string.text_fixed_price));
                    } else {
                        tripTypeView.setVisibility(View.GONE);
                    }
                    break;
            }
            if (invoiceRecyclerView != null)
            {
                InvoiceAdapter adapter = new InvoiceAdapter(
                        responseValidator.buildFareItems(this, tripInfo, currentUserInfo, priceFormat));
                invoiceRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        // The width is set after setContentView and before show, so the dialog opens full width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /*
     * CONFIGURING THE HISTORY MAP
     */
    private void configureMap()
    {
        // Rotation gestures and the my-location button are turned off for this static history
        // view.
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setOnMarkerClickListener(new TripMapMarkerClickListener(this));
        googleMap.setOnMapLoadedCallback(new MapReadyListener(this));
        // The request starts only after the map is ready, so drawMarkers and drawRoute always have
        // a non-null googleMap.
        fetchTripDetail(tripId);
    }

    static void setActive(boolean isActive)
    {
        isInvoiceShowing = isActive;
    }

    private void drawRoute()
    {
        // Each call adds a new polyline to the map from the current options.
        googleMap.addPolyline(routePolyline);
    }

    /*
     * HANDLING FULLSCREEN ACTION
     */
    private void toggleDetails()
    {
        // Both layouts switch together based on fromToLayout's state, so they stay in step: when
        // they are hidden the map fills the screen, and a second tap restores them.
        if (fromToLayout.getVisibility() == View.VISIBLE)
        {
            detailsLayout.setVisibility(View.GONE);
            fromToLayout.setVisibility(View.GONE);
        }
        else
        {
            detailsLayout.setVisibility(View.VISIBLE);
            fromToLayout.setVisibility(View.VISIBLE);
        }
    }

    private String getYesterdayDate()
    {
        // Yesterday is taken from the device clock and formatted with the same dateFormat, so
        // updateDateText can compare it as a string.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return responseValidator.dateFormat.format(cal.getTime());
    }

    /*
     *
     * SUBMITTING FEEDBACKS
     */

    private void submitFeedback()
    {
        DialogUtils.showLoadingDialog(this,
                getResources().getString(R.string.msg_waiting_for_ratting), false,null);

        // The request body carries user_id, trip_id, the comment text, the star rating as a float,
        // and the session token.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id",preferences.getUserId());
            json.put("trip_id",tripId);
            json.put("review",feedbackCommentView.getText().toString());
            json.put("rating",feedbackRatingBar.getRating());
            json.put("token",preferences.getToken());
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class).giveRating(ApiClient.createJsonBody(json))
                    .enqueue(new RatingResponseCallback(this));
        } catch (JSONException e) {
            AppLog.logError("FeedbackFragment",e);
        }

    }

    private void initRoutePolyline()
    {
        // New options drop any points added by an earlier bind, so a repeated fetch does not add
        // to the old path.
        routePolyline = new com.google.android.gms.maps.model.PolylineOptions();
        routePolyline.color(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.color_app_red_path, null));
        // The line width is 15 pixels.
        routePolyline.width(15.0f);
    }

    @Override
    public void loadData()
    {
        // Loading data on this screen only means leaving it through onBackPressed.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The slide animation runs after super.onBackPressed, so it applies to closing this
        // screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        switch (viewId)
        {
            case R.id.ivFullScreen:
                toggleDetails();
                break;
            case R.id.llHistoryRate:
                showFeedbackDialog();
                break;
            case R.id.btnDialogSubmitFeedback:
                // A rating of 0 stars shows a prompt instead of sending a request; the comment may
                // be empty.
                if (feedbackRatingBar.getRating() != 0.0f)
                {
                    submitFeedback();
                }
                else
                {
                    DialogUtils.showMessage(getResources().getString(R.string.msg_give_ratting),
                            this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_detail);

        setupToolbar();
        setTitle(getResources().getString(R.string.text_trip_history_detail));

        Bundle bundle = getIntent().getExtras();
        // If the intent has no extras, tripId and distanceUnit stay null.
        if (bundle != null)
        {
            tripId = bundle.getString("trip_id");
            distanceUnit = DialogUtils.getUnitText(this, bundle.getInt("unit"));
        }

        mapFrameLayout = (FrameLayout) findViewById(R.id.mapFrameLayout);
        mapView = (CustomEventMapView) findViewById(R.id.mapView);
        // The map loads asynchronously; onMapReady continues the setup once the map is available.
        mapView.getMapAsync(this);

        costView = (TextView) findViewById(R.id.tvHistoryDetailCost);
        fareDestView = (TextView) findViewById(R.id.tvFareDest);
        tripTimeView = (TextView) findViewById(R.id.tvHistoryDetailTripTime);
        distanceView = (TextView) findViewById(R.id.tvHistoryDetailDistance);
        createTimeView = (TextView) findViewById(R.id.tvHistoryTripCreateTime);
        fareSourceView = (TextView) findViewById(R.id.tvFareSrc);
        dateView = (TextView) findViewById(R.id.tvHistoryDetailDate);

        driverNameView = (TextView) findViewById(R.id.tvHistoryDetailDriverName);
        driverPhotoView = (ImageView) findViewById(R.id.ivHistoryDetailPhotoDialog);
        tripNumberView = (TextView) findViewById(R.id.tvHistoryTripNumber);
        rateLayout = (LinearLayout) findViewById(R.id.llHistoryRate);
        detailsLayout = (LinearLayout) findViewById(R.id.llDetails);
        fromToLayout = (LinearLayout) findViewById(R.id.llFromAndTo);
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);
        // The full-screen button, the rate row and the trip number all route to onClick, which has
        // cases only for the first two.
        fullScreenButton.setOnClickListener(this);

        routePoints = new ArrayList<>();

        rateLayout.setOnClickListener(this);

        tripNumberView.setOnClickListener(this);

        // The MapView needs each lifecycle event forwarded to it: onCreate here, and onResume,
        // onPause and onDestroy in their matching overrides.
        mapView.onCreate(savedInstanceState);
        mapFrameLayout.getLocationOnScreen(screenLocation);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The connectivity listener is registered again on every resume.
        setConnectivityListener(TripHistoryDetailActivity_User.this);
        mapView.onResume();
    }

    /**
     * dateText must be in dateFormat. It is compared as a string with today's and yesterday's
     * dates, so a trip made today shows the today label, one from the day before shows the
     * yesterday label, and any other shows an ordinal day plus the time.
     */
    private void updateDateText(String dateText)
    {
        Date currentDate = new Date();
        String todayDate = responseValidator.dateFormat.format(currentDate);
        AppLog.logInfo("DATE", todayDate);
        if (dateText.equals(todayDate))
        {
            dateView.setText(getResources().getString(R.string.text_today));
        }
        else if (dateText.equals(getYesterdayDate()))
        {
            dateView.setText(getResources().getString(R.string.text_yesterday));
        }
        else
        {
            try
            {
                // If parsing fails, the error is logged and dateView keeps its previous text.
                Date date = responseValidator.dateFormat.parse(dateText);
                // Integer.valueOf needs dayOfMonthFormat to produce digits only, or it throws
                // NumberFormatException.
                int day = Integer.valueOf(responseValidator.dayOfMonthFormat.format(date));
                String mDate = DialogUtils.getOrdinalDay(day);
                dateView.setText(mDate + " " + responseValidator.timeFormat.format(date));
            }
            catch (ParseException e)
            {
                AppLog.logError("HistoryDetailActivity", e);
            }
        }
    }

    /*
     *
     * FETCHING TRIP DETAIL
     */
    private void fetchTripDetail(String tripId)
    {
        DialogUtils.showLoadingDialog(this,
                getResources().getString(R.string.msg_waiting_for_detail_history), false, null);

        JSONObject json = new JSONObject();
        try
        {
            json.put("user_id",preferences.getUserId());
            json.put("token",preferences.getToken());
            json.put("trip_id",tripId);
            ApiClient.getRetrofit(getApplicationContext())
                    .create(ApiService.class).getTripDetail(ApiClient.createJsonBody(json))
                    .enqueue(new TripDetailResponseCallback(this));
        }
        catch (JSONException e)
        {
            AppLog.logError("HistoryDetailActivity", e);
        }
    }

    private void drawMarkers(LatLng pickupCoordinates, LatLng destCoordinates)
    {
        // Clearing first makes the camera bounds cover only the markers from this call.
        routePoints.clear();
        if (pickupCoordinates != null)
        {
            // Each marker is created once, and later calls just move it.
            if (pickupMarker == null)
            {
                com.google.android.gms.maps.model.BitmapDescriptor pickupIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(DialogUtils.getMarkerBitmap(android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.pickup_icon, null)));
                com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                markerOptions.position(pickupCoordinates);
                markerOptions.title(getResources().getString(R.string.text_from));
                markerOptions.icon(pickupIcon);
                // The anchor at (0.5, 0.5) centres the icon on the coordinate instead of placing
                // it on its bottom edge.
                markerOptions.anchor(0.5f, 0.5f);
                pickupMarker = googleMap.addMarker(markerOptions);
            }
            else pickupMarker.setPosition(pickupCoordinates);
            routePoints.add(pickupCoordinates);
        }
        if (destCoordinates != null)
        {
            if (destinationMarker == null)
            {
                com.google.android.gms.maps.model.BitmapDescriptor destIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(DialogUtils.getMarkerBitmap(android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.destination_icon, null)));
                com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                markerOptions.position(destCoordinates);
                markerOptions.title(getResources().getString(R.string.text_to));
                markerOptions.icon(destIcon);
                markerOptions.anchor(0.5f, 0.5f);
                destinationMarker = googleMap.addMarker(markerOptions);
            }
            else destinationMarker.setPosition(destCoordinates);
            routePoints.add(destCoordinates);
        }
        // The camera moves without animation, then the route is drawn.
        zoomToRoute(false, routePoints);
    }

    /**
     * Each route entry is read as [latitude, longitude] from index 0 and index 1; a shorter entry
     * throws IndexOutOfBoundsException. The (Double) casts throw ClassCastException if the lists
     * hold any other Number type. A trip booked without a destination has no destination point,
     * and drawMarkers then gets null for it.
     */
    void drawRoutePath(TripHistoryDetailResponse response)
    {
        // With no route list, no path points are added, but the markers are still drawn.
        if (response.getStartTripToEndTripLocations() != null)
        {
            List<List<Double>> routeList = response.getStartTripToEndTripLocations();
            for (int i = 0, size = routeList.size(); i < size; i++)
            {
                List<Double> coordinate = routeList.get(i);
                LatLng position = new LatLng(coordinate.get(0), coordinate.get(1));
                routePolyline.add(position);
            }
        }

        BookingModel bookingDetail = response.getTrip();
        // The pickup point must hold at least two values, latitude at index 0 and longitude at
        // index 1.
        LatLng pickupCoordinates = new LatLng((Double) bookingDetail.getPickupCoordinates().get(0), (Double) bookingDetail.getPickupCoordinates().get(1));
        // A destination list with fewer than two values gives null, and drawMarkers then skips
        // that marker.
        LatLng destCoordinates = bookingDetail.getDestinationCoordinates().size() < 2 ? null : new LatLng((Double) bookingDetail.getDestinationCoordinates().get(0), (Double) bookingDetail.getDestinationCoordinates().get(1));
        drawMarkers(pickupCoordinates, destCoordinates);
    }

    /*
     *
     * Network Connectivity Listener
     */
    @Override
    public void onGpsConnectionChanged(boolean isEnabled)
    {
        // The GPS dialog is shown while GPS is off and dismissed once it is on again.
        if (isEnabled)
        {
            dismissGpsDialog();
        }
        else
        {
            showGpsDialog();
        }
    }

    @Override
    public void onClientApproved()
    {
        // Approval starts the base activity's data-load step.
        onDataLoadStart();
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap gmap)
    {
        googleMap = gmap;
        configureMap();
    }

    private void zoomToRoute(boolean isAnimated, ArrayList<LatLng> routePoints)
    {
        // LatLngBounds.Builder.build throws on an empty builder, so the bounds are built only
        // inside the size check below.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int index = 0, size = routePoints.size(); index < size; index++)
        {
            builder.include(routePoints.get(index));
        }
        final float density = getResources().getDisplayMetrics().density;
        if (routePoints.size() > 0)
        {
            LatLngBounds routeBounds = builder.build();
            com.google.android.gms.maps.CameraUpdate update;
            // newLatLngBounds takes padding in pixels: 180 on this branch, and 0 otherwise, which
            // lets the markers sit on the map's edge.
            if (density > 240)
            {
                update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(routeBounds, 180);
            }
            else
            {
                update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(routeBounds, 0);
            }
            if (isAnimated) googleMap.animateCamera(update);
            else googleMap.moveCamera(update);
            // The polyline is added only when at least one marker point exists, after the camera
            // has moved.
            drawRoute();
        }
    }

    void loadDriverInfo(Provider providerInfo)
    {
        // First and last names are joined with a single space.
        driverNameView.setText(providerInfo.getFirstName() + " " + providerInfo.getLastName());

        // The base image URL comes from the system property "lansavo.image_url" and falls back to
        // a built-in default; the picture path is appended as is.
        com.squareup.picasso.RequestCreator requestCreator = PicassoHolder.getPicasso(this).load(System.getProperty("lansavo.image_url", "https://www.rideshare.example/") + providerInfo.getPicture());
        // The photo is scaled to 200 by 200 pixels, and the ellipse drawable shows while it loads.
        requestCreator.resize(200, 200);
        requestCreator.placeholder(R.drawable.ellipse);
        requestCreator.into(driverPhotoView);
    }

    void bindTripDetail(TripHistoryDetailResponse response)
    {
        BookingModel bookingModel = response.getTrip();
        // This must come before drawRoutePath, which adds points to routePolyline.
        initRoutePolyline();
        costView.setText(priceFormat.format(bookingModel.getTotalFare()));
        fareDestView.setText(bookingModel.getDestinationAddress());
        fareSourceView.setText(bookingModel.getSourceAddress());
        tripTimeView.setText(bookingModel.getTripTime() + " " + getResources().getString(R.string.text_unit_mins));
        // The main screen rounds the distance with oneDecimalFormat and uses the intent's unit
        // text.
        distanceView.setText(responseValidator.oneDecimalFormat.format(bookingModel.getDistance()) + " " + distanceUnit);
        Date tripCreateDate = null;
        try
        {
            tripCreateDate = responseValidator.utcFormat.parse(bookingModel.getTripDate());
        }
        catch (ParseException e)
        {
            // If the trip date cannot be parsed, the current time is used, so the date rows are
            // still filled and the trip shows as today.
            tripCreateDate = new Date();
            AppLog.logError(TripHistoryDetailActivity_User.class.getSimpleName(), e);
        }
        createTimeView.setText(responseValidator.dayMonthYearFormat.format(tripCreateDate));
        // The date is reformatted with dateFormat so updateDateText's string comparison matches
        // the same pattern.
        updateDateText(responseValidator.dateFormat.format(tripCreateDate));
        tripNumberView.setText(getResources().getString(R.string.text_trip_number) + bookingModel.getTripNumber());

        // The rate row appears only when neither the provider nor the user has rated yet.
        if (bookingModel.getProviderRated() == 0 && bookingModel.getUserRated() == 0)
        {
            rateLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            rateLayout.setVisibility(View.GONE);
        }

        // The invoice flag takes precedence over the invoice-link flag; if neither is 1, no
        // toolbar button is added.
        if(bookingModel.getInvoiceFlag() == 1)
        {
            setToolbarButton(getResources().getString(R.string.text_invoice),new TripDetailClickListener(this));
        }
        else if(bookingModel.getInvoiceLinkFlag() == 1)
        {
            setToolbarButton(getResources().getString(R.string.text_invoice),new TripDetailInvoiceLinkClickListener(this));
        }
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected)
    {
        // The internet dialog is shown while offline and dismissed when the connection returns.
        if (isConnected)
        {
            dismissInternetDialog();
        }
        else
        {
            showInternetDialog();
        }
    }

    @Override
    public void onClientDeclined()
    {
        // A declined client ends the base activity's data-load step.
        onDataLoadEnd();
    }

}
