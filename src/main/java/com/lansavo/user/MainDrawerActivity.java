/*
 * Hosts the signed-in user's main screen: a top-sheet drawer with a three-column menu grid, and
 * one container whose fragment is swapped between map, trip, invoice, feedback and payment-success
 * screens. onCreate builds the drawer and location helpers, then asks for location permission, and
 * showCurrentScreen runs only once that permission is held. Location fixes pass through a Kalman
 * filter into currentLocation before a registered LocationListener sees them. During a trip,
 * startTracking runs a task every five seconds until stopTracking, which onStop calls. Each dialog
 * is kept in a field and is not rebuilt while it is showing.
 */
package com.lansavo.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lansavo.user.activity.menu.MenuActivity;
import com.lansavo.user.adapter.DrawerMenuAdapter;
import com.lansavo.user.adapter.PlacesAutocompleteAdapter;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.components.ChoiceDialog;
import com.lansavo.user.components.ConfirmDialog;
import com.lansavo.user.components.MyAppTitleFontTextView;
import com.lansavo.user.components.MyFontButton;
import com.lansavo.user.components.TopSheet.TopSheetBehavior;
import com.lansavo.user.interfaces.RecyclerClickListener;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.trip.InvoiceFragment;
import com.lansavo.user.trip.FeedbackFragment;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.trip.PaymentSuccessFragment;
import com.lansavo.user.trip.TripFragment;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.GridItemDecoration;
import com.lansavo.user.utils.LocationHelper;
import com.lansavo.user.utils.LocationKalmanFilter;
import com.google.android.gms.common.ConnectionResult;

import java.text.DecimalFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>MainDrawerActivity</h1>
 * <p>
 * This MainDrawerActivity class has the functionalities of the drawer and contains
 * the sub classes which are used to handle the trip and its cancel status.
 */

public class MainDrawerActivity extends BaseActivity implements LocationHelper.ActivityListener {


    /**
     * The fragment container, laid out below the toolbar or from the top of the screen by the two
     * reset methods; onCreate must set it before requestLocationPermission, because
     * showCurrentScreen can reach resetContainerBelowToolbar.
     */
    private FrameLayout containFrame;
    LinearLayout drawerBackground;
    /**
     * collapseDrawer and onBackPressed treat state 3 as the state to collapse from; collapsing
     * sets state 4.
     */
    TopSheetBehavior drawerBehavior;
    /**
     * Null until the first fix; from then on the same object is reused and only its latitude,
     * longitude and accuracy are overwritten with filtered values.
     */
    public Location currentLocation;
    public LocationHelper locationHelper;
    public PlacesAutocompleteAdapter placesAdapter;
    private InternetStateListener internetStateListener;
    /**
     * Static so that the static nested CallbackHandler can reach it; one value is shared by every
     * instance of this activity.
     */
    private static StatusPollListener statusPollListener;
    private LocationListener locationListener;
    /**
     * Guards startTracking and stopTracking so that at most one scheduler is running at a time.
     */
    public boolean scheduleRunning;
    int selectedDrawerItem;
    private ScheduledExecutorService scheduler;
    ChoiceDialog logoutDialog;
    private ConfirmDialog permissionDialog;
    /**
     * timerHandler and timerRunnable are assigned by the DriverDetailDialog constructor and
     * cleared of callbacks in dismissTripDialog.
     */
    Handler timerHandler;
    Runnable timerRunnable;
    public MainDrawerActivity.DriverDetailDialog driverDialog;
    /**
     * Created while the activity object is constructed, so the no-argument Handler binds to the
     * looper of that thread.
     */
    CallbackHandler handler = new CallbackHandler();
    /**
     * Set back to 0 whenever the driver dialog is dismissed, so the next dialog starts from zero.
     */
    int elapsedSeconds = 0;
    private LocationKalmanFilter locationFilter;
    private ChoiceDialog cancelDialog;
    private CancelTripListener cancelTripListener;
    /**
     * Number formats of the trip screen: the distance with two decimals, the time in whole minutes.
     */
    public final TripFormats formatter = new TripFormats();

    /**
     * DecimalFormat rounds half-even by default: a distance of 3.456 prints as "3.46", a time of
     * 12.6 as "13" and 12.5 as "12".
     */
    public static class TripFormats {
        public final DecimalFormat distanceFormat = new DecimalFormat("0.00");
        public final DecimalFormat timeFormat = new DecimalFormat("0");
    }

    /**
     * Acts only in state 3; in any other state the sheet is left as it is. onBackPressed and
     * onStop call this.
     */
    public void collapseDrawer() {
        if (drawerBehavior.getState() == 3) {
            drawerBehavior.setState(4);
        }
    }

    public void openMenu() {
        startActivity(new Intent(this, MenuActivity.class));
    }

    final void openProfile() {
        startActivity(new Intent(this, ProfileActivity_user.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openReferral() {
        startActivity(new Intent(this, ReferralDisplayActivtiy.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openPayment() {
        Intent intent = new Intent(this, PaymentActivity_User.class);
        // Tells the payment screen that it was opened from the drawer.
        intent.putExtra("is_click_inside_drawer", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openSettings() {
        startActivity(new Intent(this, SettingActivity_User.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openTripHistory() {
        startActivity(new Intent(this, TripHistoryActivity_User.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openBooking() {
        startActivity(new Intent(this, BookingActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openContactUs() {
        startActivity(new Intent(this, ContactUsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The close icon and the dimmed background share one click listener, and the logout button has
     * its own.
     */
    private void setupDrawer() {

        LinearLayout llDrawer = (LinearLayout) findViewById(R.id.llDrawer);
        drawerBackground = (LinearLayout) findViewById(R.id.llDrawerBg);
        drawerBehavior = TopSheetBehavior.from(llDrawer);
        drawerBehavior.setTopSheetCallback(new DrawerSheetCallback(this));

        findViewById(R.id.ivClosedDrawerMenu).setOnClickListener(new MainDrawerMenuClickListener(this));

        findViewById(R.id.btnLogOut).setOnClickListener(new DrawerClickListener(this));

        drawerBackground.setOnClickListener(new MainDrawerMenuClickListener(this));


        DrawerMenuAdapter drawerCustomAdapter = new DrawerMenuAdapter(this);
        RecyclerView drawerRecycler = (RecyclerView) findViewById(R.id.listViewDrawer);
        // Three menu items per row; the spacing between cells comes from the dimen_bill_line
        // dimension.
        drawerRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        int patchDistance = getResources().getDimensionPixelOffset(R.dimen.dimen_bill_line);
        drawerRecycler.addItemDecoration(new GridItemDecoration(patchDistance));
        drawerRecycler.setAdapter(drawerCustomAdapter);
        // Taps are caught by a touch listener on the RecyclerView, not by the adapter, and then
        // handed to MainDrawerItemClickListener.
        drawerRecycler.addOnItemTouchListener(new RecyclerClickListener(this, drawerRecycler, new MainDrawerItemClickListener(this)));
    }

    /**
     * Picks the map unless the surge level is 1 and a trip id is stored. With surge level 1 and a
     * stored id, status code 1 opens the invoice and any other code opens the trip screen. An
     * empty id, as set by resetTripData, always leads to the map.
     */
    private void showCurrentScreen() {
        int statusCode = TripState.getInstance().getSurgeLevel();
        if ((statusCode != 1) || TextUtils.isEmpty(preferences.getTripId())) {
            showMapFragment();
            return;
        }
        // The variable is reused here for the trip status code, replacing the surge level.
        statusCode = TripState.getInstance().getStatusCode();
        if (statusCode == 1)
            showInvoiceFragment();
        else
            showTripFragment();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 32:
                // Only RESULT_OK tells the map fragment that GPS is now on; other results leave it
                // unchanged.
                if (resultCode != RESULT_OK)
                    return;
                HomeFragment selectAddressFragment =
                        (HomeFragment) getSupportFragmentManager().findFragmentByTag("MapFragment");
                selectAddressFragment.setGpsEnabled(true);
                break;
            // 2 is the request code of the location permission request
            case 2:
                requestLocationPermission();
                break;
        }
    }

    /**
     * Asks only when both coarse and fine location are missing; if either one is granted, the
     * current screen is shown at once. Code 2 is the code that onRequestPermissionsResult accepts.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        } else {
            showCurrentScreen();
        }
    }

    /**
     * Clearing the field lets the next showTripCancelledDialog build a new dialog; a dialog that
     * is not showing is left in the field.
     */
    final void dismissCancelDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    /**
     * Clearing the field matters because both permission dialogs refuse to open while the dialog
     * in this field is showing.
     */
    final void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerBehavior.getState() == 3)
            collapseDrawer();
        else
            showExitDialog(this);
    }

    /**
     * setupDrawer must run before anything that touches drawerBehavior, and the permission request
     * comes last because it can already swap fragments into containFrame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        setupToolbar();
        setToolbarNavIcon(false);
        setupDrawer();
        locationHelper = new LocationHelper(this);
        locationHelper.setActivityListener(this);
        containFrame = (FrameLayout) findViewById(R.id.contain_frame);
        locationFilter = new LocationKalmanFilter(25f);
        placesAdapter = new PlacesAutocompleteAdapter(this);
        requestLocationPermission();
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
        if (locationListener != null)
            locationListener.onLocation(location);
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    /**
     * An empty result array, as when the request is interrupted, is ignored, and so is any request
     * code other than 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0)
            return;
        if (requestCode != 2)
            return;
        handlePermissionResult(grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so these callbacks come back to this activity each time it
        // returns to the foreground.
        setClientStatusListener(this);
        setConnectivityListener(this);
        AppLog.logInfo(TAG, " onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        collapseDrawer();
        // stopTracking blocks this thread until the scheduler ends, for up to 60 seconds and then
        // 60 more.
        stopTracking();
    }


    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        // The GPS dialog stays hidden while GPS is on and comes back when it is off.
        if (isEnabled)
            dismissGpsDialog();
        else
            showGpsDialog();
    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit. A back stack entry named by the
     * tag is added only on request, and commit schedules the swap rather than running it at once.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animate, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animate)
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        if (addToBackStack)
            ft.addToBackStack(tag);
        ft.replace(R.id.contain_frame, fragment, tag);
        ft.commit();
    }

    /**
     * On the first fix currentLocation becomes the same object as location, so the listener in
     * onLocationChanged then gets the filtered coordinates; for later fixes it gets the raw
     * location.
     */
    private void updateLocation(Location location) {
        if (location == null)
            return;

        if (currentLocation == null)
            currentLocation = location;
        // Latitude, longitude, accuracy and fix time go into the filter, and the filter's output
        // is copied back.
        locationFilter.update(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
        currentLocation.setLatitude(locationFilter.getLatitude());
        currentLocation.setLongitude(locationFilter.getLongitude());
        currentLocation.setAccuracy(locationFilter.getAccuracy());
    }

    @Override
    public void onClientApproved() {
        onDataLoadStart();
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        // The registered screen hears of the change before the internet dialog is shown or
        // dismissed.
        if (internetStateListener != null)
            internetStateListener.onStateChanged(isConnected);
        if (isConnected)
            dismissInternetDialog();
        else
            showInternetDialog();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadEnd();
    }

    /**
     * Nulling the field lets showDriverDialog build a fresh dialog, and with it a fresh timer,
     * next time.
     */
    public void dismissTripDialog() {
        if (driverDialog != null && driverDialog.isShowing()) {
            // Removes the pending timer before dismissing, so it cannot fire for a closed dialog.
            // timerHandler is set by the DriverDetailDialog constructor, so it exists whenever
            // driverDialog is showing.
            timerHandler.removeCallbacks(timerRunnable);
            elapsedSeconds = 0;
            driverDialog.dismiss();
            driverDialog = null;
        }
    }

    /**
     * Error 899 of createtrip: a ride is already booked, so the map asks for its status.
     */
    public void handleError899() {
        DialogUtils.showErrorToast(899, this);
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("MapFragment");
        // Nothing is checked if the map fragment is not attached.
        if (homeFragment != null)
            homeFragment.checkTripStatus(preferences.getTripId());
    }

    /**
     * After a ride was booked or scheduled from the map the toolbar shows the menu icon again.
     */
    public void onTripScheduled() {
        setToolbarNavIcon(false);
    }

    /**
     * The trip is over for this client (cancelled by the driver): its id and addresses go.
     */
    public void resetTripData() {
        // An empty trip id makes showCurrentScreen choose the map.
        preferences.setTripId("");
        database.reset();
    }

    public void dialNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }


    @Override
    public void onConnectionSuspended(int i) {
        AppLog.logInfo("MainDrawerActivity", "Google Client Suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLog.logInfo("MainDrawerActivity", connectionResult.getErrorMessage());

    }

    public void showFeedbackFragment() {
        // Does nothing if the feedback screen is already attached; it is not put on the back
        // stack.
        if (getSupportFragmentManager().findFragmentByTag("FeedbackFragment") == null) {
            FeedbackFragment feedbackFragment = new FeedbackFragment();
            replaceFragment(feedbackFragment, false, true, "FeedbackFragment");
        }
    }

    public void setSearchCountry(String countryCode) {
        // Without an adapter, both the country and the last-location request are skipped.
        if (placesAdapter != null) {
            placesAdapter.setCountry(countryCode);
            locationHelper.requestLastLocation(this, new PlacesLocationCallback(this));
        }
    }

    public void setToolbarNavIcon(boolean back) {
        if (back)
            setNavigationIcon(R.drawable.left_arrow);
        else
            setNavigationIcon(R.drawable.ic_menu_black_24dp);
    }

    /**
     * When the map's address layout is hidden, the map leaves search mode; in every other case,
     * including no map fragment, the menu opens.
     */
    @Override
    public void loadData() {
        HomeFragment selectAddressFragment =
                (HomeFragment) getSupportFragmentManager().findFragmentByTag("MapFragment");
        if (selectAddressFragment != null) {
            if (selectAddressFragment.addressLayout.getVisibility() == View.GONE)
                ((HomeFragment) getSupportFragmentManager().findFragmentByTag
                        ("MapFragment")).setSearchMode(false);
            else
                openMenu();
        } else
            openMenu();
    }

    /*Listener to get Location Updates*/
    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    /**
     * The trip screen that a cancel from the driver dialog reports to.
     */
    public void setCancelTripListener(CancelTripListener listener) {
        cancelTripListener = listener;
    }

    /**
     * Sets the static field, so the listener set last is the one the handler calls.
     */
    public void setStatusPollListener(StatusPollListener callback) {
        statusPollListener = callback;
    }

    public interface StatusPollListener {
        void onStatusPoll();
    }

    // Notifies the registered status poll listener when a message arrives
    static class CallbackHandler extends Handler {
        private CallbackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, whatever it contains, triggers onStatusPoll when a listener is set.
            if (statusPollListener != null)
                statusPollListener.onStatusPoll();
        }
    }

    /**
     * Does nothing while either permission dialog is showing; the code is passed on to the dialog.
     */
    private void showPermissionDeniedDialog(int code) {
        if (permissionDialog != null && permissionDialog.isShowing())
            return;
        permissionDialog = new MainRequestDialog(this,
                this, getResources().getString(R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps),
                getResources().getString(R.string.text_settings), code);
        permissionDialog.show();
    }

    public void setInternetStateListener(InternetStateListener internetStateListener) {
        this.internetStateListener = internetStateListener;
    }

    public interface InternetStateListener {
        void onStateChanged(boolean isConnected);
    }

    /*trip specific methods*/
    public void startTracking() {
        // The task runs first with no delay and then 5 seconds after each run ends, not on a fixed
        // rate: if a run takes 2 seconds, runs start at 0, 7 and 14 seconds. A new executor is
        // made for each start.
        if (!scheduleRunning) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay(new MessagePostRunnable(this),
                    0, 5, TimeUnit.SECONDS);
            AppLog.logInfo("MainDrawerActivity", "Schedule Start");
            scheduleRunning = true;
        }

    }

    public void stopTracking() {
        if (scheduleRunning) {
            AppLog.logInfo("MainDrawerActivity", "Schedule Stop");
            // shutdown lets a run in progress finish, and shutdownNow then interrupts it if 60
            // seconds were not enough.
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLog.logInfo("MainDrawerActivity", "Pool did not terminate");
                }
            } catch (InterruptedException e) {
                AppLog.logError("MainDrawerActivity", e);
                scheduler.shutdownNow();
                // Restores the interrupt flag that awaitTermination cleared when it threw.
                Thread.currentThread().interrupt();
            }
            // Reached on every path, so tracking can be started again.
            scheduleRunning = false;
        }

    }

    public void showDriverDialog(CancelTripListener cancelTripAsyncResponse) {
        // Only one driver dialog at a time; its timer starts in the constructor, before show.
        if (driverDialog != null && driverDialog.isShowing())
            return;
        driverDialog = new DrawerDriverDialog(this, this, cancelTripAsyncResponse);
        // This runs after the constructor set the dim to 0, so this dialog is shown with half
        // dimming.
        driverDialog.getWindow().setDimAmount(0.5f);
        if (!isFinishing())
            driverDialog.show();
    }

    /**
     * Shows a progress dialog, then sends trip_id, user_id, token and cancel_reason from the
     * preferences. The reply goes to MainDrawerResponseCallback together with the caller's
     * listener.
     */
    public void cancelTrip(String reason, final CancelTripListener listener) {
        //To Cancel the Booked or Accepted trip
        DialogUtils.showProgressDialog(this, getResources().
                getString(R.string.msg_waiting_for_cancel_trip), false, null);
        JSONObject userBody = new JSONObject();
        try {
            userBody.put("trip_id", preferences.getTripId());
            userBody.put("user_id", preferences.getUserId());
            userBody.put("token", preferences.getToken());
            userBody.put("cancel_reason", reason);
            ApiClient.getRetrofit(getApplicationContext()
            ).create(ApiService.class).cancelTrip(ApiClient.createJsonBody(userBody))
                    .enqueue(new MainDrawerResponseCallback(this, listener));
        } catch (JSONException e) {
            AppLog.logError("MapFragment", e);
        }
    }

    public void showTripCancelledDialog() {
        // Only one cancelled-trip dialog at a time; dismissCancelDialog clears the field.
        if (cancelDialog != null && cancelDialog.isShowing())
            return;
        cancelDialog = new TripCancelledDialog(this, this,
                getString(R.string.text_trip_cancelled),
                getString(R.string.message_trip_cancel),
                getString(R.string.text_ok), "");
        cancelDialog.show();
    }

    /**
     * Only the first result is read, which belongs to fine location, the first permission in the
     * request array. If it is denied and both rationales are allowed, the explanation dialog
     * offers a retry; otherwise the denied dialog leads to settings.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            showCurrentScreen();
        else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog();
            } else {
                // The explanation dialog is in the same field, and while it shows,
                // showPermissionDeniedDialog would return without opening.
                dismissPermissionDialog();
                showPermissionDeniedDialog(2);
            }
        }
    }

    private void showLocationPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing())
            return;
        permissionDialog = new LocationPermissionDialog(MainDrawerActivity.this, this,
                getResources().getString(R.string.msg_reason_for_permission_location),
                getString(R.string.text_i_am_sure),
                getString(R.string.text_re_try));
        permissionDialog.show();
    }


    public interface LocationListener {
        void onLocation(Location location);
    }

    public interface CancelTripListener {
        void onCancel(ReferralResponse response);
    }

    protected void showLogoutDialog() {
        // A new dialog is built on each call, replacing any earlier one in the field.
        logoutDialog = new LogoutDialog(this, this,
                getString(R.string.text_logout),
                getString(R.string.msg_are_you_sure),
                getString(R.string.text_yes),
                getString(R.string.text_no));
        logoutDialog.show();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Subclasses decide what a cancel does through onCancelTrip. The constructor sets the
     * activity's timerHandler and timerRunnable, with the first tick after one second. The dialog
     * fills the width, has a transparent background, no dimming and cannot be cancelled by back or
     * by an outside tap.
     */
    public abstract class DriverDetailDialog extends Dialog implements View.OnClickListener {

        private Context context;
        private MyFontButton cancelButton;
        private ImageView driverPhoto;
        MyAppTitleFontTextView timerText;

        public DriverDetailDialog(Context context) {
            super(context);
            // A window feature must be requested before setContentView, or the window throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);        //This is to hide title bar
            setContentView(R.layout.dialog_driver_detail);
            this.context = context;

            this.driverPhoto = (ImageView) findViewById(R.id.ivDriverPhotoDialog);

            this.cancelButton = (MyFontButton) findViewById(R.id.btnTripCancel);
            cancelButton.setOnClickListener(this);
            timerText = (MyAppTitleFontTextView) findViewById(R.id.txt_timer);

            // The photo view shows the animated raw resource nearby_provider through Glide.
            Glide.with(context).asGif()
                    .load(Integer.valueOf(R.raw.nearby_provider))
                    .into(driverPhoto);

            timerHandler = new Handler();
            timerRunnable = new RideTimerTask(this, MainDrawerActivity.this);
            timerHandler.postDelayed(timerRunnable, 1000);

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setDimAmount(0F);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCancelable(false);

        }

        @Override
        public void onClick(View view) {
            // Only the cancel button registers this listener, so every click here is a cancel.
            onCancelTrip();
        }


        public abstract void onCancelTrip();

    }

    /**
     * Does nothing if the invoice is already attached; otherwise the stored addresses are cleared
     * and the container moves below the toolbar first.
     */
    public void showInvoiceFragment() {
        if (getSupportFragmentManager().findFragmentByTag("InvoiceFragment") == null) {
            resetContainerBelowToolbar();
            InvoiceFragment invoiceFragment = new InvoiceFragment();
            replaceFragment(invoiceFragment, false, true, "InvoiceFragment");
        }
    }

    /**
     * Uses its own transaction with a fade-in, is never put on the back stack, and leaves the
     * container layout as it is.
     */
    public void showMapFragment() {
        HomeFragment selectAddressFragment =
                (HomeFragment) getSupportFragmentManager().findFragmentByTag("MapFragment");
        if (selectAddressFragment == null) {
            final HomeFragment homeFragment = new HomeFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in_out,
                    R.anim.slide_out_left,
                    R.anim.fade_in_out,
                    R.anim.slide_out_right);
            ft.replace(R.id.contain_frame, homeFragment, "MapFragment");
            ft.commit();
        }
    }

    public void showSuccessFragment() {
        // The tag is spelled as written here; the lookup and the replace must use the same string.
        if (getSupportFragmentManager().findFragmentByTag("sucess_fragment") == null) {
            PaymentSuccessFragment successFragment = new PaymentSuccessFragment();
            replaceFragment(successFragment, false, true, "sucess_fragment");
        }


    }

    public void showTripFragment() {
        // Does nothing if the trip screen is already attached; otherwise it is placed below the
        // toolbar with the addresses cleared.
        if (getSupportFragmentManager().findFragmentByTag("tripFragment") == null) {
            resetContainerBelowToolbar();
            TripFragment tripFragment = new TripFragment();
            replaceFragment(tripFragment, false, true, "tripFragment");
        }

    }

    /**
     * Also clears the database and shows the menu icon; new params are built each time, so no
     * earlier rule carries over.
     */
    private void resetContainerBelowToolbar() {
        database.reset();
        setToolbarNavIcon(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.appToolbar);
        containFrame.setLayoutParams(params);
    }

    public void resetContainerFullscreen() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // RelativeLayout treats an anchor of 0 as no rule, so the container starts at the top of
        // the parent.
        params.addRule(RelativeLayout.BELOW, 0);
        containFrame.setLayoutParams(params);
    }
}
