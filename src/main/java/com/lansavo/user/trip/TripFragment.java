/*
 * Runs the rider's screen for a trip in progress: a Google Map showing driver, pickup and
 * destination markers and the route, the driver's details, payment and promo choices, cancel or
 * SOS, chat and comments, and a dialog plus sound for each trip stage. The trip status is fetched
 * over REST by fetchTripStatus, which is triggered in onStart, by the stage broadcasts, by the
 * activity's status poll and when the internet returns. Reported statuses reach
 * onTripStatusChanged, which treats tripStatus as the next status it expects, so each stage is
 * announced once. updateDriverLocation rebuilds the markers and the camera from positions it is
 * given. Lifecycle work is paired: the socket, broadcast receiver, Firebase listener and internet
 * listener are set up in onStart and released in onStop, which also stops both timers; every map
 * view lifecycle call is forwarded.
 */
package com.lansavo.user.trip;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansavo.user.ChatActivity;
import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.activity.comments.CommentsListActivity;
import com.lansavo.user.adapter.PaymentListAdapter;
import com.lansavo.user.components.ChoiceDialog;
import com.lansavo.user.components.FullScreenDialog;
import com.lansavo.user.components.CustomEventMapView;
import com.lansavo.user.components.EditTextDialog;
import com.lansavo.user.components.MessageDialog;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.components.MyFontTextView;
import com.lansavo.user.components.MyFontTextViewMedium;
import com.lansavo.user.components.PickerDialog;
import com.lansavo.user.model.ChatMessage;
import com.lansavo.user.model.PaymentGateway;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.tracking.DriverTracker;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.LatLngInterpolator;
import com.lansavo.user.utils.SocketManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several listener interfaces so the activity, the driver tracker, the socket manager
 * and the Firebase reference can call back into it. The status poll and internet listeners are set
 * in onStart, the Firebase listener in onStart, the socket connection listener in
 * onActivityCreated, and the tracker gets this object in its constructor; the cancel listener is
 * set only by handleSosResult.
 */
public class TripFragment extends BaseFragment
        implements OnMapReadyCallback, MainDrawerActivity.LocationListener, DriverTracker.TrackingListener,
        MainDrawerActivity.CancelTripListener, MainDrawerActivity.StatusPollListener, ValueEventListener,
        SocketManager.ConnectionListener, MainDrawerActivity.InternetStateListener {

    /**
     * Static, so one Timer is shared by every instance of this fragment; a cancelled Timer cannot
     * be scheduled again, which is why startTripTimer builds a new one each time it starts.
     */
    private static Timer tripTimer;
    private LinearLayout driverDetailLayout;
    private LinearLayout waitTimeLayout;
    private LinearLayout carTimeLayout;
    private LinearLayout tripNoLayout;
    private MessageDialog messageDialog;
    private boolean paymentOptionsOpen;
    private LocalBroadcastManager localBroadcastManager;
    private TripEventReceiver tripReceiver;
    String distanceUnit;
    /**
     * Points the camera frames: emptied and refilled on each updateDriverLocation call, driver
     * first, then pickup or destination; the target-location button fits the camera to them.
     */
    private ArrayList<LatLng> routePoints;
    LatLng destinationLocation;
    LatLng pickupLocation;
    /**
     * Created in onActivityCreated with this fragment as its tracking listener.
     */
    DriverTracker driverTracker;
    private ImageButton cardPaymentButton;
    private ImageButton cashPaymentButton;
    LatLng currentLocation;
    EditTextDialog promoDialog;
    Dialog tipDialog;
    /**
     * Built with room for one stream; both sounds are loaded into it in initSounds.
     */
    private SoundPool soundPool;
    private int bulletinSoundId;
    private int driverArrivedSoundId;
    boolean soundLoaded;
    /**
     * Shared by both sounds: while true neither play method starts anything, so the current sound
     * must be stopped first to clear it.
     */
    private boolean soundPlaying;
    /**
     * Guards startWaitTimer and stopWaitTimer so a running countdown is neither started twice nor
     * cancelled before it exists.
     */
    boolean waitTimerRunning;
    private boolean tripTimerRunning;
    Marker destinationMarker;
    MyFontTextViewMedium driverNameView;
    private Marker driverMarker;
    private MyFontTextViewMedium carIdLabel;
    private Marker pickupMarker;
    private MyFontTextViewMedium plateNoLabel;
    private FrameLayout paymentLayout;
    MyFontTextViewMedium waitTimeLabel;
    ChoiceDialog sosDialog;
    TextView distanceView;
    private Polyline routePolyline;
    TextView etaView;
    PolylineOptions routeOptions;
    TextView waitTimeValueView;
    ImageView driverPhotoView;
    private CountDownTimer waitTimer;
    private FloatingActionButton paymentFab;
    private Spinner paymentSpinner;
    private FloatingActionButton targetLocationFab;
    /**
     * Backing list of paymentAdapter; it starts empty in initPaymentAdapter.
     */
    ArrayList<PaymentGateway> paymentMethods;
    private Button cancelButton;
    PaymentListAdapter paymentAdapter;
    private TextView promoButton;
    ImageView driverCarView;
    private ImageView etaShareButton;
    Dialog cancelDialog;
    private ImageView callDriverButton;
    private ImageView chatButton;
    private FullScreenDialog changeDestinationDialog;
    private ImageView commentButton;
    TextView pickupAddressView;
    private CustomEventMapView mapView;
    TextView destinationAddressView;
    GoogleMap googleMap;
    TextView ratingView;
    private TextView paymentLabel;
    private PickerDialog paymentDialog;
    TextView tripNumberView;
    private ImageView messageBadge;
    private TextView tipTimerView;
    /**
     * Firebase node named by the trip id; its children are read as chat messages in onDataChange.
     */
    private DatabaseReference tripRef;
    LinearLayout cashMapLayout;
    NumberFormat currencyFormat;
    LinearLayout cardMapLayout;
    /**
     * Obtained from SocketManager.getInstance in onActivityCreated; connected in onStart and
     * disconnected in onStop.
     */
    private SocketManager socketManager;
    String pendingText = "";
    String tripInfo = "";
    String carStatus;
    PolylineOptions pendingRoute;
    /**
     * Holds the server status this screen expects next, not the last one seen. onTripStatusChanged
     * announces a stage only when the reported status equals it, and each announcing method moves
     * it on (2, then 4, 6, 9). The start value -1 matches no status, so nothing is announced
     * before status 1 has been seen. Value 9 also turns the cancel button into SOS in onClick.
     */
    int tripStatus = -1;
    /**
     * True lets animateCameraTo move the camera once; that method sets it false, and the
     * target-location button sets it true again. While false, updateDriverLocation rotates the
     * camera toward the driver's heading instead.
     */
    boolean followCamera = true;
    float cameraBearing = 0.0f;
    /**
     * Cleared while an ETA share is in progress so repeated taps do nothing; set back on each
     * early exit in shareEta and after the share chooser opens in shareEtaText.
     */
    private boolean etaShareEnabled = true;
    /**
     * One instance is kept so the same object can be passed to both on and off for the per-trip
     * socket event.
     */
    private io.socket.emitter.Emitter.Listener tripDetailListener = new TripDetailEventListener(this);

    /**
     * Cancels only when the flag says a timer was started, because tripTimer is null before the
     * first start.
     */
    private void stopTripTimer() {
        if (tripTimerRunning) {
            AppLog.logInfo("TripTimeCounter", "Stop");
            tripTimerRunning = false;
            tripTimer.cancel();
        }
    }

    /**
     * Also restores the trip-number row; the flag check keeps waitTimer from being used before
     * startWaitTimer has created it.
     */
    private void stopWaitTimer() {
        AppLog.logInfo("WaitTimeCountDownTimerStart", "Stop");
        if (waitTimerRunning) {
            showWaitTimeLayout(false);
            waitTimerRunning = false;
            waitTimer.cancel();
        }
    }

    /**
     * Points the camera at currentLocation, turned toward the destination once the provider status
     * is 4 or more and toward pickup below that. animateCameraTo ignores the call when
     * currentLocation is null or followCamera is false.
     */
    private void drawRoute() {
        if (activity.dataManager.getProviderStatus() >= 4) {
            animateCameraTo(calculateBearing(currentLocation, destinationLocation), currentLocation);
        } else {
            animateCameraTo(calculateBearing(currentLocation, pickupLocation), currentLocation);
        }
    }

    /**
     * The trip's info text from the status reply, kept for display.
     */
    void applyTripInfo(String tripInfo) {
        // Null becomes an empty string, so later text use never sees null.
        this.tripInfo = tripInfo == null ? "" : tripInfo;
    }

    /**
     * The car's status from the status reply.
     */
    void setCarStatus(String carStatus) {
        this.carStatus = carStatus;
    }

    /**
     * After the camera has followed the driver, a route that arrived meanwhile is drawn.
     */
    void resumeMapUpdates(PolylineOptions route) {
        // A null route means nothing was held back, and pendingRoute is then left unchanged.
        if (route != null) {
            onPolylineReady(route);
            pendingRoute = null;
        }
    }

    /**
     * The button is made unclickable so the promo dialog cannot be opened again for this trip.
     */
    final void onPromoApplied() {
        promoButton.setText(activity.getResources().getString(R.string.text_promo_applied));
        promoButton.setClickable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setToolbarIcon(null, null);
        // Sounds are loaded here, before the view exists, because SoundPool loads asynchronously
        // and the play methods do nothing until soundLoaded is true.
        initSounds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views; listeners and data are attached in onActivityCreated once the activity
        // is available.
        View view = inflater.inflate(R.layout.fragment_trip, container, false);
        driverNameView = (MyFontTextViewMedium) view.findViewById(R.id.tvDriverName);
        // distanceView and etaView are the views that setDistanceText and setTimeText write to.
        distanceView = (TextView) view.findViewById(R.id.tvCarNumber);
        etaView = (TextView) view.findViewById(R.id.tvCarModal);
        callDriverButton = (ImageView) view.findViewById(R.id.btnCallDriver);
        driverPhotoView = (ImageView) view.findViewById(R.id.ivDriverPhoto);
        mapView = (CustomEventMapView) view.findViewById(R.id.tripMapView);
        cardMapLayout = (LinearLayout) view.findViewById(R.id.llMapCard);
        cashMapLayout = (LinearLayout) view.findViewById(R.id.llMapCash);
        plateNoLabel = (MyFontTextViewMedium) view.findViewById(R.id.tvLabelPlateNo);
        carIdLabel = (MyFontTextViewMedium) view.findViewById(R.id.tvLabelCarId);
        driverDetailLayout = (LinearLayout) view.findViewById(R.id.llDriverDetail);

        cardPaymentButton = (ImageButton) view.findViewById(R.id.ivBtnCard);
        cashPaymentButton = (ImageButton) view.findViewById(R.id.ivBtnCash);
        paymentFab = (FloatingActionButton) view.findViewById(R.id.ivSelectPayment);
        paymentLabel = (MyFontTextView) view.findViewById(R.id.tvSelectPayment);
        paymentLayout = (FrameLayout) view.findViewById(R.id.llSelectPayment);
        promoButton = (TextView) view.findViewById(R.id.ivBtnPromo);
        targetLocationFab = (FloatingActionButton) view.findViewById(R.id.ivTripTargetLocation);

        tripNumberView = (TextView) view.findViewById(R.id.tvTripNumber);
        waitTimeLayout = (LinearLayout) view.findViewById(R.id.llWaitTime);
        carTimeLayout = (LinearLayout) view.findViewById(R.id.llCarAndTimeDetail);
        tripNoLayout = (LinearLayout) view.findViewById(R.id.llTripNo);
        waitTimeLabel = (MyFontTextViewMedium) view.findViewById(R.id.tvWaitTimeLabel);
        waitTimeValueView = (MyFontTextView) view.findViewById(R.id.tvWaitTimeValue);
        etaShareButton = (ImageView) view.findViewById(R.id.ivEtaShare);
        paymentSpinner = (Spinner) view.findViewById(R.id.tripPaymentSpinner);
        driverCarView = (ImageView) view.findViewById(R.id.ivDriverCar);
        cancelButton = (Button) view.findViewById(R.id.btnTripCancel);
        pickupAddressView = (TextView) view.findViewById(R.id.tvPickupAddress);
        destinationAddressView = (TextView) view.findViewById(R.id.tvDestinationAddress);
        chatButton = (ImageView) view.findViewById(R.id.btnChat);
        commentButton = (ImageView) view.findViewById(R.id.btnComment);
        messageBadge = (ImageView) view.findViewById(R.id.ivHaveMessage);
        ratingView = (TextView) view.findViewById(R.id.tvRatting);
        return view;
    }

    @Override
    public void onDestroy() {
        // MapView needs its lifecycle calls forwarded. The socket connection listener is cleared
        // so the manager stops calling back into this destroyed fragment.
        mapView.onDestroy();
        socketManager.setConnectionListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Forwarded to the MapView, which the Maps library requires for its rendering lifecycle,
        // like the calls in onResume and onSaveInstanceState.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.stopTracking();
        activity.setToolbarBackground(false, R.color.colorPrimary, 0);
        mapView.onCreate(savedInstanceState);
        // The map arrives later in onMapReady; until then googleMap is null, which
        // updateDriverLocation and animateCameraTo check for.
        mapView.getMapAsync(this);
        // The loading dialog stays up until something hides it, such as onStateChanged when the
        // connection drops.
        DialogUtils.showCustomProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        paymentLayout.setVisibility(View.VISIBLE);
        paymentFab.setOnClickListener(this);
        registerDrawerListener();
        cancelButton.setText(activity.getResources().getString(R.string.text_cancel_trip));
        cancelButton.setOnClickListener(this);
        callDriverButton.setOnClickListener(this);
        etaShareButton.setOnClickListener(this);
        cashPaymentButton.setOnClickListener(this);
        cardPaymentButton.setOnClickListener(this);
        promoButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        targetLocationFab.setOnClickListener(this);
        destinationAddressView.setOnClickListener(this);
        // These objects must exist before onStart, which registers tripReceiver with
        // localBroadcastManager and connects the socket.
        routePoints = new ArrayList<>();
        tripReceiver = new TripEventReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        driverTracker = new DriverTracker(activity, this);
        initPaymentAdapter();
        // Must follow setOnClickListener on the destination view, because that call makes the view
        // clickable again; the destination starts locked until setDestinationLocked(false).
        setDestinationLocked(true);
        // Needs the trip id already stored in preferences, because it names the database node.
        initTripRef();
        socketManager = SocketManager.getInstance();
        // With this listener set, onConnected subscribes to the trip's socket event each time the
        // socket connects.
        socketManager.setConnectionListener(this);
        setupRoutePolyline();
    }

    private void initTripRef() {
        // The node is the trip id directly under the database root.
        tripRef = FirebaseDatabase.getInstance().getReference().child(activity.preferences.getTripId());
    }

    private void initPaymentAdapter() {
        paymentMethods = new ArrayList<>();
        paymentAdapter = new PaymentListAdapter(activity, paymentMethods);
        paymentSpinner.setAdapter(paymentAdapter);
    }

    private void setupRoutePolyline() {
        routeOptions = new PolylineOptions();
        // routeOptions collects points for drawTripPath, so its colour and 10 px width apply to
        // every trip path drawn from it.
        routeOptions.color(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_red_path, null));
        routeOptions.width(10.0f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each registration here is undone in onStop. The status is fetched on every start, so
        // returning to the screen refreshes the current stage.
        socketManager.connectSocket();
        fetchTripStatus();
        activity.setStatusPollListener(this);
        activity.preferences.putIsMainScreenVisible(false);
        activity.dismissTripDialog();
        registerTripReceiver();
        tripRef.addValueEventListener(this);
        activity.setInternetStateListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The socket event is removed before disconnectSocket, because toggleTripDetailListener
        // does nothing once the socket is no longer connected.
        toggleTripDetailListener(false);
        socketManager.disconnectSocket();
        // Timers stop while the screen is hidden; they can start again when onTripStatusChanged
        // sees status 4 or 6 after the next fetch.
        stopWaitTimer();
        localBroadcastManager.unregisterReceiver(tripReceiver);
        tripRef.removeEventListener(this);
        activity.setInternetStateListener(null);
        stopTripTimer();
    }

    private void registerTripReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Each action added here is handled in TripEventReceiver; any other action is ignored
        // there.
        intentFilter.addAction("eber.client.TRIP_START");
        intentFilter.addAction("eber.client.TRIP_END");
        intentFilter.addAction("eber.client.PROVIDER_STARTED");
        intentFilter.addAction("eber.client.PROVIDER_ARRIVED");
        intentFilter.addAction("eber.client.WAITING_FOR_TIP");
        intentFilter.addAction("eber.client.TRIP_CANCEL_BY_PROVIDER");
        localBroadcastManager.registerReceiver(tripReceiver, intentFilter);
    }

    private void initSounds() {
        // API 21 and up build the pool with AudioAttributes; older versions use the older
        // constructor on the music stream. Both allow one stream and load the same two sounds,
        // whose ids the play and stop methods use.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
            soundPool.setOnLoadCompleteListener(new SoundPoolLoadCallback(this));
            bulletinSoundId = soundPool.load(activity, R.raw.bullitin, 1);
            driverArrivedSoundId = soundPool.load(activity, R.raw.driver_arrived_at_pickup, 1);
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
            soundPool.setOnLoadCompleteListener(new SoundPoolLoadListener(this));
            bulletinSoundId = soundPool.load(activity, R.raw.bullitin, 1);
            driverArrivedSoundId = soundPool.load(activity, R.raw.driver_arrived_at_pickup, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles each of the eleven views given this listener in onActivityCreated.
        switch (view.getId()) {
            case R.id.btnCallDriver:
                System.out.println("");

                // Dials only when both country code and phone are non-empty; the number dialled is
                // the country code followed directly by the phone, with no separator.
                if (!TextUtils.isEmpty(activity.dataManager.getCountryPhoneCode()) && !TextUtils.isEmpty(activity.dataManager.getPhone())) {
                    if (activity.preferences.isCallMaskingEnabled()) {
                        activity.dialNumber(activity.dataManager.getCountryPhoneCode() + activity.dataManager.getPhone());
                    } else {
                        activity.dialNumber(activity.dataManager.getCountryPhoneCode() + activity.dataManager.getPhone());
                    }
                } else {
                    DialogUtils.showToast(activity.getResources().getString(R.string.text_phone_not_available), activity);
                }
                break;
            case R.id.btnTripCancel:
                // After the trip has started (tripStatus 9, set by onTripStarted, which also
                // relabels this button SOS) a tap requests the emergency contact list instead of
                // offering cancellation.
                if (tripStatus == 9) {
                    cancelTrip();
                } else {
                    showCancelTripDialog();
                }
                break;
            case R.id.ivTripTargetLocation:
                // Re-arms camera following and frames every point from the last driver update,
                // animated.
                followCamera = true;
                if (routePoints != null) {
                    fitBounds(true, routePoints);
                }
                break;
            case R.id.ivSelectPayment:
                showPaymentDialog();
                break;
            case R.id.ivBtnPromo:
                showPromoDialog();
                break;
            case R.id.ivEtaShare:
                if (etaShareEnabled) {
                    shareEta();
                }
                break;
            case R.id.ivBtnCard:
                // Payment mode 1 is cash, so a card tap sends a change only when cash is current;
                // tapping the method already chosen just closes the options.
                if (activity.dataManager.getPaymentMode() == 1) {
                    setPaymentMethod(true);
                    hidePaymentOptions();
                    // The server payment type is 0 for card and 1 for cash, matching the local
                    // mode set just before.
                    sendPaymentType(0);
                } else {
                    hidePaymentOptions();
                }
                break;
            case R.id.ivBtnCash:
                // Mirror of the card branch: mode 0 is card, so a cash tap changes only when card
                // is current.
                if (activity.dataManager.getPaymentMode() == 0) {
                    setPaymentMethod(false);
                    hidePaymentOptions();
                    sendPaymentType(1);
                } else {
                    hidePaymentOptions();
                }
                break;
            case R.id.tvDestinationAddress:
                showChangeDestinationDialog();
                break;
            case R.id.btnChat:
                openChat();
                break;
            case R.id.btnComment:
                openComments();
                break;
            default:
                break;
        }
    }

    private void showChangeDestinationDialog() {
        // A second tap while the dialog is open does nothing.
        if (changeDestinationDialog != null && changeDestinationDialog.isShowing()) {
            return;
        }
        // The dialog starts from the current destination point and the stored destination address.
        changeDestinationDialog = new ChangeDestinationDialog(this, activity, destinationLocation, activity.dataManager.getDestAddress(), 2);
        changeDestinationDialog.show();
    }

    private void showCancelTripDialog() {
        // A second tap while the dialog is open does nothing.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }
        cancelDialog = new Dialog(activity);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_cancle_trip_reason);
        LinearLayout cancelChargeLayout = (LinearLayout) cancelDialog.findViewById(R.id.llCancelCharge);
        MyFontEdittextView reasonEditText = (MyFontEdittextView) cancelDialog.findViewById(R.id.etOtherReason);
        RadioButton reasonOne = (RadioButton) cancelDialog.findViewById(R.id.rbReasonOne);
        RadioButton reasonTwo = (RadioButton) cancelDialog.findViewById(R.id.rbReasonTwo);
        RadioButton reasonThree = (RadioButton) cancelDialog.findViewById(R.id.rbReasonThree);
        RadioButton reasonOther = (RadioButton) cancelDialog.findViewById(R.id.rbReasonOther);
        RadioGroup reasonGroup = (RadioGroup) cancelDialog.findViewById(R.id.dialogRadioGroup);
        TextView cancelCharge = (MyFontTextViewMedium) cancelDialog.findViewById(R.id.tvCancelCharge);
        // The cancellation fee row is shown only when the provider status is exactly 4; otherwise
        // it keeps its layout visibility.
        if (activity.dataManager.getProviderStatus() == 4) {
            cancelCharge.setText(currencyFormat.format(activity.dataManager.getCancellationFee()));
            cancelChargeLayout.setVisibility(View.VISIBLE);
        }
        // The submit and radio listeners receive the reason views they read from and change.
        cancelDialog.findViewById(R.id.btnIamSure).setOnClickListener(new ReasonSubmitListener(this, reasonOther, reasonEditText));
        cancelDialog.findViewById(R.id.btnCancel).setOnClickListener(new DismissClickListener(this));
        reasonGroup.setOnCheckedChangeListener(new ReasonRadioListener(this, reasonOne, reasonEditText, reasonTwo, reasonThree));
        // Full width with a transparent window background, and not cancelable, so back and outside
        // taps cannot close it; only its two buttons can.
        WindowManager.LayoutParams layoutParams = cancelDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        cancelDialog.getWindow().setAttributes(layoutParams);
        cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    private void showPaymentDialog() {
        // A second tap while the picker is open does nothing.
        if (paymentDialog != null && paymentDialog.isShowing()) {
            return;
        }

        paymentDialog = new PaymentPickerDialog(this, activity);
        // The picker is given the card and cash switches from preferences.
        paymentDialog.setPaymentOptions(activity.preferences.getPaymentCard(), activity.preferences.getPaymentCash());
        paymentDialog.show();
    }

    private void showPromoDialog() {
        promoDialog = new PromoCodeDialog(this, activity,
                activity.getResources().getString(R.string.text_promo_apply),
                activity.getResources().getString(R.string.text_apply),
                activity.getResources().getString(R.string.text_cancel),
                activity.getResources().getString(R.string.text_enter_promo_hint), false);
        promoDialog.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        promoDialog.show();
    }

    private void showTipDialog() {
        // Only one tip dialog at a time; a repeated status 9 reply while it is open does nothing.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }

        tipDialog = new Dialog(activity);
        tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tipDialog.setContentView(R.layout.dialog_give_a_tip);
        TextView totalAmount = (MyFontTextView) tipDialog.findViewById(R.id.tvDialogTipTotal);
        TextView promoBonus = (MyFontTextView) tipDialog.findViewById(R.id.tvDialogTipPromoBonusValue);
        TextView referralBonus = (MyFontTextView) tipDialog.findViewById(R.id.tvDialogTipReferralBonusValue);
        TextView payments = (MyFontTextView) tipDialog.findViewById(R.id.tvDialogTipPayments);
        tipTimerView = (MyFontTextView) tipDialog.findViewById(R.id.tvTipTimer);
        final MyFontEdittextView tipAmount = (MyFontEdittextView) tipDialog.findViewById(R.id.etTipAmount);
        payments.setText(currencyFormat.format(activity.dataManager.getPaymentAmount()));
        promoBonus.setText(currencyFormat.format(activity.dataManager.getPromoBonus()));
        referralBonus.setText(currencyFormat.format(activity.dataManager.getReferralBonus()));
        // Payment method types 11, 12 and 13 show the remaining payment as the total; every other
        // type shows the full trip total.
        switch (activity.dataManager.getPaymentMethodType()) {
            case 11:
            case 12:
            case 13:
                totalAmount.setText(currencyFormat.format(activity.dataManager.getRemainingPayment()));
                break;
            default:
                totalAmount.setText(currencyFormat.format(activity.dataManager.getTotal()));
                break;
        }
        tipDialog.findViewById(R.id.btnCancel).setOnClickListener(new NoTipClickListener(this));
        tipDialog.findViewById(R.id.btnApply).setOnClickListener(new AmountConfirmListener(this, tipAmount));
        WindowManager.LayoutParams layoutParams = tipDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        tipDialog.getWindow().setAttributes(layoutParams);
        tipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the rider must choose either to tip or to skip.
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    private void hidePaymentOptions() {
        // Animates whichever of the cash or card rows is visible, cash checked first, then
        // HideViewsRunnable runs 300 ms later; the open flag is cleared at once, not after that
        // delay.
        if (cashMapLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.flot_slide_in_top);
            cashMapLayout.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.flot_slide_in_top);
            cardMapLayout.startAnimation(animation);
        }
        new Handler().postDelayed(new HideViewsRunnable(this), 300L);
        paymentOptionsOpen = false;
    }

    final void loadDriverInfo() {
        // Shows loading and asks for the last known location; LocationShareListener continues once
        // it arrives.
        DialogUtils.showCustomProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        activity.locationHelper.getLastLocation(activity, new LocationShareListener(this));
    }

    private void setupMap() {
        // Turns off the my-location button and map toolbar, pads the top by the horizontal margin
        // and the bottom by map_padding_bottom, and applies the raw map style resource.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_horizontal_margin);
        googleMap.setPadding(0, padding, 0, activity.getResources().getDimensionPixelOffset(R.dimen.map_padding_bottom));
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.styleable_map));
    }

    private void registerDrawerListener() {
        activity.setInternetStateListener(this);
    }

    private void shareEta() {
        // The button is disabled first. An ETA is shared only at provider status 6 with a known
        // destination, measured from pickup to destination rather than from the driver.
        etaShareEnabled = false;
        if (activity.dataManager.getProviderStatus() == 6) {
            System.out.println("Trip Destination Latitude Longitude%%%" + destinationLocation);
            if (destinationLocation != null) {
                fetchEta(pickupLocation, destinationLocation);
            } else {
                etaShareEnabled = true;
                DialogUtils.showToast(activity.getResources().getString(R.string.msg_with_out_destination_eta_not_share), activity);
            }
        } else {
            etaShareEnabled = true;
            DialogUtils.showToast(activity.getResources().getString(R.string.msg_share_et_after_trip_start), activity);
        }
    }

    /**
     * The status dialog's button: closes the dialog and, before the trip has started, asks for the
     * reason to cancel it.
     */
    final void cancelTripFlow() {
        dismissMessageDialog();
        if (tripStatus != 9) {
            showCancelTripDialog();
        }
    }

    final void dismissCancelDialog() {
        // Nulled so the next showCancelTripDialog builds a fresh dialog.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    final void dismissMessageDialog() {
        // Stopping the bulletin here clears soundPlaying, so the next stage's sound can play.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
            stopBulletin();
        }
    }

    final void sendTrackingEvent() {
        // Emits only on a connected socket; otherwise nothing is sent or queued.
        if (socketManager != null && socketManager.isConnected()) {
            JSONObject object = new JSONObject();
            try {
                object.put("user_id", activity.preferences.getUserId());
                object.put("token", activity.preferences.getSessionToken());
                object.put("type", 10);
                object.put("trip_id", activity.preferences.getTripId());
                object.put("device_type", "Android");
                socketManager.getSocket().emit(SocketManager.TRIP_DETAIL_NOTIFY, object);
            } catch (JSONException exception) {
                AppLog.logError(TripFragment.class.getSimpleName(), exception);
            }
        }
    }

    private void fetchDrawStatus() {
        // Asks the server for the trip's map path; TripPathCallback handles the reply. A JSON
        // error is logged and no request goes out.
        System.out.println("Provider get Draw status###" + activity.preferences.getProviderId());
        JSONObject object = new JSONObject();
        try {
            object.put("token", activity.preferences.getSessionToken());
            object.put("user_id", activity.preferences.getUserId());
            object.put("trip_id", activity.preferences.getTripId());
            ApiClient.getRetrofit(getActivity()).create(ApiService.class).getGoogleMapPath(ApiClient.createJsonBody(object)).enqueue(new TripPathCallback(this));
        } catch (JSONException e) {
            AppLog.logError("MainDrawerActivity", e);
        }
    }

    private void cancelTrip() {
        // Requests the user's emergency contact list, with a loading dialog shown first;
        // EmergencyContactCallback handles the reply.
        JSONObject object = new JSONObject();
        DialogUtils.showCustomProgressDialog(activity, getResources().getString(R.string.msg_loading), false, null);
        try {
            object.put("user_id", activity.preferences.getUserId());
            object.put("token", activity.preferences.getSessionToken());
            ApiClient.getRetrofit(getActivity()).create(ApiService.class).getEmergencyContactList(
                    ApiClient.createJsonBody(
                            object)).enqueue(new EmergencyContactCallback(this));
        } catch (JSONException e) {
            AppLog.logError("tripFragment", e);
        }
    }

    final void fetchProviderDetails() {
        JSONObject object = new JSONObject();
        try {
            // Uses the provider id held by TripState rather than the one in preferences.
            object.put("provider_id", TripState.getInstance().getProviderId());
            ApiClient.getRetrofit(getActivity()).create(ApiService.class).getProviderInfo(ApiClient.createJsonBody(object)).enqueue(new ProviderInfoCallback(this));
        } catch (JSONException e) {
            AppLog.logError("tripFragment", e);
        }
    }

    final void fetchTripStatus() {
        // Each refresh sends only user id and session token; TripStatusCallback handles the reply.
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", activity.preferences.getUserId());
            object.put("token", activity.preferences.getSessionToken());
            ApiClient.getRetrofit(getActivity()).create(ApiService.class).getTripStatus(ApiClient.createJsonBody(object)).enqueue(new TripStatusCallback(this));
        } catch (JSONException e) {
            AppLog.logError("MainDrawerActivity", e);
        }
    }

    private void openChat() {
        startActivity(new Intent(activity, ChatActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openComments() {
        Intent intent = new Intent(activity, CommentsListActivity.class);
        // The comments screen gets the provider id from dataManager as an extra.
        intent.putExtra("provider_id", activity.dataManager.getProviderId());
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void onDriverArrived() {
        // Moves the expected status to 6, announces the arrival with its own sound, asks for the
        // path and closes any cancel dialog left from the previous stage.
        tripStatus = 6;
        showMessageDialog(activity.getResources().getString(R.string.text_driver_arrvied));
        playArrivedSound();
        fetchDrawStatus();
        dismissCancelDialog();
    }

    private void onDriverStarted() {
        // Moves the expected status to 4 and closes any open cancel dialog, whose choices belonged
        // to the previous stage.
        tripStatus = 4;
        showMessageDialog(activity.getResources().getString(R.string.text_driver_started));
        playBulletin();
        dismissCancelDialog();
    }

    final void checkPaymentState() {
        if (activity.dataManager.getTripEndScreen() == 1) {
            dismissMessageDialog();
            activity.showMapFragment();
        } else {
            dismissMessageDialog();
            activity.showInvoiceFragment();
        }
    }

    private void onTripStarted() {
        // The wait timer and the arrival sound stop first; stopping the sound clears soundPlaying
        // so the bulletin below can play.
        stopWaitTimer();
        stopArrivedSound();
        tripStatus = 9;
        cancelButton.setText(activity.getResources().getString(R.string.text_sos));
        showMessageDialog(activity.getResources().getString(R.string.text_trip_started));
        playBulletin();
        // The driver detail labels switch to total time and total distance, and the distance
        // restarts at 0.
        carIdLabel.setText(activity.getResources().getString(R.string.text_total_time));
        plateNoLabel.setText(activity.getResources().getString(R.string.text_total_distance));
        setDistanceText(0.0);
        fetchDrawStatus();
        dismissCancelDialog();
    }

    public void playBulletin() {
        AppLog.logInfo("LOADED", "" + soundLoaded);
        // Plays once (loop 0) at full volume and normal rate, only when loaded, when nothing is
        // marked playing and when the trip status sound setting is on; soundPlaying stays true
        // until a stop method runs.
        if (soundLoaded && !soundPlaying) {
            if (activity.preferences.isTripStatusSoundOn()) {
                soundPool.play(bulletinSoundId, 1, 1, 1, 0, 1);
                soundPlaying = true;
            }
        }
    }

    public void stopArrivedSound() {
        if (soundPlaying) {
            // Clears the shared flag so either sound can play again.
            soundPool.stop(driverArrivedSoundId);
            soundPlaying = false;
        }
    }

    public void stopBulletin() {
        if (soundPlaying) {
            soundPool.stop(bulletinSoundId);
            soundPlaying = false;
        }
    }

    public void playArrivedSound() {
        AppLog.logInfo("LOADED", "" + soundLoaded);
        if (soundLoaded && !soundPlaying) {
            if (activity.preferences.isDriverArrivedSoundOn()) {
                soundPool.play(driverArrivedSoundId, 1, 1, 1, 0, 1);
                soundPlaying = true;
            }
        }
    }

    void setPaymentMethod(boolean isCard) {
        // Mode 0 is card and 1 is cash, stored locally only; sendPaymentType tells the server. The
        // promo button is hidden when the chosen method's promo flag in preferences is 0.
        if (isCard) {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.card_white));
            paymentLabel.setText(activity.getResources().getString(R.string.text_card));
            activity.dataManager.setPaymentMode(0);
            setPromoHidden(activity.preferences.getPromoApplyForCard() == 0);
        } else {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.cash_white));
            paymentLabel.setText(activity.getResources().getString(R.string.text_cash));
            activity.dataManager.setPaymentMode(1);
            setPromoHidden(activity.preferences.getPromoApplyForCash() == 0);
        }
    }

    void showSosDialog(int seconds) {
        // The countdown lasts seconds times 1000 ms and ticks once a second; 10 gives 10000 ms. It
        // is started after the dialog is shown.
        CountDownTimer timer = new CountdownTicker(this, 1000L * seconds, 1000L);
        sosDialog = new TimerDialog(this, activity, activity.getResources().getString(R.string.text_sos), "",
                activity.getResources().getString(R.string.text_send),
                activity.getResources().getString(R.string.text_cancel), timer);
        ((MyFontTextView) sosDialog.findViewById(R.id.tvDialogMessage))
                .setTextSize(activity.getResources().getDimension(R.dimen.size_general));
        sosDialog.show();
        timer.start();
    }

    void sendPaymentType(int paymentType) {
        // The loading dialog covers the request; PaymentTypeCallback receives the requested type
        // with the reply.
        DialogUtils.showCustomProgressDialog(activity, activity.getResources().getString(R.string.msg_loading), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("trip_id", activity.preferences.getTripId());
            object.put("user_id", activity.preferences.getUserId());
            object.put("token", activity.preferences.getSessionToken());
            object.put("payment_type", paymentType);
            ApiClient.getRetrofit(getActivity()).create(ApiService.class)
                    .changePaymentType(ApiClient.createJsonBody(object)).enqueue(new PaymentTypeCallback(this, paymentType));
        } catch (JSONException e) {
            AppLog.logError("MapFragment", e);
        }
    }

    private void startWaitTimer(int seconds) {
        // Ignored while a wait timer runs, so repeated status 4 replies never restart it.
        if (!waitTimerRunning) {
            AppLog.logInfo("SECONDS", String.valueOf(seconds));
            AppLog.logInfo("WaitTimeCountDownTimerStart", "Start");
            showWaitTimeLayout(true);
            waitTimerRunning = true;
            // Integer division drops partial minutes: 150 seconds gives 2.
            int minutes = seconds / 60;
            waitTimer = null;
            long minuteCount = minutes;
            // The running timer is kept so stopWaitTimer can cancel it.
            waitTimer = new WaitCountdownTimer(this, minuteCount, minuteCount, seconds).start();
        }
    }

    // Reacts to the trip status reported by the server.
    void onTripStatusChanged(int status) {
        // Replies 1, 2, 2, 4 give in turn: expected status 2; the driver-started dialog and
        // expected 4; nothing; the arrival dialog and expected 6.
        switch (status) {
            case 1:
                tripStatus = 2;
                break;
            case 2:
                // Announces only while 2 is expected, so repeated status 2 replies show one
                // dialog.
                if (tripStatus == status) {
                    onDriverStarted();
                }
                break;
            case 4:
                if (tripStatus == status) {
                    onDriverArrived();
                }
                // Separate from the announcement, a wait timer starts when waiting time is priced
                // above zero and none is running.
                if (activity.dataManager.getPriceForWaitingTime() > 0.0 && !waitTimerRunning) {
                    System.out.println("Get WaitTime " + activity.dataManager.getWaitingSeconds());
                    System.out.println("Get Waitminutes " + activity.dataManager.getWaitingMinutes());
                    activity.dataManager.getWaitingSeconds();
                    waitTimeLabel.setText(activity.getResources().getString(R.string.text_wait_time) + activity.dataManager.getWaitingMinutes());
                    startWaitTimer(activity.dataManager.getWaitingSeconds());
                }
                break;
            case 6:
                if (tripStatus == status) {
                    onTripStarted();
                }
                // Trip time text and timer are refreshed on every status 6 reply; startTripTimer
                // ignores repeats while a timer runs.
                setTimeText(TripState.getInstance().getTotalTime());
                startTripTimer(TripState.getInstance().getTotalTime());
                dismissCancelDialog();
                break;
            case 9:
                // A tip dialog appears when tips are enabled and unpaid; a paid tip leads to the
                // end screen. With tips disabled and unpaid, nothing happens here.
                if (activity.dataManager.isTipEnabled() && activity.dataManager.getIsTipPaid() == 0) {
                    showTipDialog();
                } else if (activity.dataManager.getIsTipPaid() == 1) {
                    checkPaymentState();
                }
                break;
            default:
                break;
        }
    }

    private void startTripTimer(int minutes) {
        // Skips when the fragment is detached. The first tick comes after 1 s and later ticks
        // every 60 s; ElapsedTimerTask gets the starting minute count, and the running flag
        // prevents a second Timer.
        if (isAdded()) {
            AppLog.logInfo("MINUTE", "" + minutes);
            AppLog.logInfo("TripTimeCounter", "Start");
            if (!tripTimerRunning) {
                tripTimerRunning = true;
                tripTimer = null;
                tripTimer = new Timer();
                tripTimer.scheduleAtFixedRate(new ElapsedTimerTask(this, minutes), 1000L, 60000L);
            }
        }
    }

    private void handleSosResult(int result) {
        // Result 1 closes the activity's trip dialog; result 2 registers this fragment so onCancel
        // receives the cancel reply; other values do nothing.
        if (result == 1) {
            activity.dismissTripDialog();
        } else if (result == 2) {
            activity.setCancelTripListener(this);
        }
    }

    void updateDriverLocation(LatLng driverLocation, LatLng pickup, LatLng destination, float rotation) {
        // Does nothing until onMapReady has set googleMap.
        if (googleMap != null) {
            // Rebuilt on each call: the driver, then pickup below provider status 4 or 6, or the
            // destination at 4 or 6; at 4 or 6 without a destination only the driver point stays.
            routePoints.clear();
            if (driverLocation != null) {
                // The car marker is created once, anchored at its centre, and afterwards only
                // moved by animation.
                if (driverMarker == null) {
                    BitmapDescriptor carIcon = BitmapDescriptorFactory.fromBitmap(DialogUtils.drawableToBitmap(
                            AppCompatResources.getDrawable(activity, R.drawable.driver_car)));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(driverLocation);
                    markerOptions.icon(carIcon);
                    driverMarker = googleMap.addMarker(markerOptions);
                    driverMarker.setAnchor(0.5F, 0.5F);
                }
                animateMarker(driverMarker, driverLocation, new LatLngInterpolator.LinearLatLngInterpolator(), rotation);
                // Bearing from the marker's current position to the new location; the camera turns
                // to it only when it is a number and followCamera is false, that is after the
                // first follow.
                float bearing = calculateBearing(driverMarker.getPosition(), driverLocation);
                if (!Float.isNaN(bearing) && !followCamera) {
                    rotateCameraTo(driverLocation, bearing);
                }
                routePoints.add(driverLocation);
            }
            boolean pickupMarkerAdded;
            // pickupMarkerAdded is true only on the call that creates the pickup marker.
            if (pickupMarker == null) {
                BitmapDescriptor pickupIcon = BitmapDescriptorFactory.fromBitmap(DialogUtils.vectorToBitmap(activity,
                        R.drawable.pickup_icon));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(pickup);
                markerOptions.icon(pickupIcon);
                markerOptions.anchor(0.5F, 0.5F);
                pickupMarker = googleMap.addMarker(markerOptions);
                pickupMarkerAdded = true;
            } else {
                pickupMarkerAdded = false;
            }
            if (destination != null) {
                // The destination marker is created once and moved on later calls.
                if (destinationMarker == null) {
                    addDestinationMarker(destination);
                } else {
                    destinationMarker.setPosition(destination);
                }
            }
            if (activity.dataManager.getProviderStatus() != 4 && activity.dataManager.getProviderStatus() != 6) {
                routePoints.add(pickup);
            } else if (destination != null) {
                routePoints.add(destination);
            }
            // The call that adds the pickup marker frames every route point without animation;
            // later calls go through drawRoute. newLatLngBounds with padding throws
            // IllegalStateException if the map has no size yet, which is logged here.
            if (pickupMarkerAdded) {
                try {
                    fitBounds(false, routePoints);
                } catch (Exception e) {
                    AppLog.logError("tripFragment", e);
                }
            } else {
                drawRoute();
            }
        }
    }

    void setTimeText(int time) {
        // The minute count is formatted with the activity's time formatter and followed by the
        // minutes unit.
        etaView.setText(String.format("%s %s", activity.formatter.timeFormat.format(time),
                activity.getResources().getString(R.string.text_unit_mins)));
    }

    void shareEtaText(String text) {
        // Sends the text through a plain-text share chooser and then re-enables the ETA button.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent,
                activity.getResources().getString(R.string.text_wait_share_eta)));
        etaShareEnabled = true;
    }

    private void showWaitTimeLayout(boolean show) {
        // Showing swaps the trip-number row for the wait-time row; hiding swaps back and also
        // makes the car and time row visible.
        if (show) {
            tripNoLayout.setVisibility(View.GONE);
            waitTimeLayout.setVisibility(View.VISIBLE);
        } else {
            waitTimeLayout.setVisibility(View.GONE);
            tripNoLayout.setVisibility(View.VISIBLE);
            carTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnected() {
        // Runs on every connect, so a reconnect subscribes to the trip event again.
        toggleTripDetailListener(true);
    }

    // The socket event for trip details is named after the quoted trip id.
    private void toggleTripDetailListener(boolean subscribe) {
        if (isAdded()) {
            // Needs the fragment attached, a connected socket and a non-empty trip id; otherwise
            // both subscribe and unsubscribe are skipped.
            if (socketManager != null && socketManager.isConnected() && !TextUtils.isEmpty(activity.preferences.getTripId())) {
                // A trip id of 42 gives the event name '42', quotes included.
                String event = String.format("'%s'", activity.preferences.getTripId());
                if (subscribe) {
                    socketManager.getSocket().on(event, tripDetailListener);
                } else {
                    socketManager.getSocket().off(event, tripDetailListener);
                }
            }
        }
    }

    void setDestinationLocked(boolean locked) {
        // Unlocking makes the destination address tappable, which opens the change-destination
        // dialog.
        destinationAddressView.setClickable(!locked);
    }

    @Override
    public void onDisconnected() {
        toggleTripDetailListener(false);
    }

    void setPromoHidden(boolean hidden) {
        if (hidden) {
            // GONE also removes the button's space from the layout.
            promoButton.setVisibility(View.GONE);
        } else {
            promoButton.setVisibility(View.VISIBLE);
        }
    }

    void applyPromoCode(String promoCode) {
        // Sends the code with the trip id and session; PromoCodeCallback handles the reply.
        DialogUtils.showCustomProgressDialog(activity,
                activity.getResources().getString(R.string.msg_waiting_for_apply_promo), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("promocode", promoCode);
            object.put("user_id", activity.preferences.getUserId());
            object.put("token", activity.preferences.getSessionToken());
            object.put("trip_id", activity.preferences.getTripId());
            ApiClient.getRetrofit(getActivity()).create(ApiService.class)
                    .applyPromoCode(ApiClient.createJsonBody(object)).enqueue(new PromoCodeCallback(this));
        } catch (JSONException e) {
            AppLog.logError("tripFragment", e);
        }
    }

    private void fitBounds(boolean animate, ArrayList<LatLng> points) {
        // A null or empty list is skipped, because LatLngBounds.Builder.build throws when no point
        // was included. Animation is used for the target button, moveCamera for the first framing.
        if (points != null && !points.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            int size = points.size();
            for (int i = 0; i < size; i++) {
                boundsBuilder.include(points.get(i));
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),
                    activity.getResources().getDimensionPixelOffset(R.dimen.map_padding));
            if (animate) {
                googleMap.animateCamera(cameraUpdate);
            } else {
                googleMap.moveCamera(cameraUpdate);
            }
        }
    }

    void addDestinationMarker(LatLng destination) {
        // Centred icon; the marker is kept so updateDriverLocation can move it later.
        BitmapDescriptor destinationIcon = BitmapDescriptorFactory.fromBitmap(DialogUtils.vectorToBitmap(activity,
                R.drawable.destination_icon));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(destination);
        markerOptions.icon(destinationIcon);
        markerOptions.anchor(0.5F, 0.5F);
        destinationMarker = googleMap.addMarker(markerOptions);
    }

    private void fetchEta(LatLng origin, LatLng destination) {
        DialogUtils.showCustomProgressDialog(activity, "", false, null);
        // Coordinates go out as "lat,lng" strings; latitude 12.5 and longitude 77.6 give
        // "12.5,77.6".
        String origins = String.valueOf(origin.latitude + "," + origin.longitude);
        String destinations = destination.latitude + "," + destination.longitude;
        HashMap<String, String> params = new HashMap<>();
        params.put("origins", origins);
        params.put("destinations", destinations);
        params.put("key", "YOUR_GOOGLE_MAPS_API_KEY");
        // The base URL comes from the system property lansavo.maps_url, falling back to the public
        // Maps host; ShareEtaCallback reads the reply.
        new ApiClient().createRetrofit(System.getProperty("lansavo.maps_url", "https://maps.googleapis.com/maps/")).create(ApiService.class)
                .getDistanceMatrix(params).enqueue(new ShareEtaCallback(this));
    }

    private void animateMarker(Marker marker, LatLng target, LatLngInterpolator interpolator, float rotation) {
        // Rotation is applied at once; the position moves linearly from the old point to the new
        // one over 3000 ms, with MarkerAnimationListener computing each frame through the given
        // interpolator.
        if (marker != null) {
            LatLng startPosition = marker.getPosition();
            LatLng endPosition = new LatLng(target.latitude, target.longitude);
            marker.setRotation(rotation);
            new LatLngInterpolator.ShortestPathLatLngInterpolator();
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(3000L);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new MarkerAnimationListener(this, interpolator, startPosition, endPosition, marker));
            animator.addListener(new AnimationEndListener(this));
            animator.start();
        }
    }

    void setDistanceText(double distance) {
        // The formatted distance and the unit are joined with a space.
        distanceView.setText(String.format("%s %s", activity.formatter.distanceFormat.format(distance), distanceUnit));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        AppLog.logInfo("tripFragment", "GoogleMapReady");
        // The map is stored before styling, since setupMap works through googleMap.
        this.googleMap = map;
        setupMap();
    }

    @Override
    public void onPolylineReady(PolylineOptions polylineOptions) {
        // Replaces the previous route so only one polyline from this method is on the map; a null
        // route leaves the current one.
        if (polylineOptions != null) {
            if (routePolyline != null) {
                routePolyline.remove();
            }
            routePolyline = googleMap.addPolyline(polylineOptions);
        }
    }

    private void showMessageDialog(String message) {
        // An open dialog is reused with the new text, so quick successive stages share one dialog;
        // a new one is not shown while the activity is finishing.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.setMessage(message);
        } else {
            messageDialog = new StatusMessageDialog(this, activity, message);
            if (!activity.isFinishing()) {
                messageDialog.show();
            }
        }
    }

    void updateDestination(LatLng destination, String address) {
        // The destination point and address go to the server; RouteCallback handles the reply.
        DialogUtils.showCustomProgressDialog(activity,
                activity.getString(R.string.msg_waiting_for_update_destination), false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("trip_id", activity.preferences.getTripId());
            object.put("user_id", activity.preferences.getUserId());
            object.put("d_latitude", destination.latitude);
            object.put("d_longitude", destination.longitude);
            object.put("token", activity.preferences.getSessionToken());
            object.put("destination_address", address);
            ApiClient.getRetrofit(getActivity()).create(ApiService.class)
                    .setDestination(ApiClient.createJsonBody(object)).enqueue(new RouteCallback(this));
        } catch (JSONException e) {
            AppLog.logError("MapFragment", e);
        }
    }

    void loadPaymentMethods(ArrayList<PaymentGateway> paymentGateways) {
        // Card switched off (0): the card row is hidden, the payment button made unclickable and
        // the list replaced by one cash entry with id 1. Cash switched off: the cash row is hidden
        // and the list left unchanged. Both on: a cash entry is appended.
        int cardPayment = activity.preferences.getPaymentCard();
        if (cardPayment == 0) {
            cardMapLayout.setVisibility(View.GONE);
            paymentFab.setClickable(false);
            paymentGateways.clear();
            PaymentGateway cashGateway = new PaymentGateway();
            cashGateway.setId(1);
            cashGateway.setName(activity.getResources().getString(R.string.text_cash));
            paymentGateways.add(cashGateway);
        } else if (activity.preferences.getPaymentCash() == 0) {
            cashMapLayout.setVisibility(View.GONE);
            paymentFab.setClickable(false);
        } else {
            PaymentGateway cashGateway = new PaymentGateway();
            cashGateway.setId(1);
            cashGateway.setName(activity.getResources().getString(R.string.text_cash));
            paymentGateways.add(cashGateway);
        }
        // Mode 0 means card, so the stored mode decides which icon and label appear.
        setPaymentMethod(activity.dataManager.getPaymentMode() == 0);
    }

    private void animateCameraTo(float bearing, LatLng target) {
        // Moves only while followCamera is true and then clears it, so one follow animation runs
        // until the target button re-arms it. Zoom 25 is requested, which the map clamps to its
        // maximum; CameraListener is told when the 3000 ms animation ends.
        if (target != null && followCamera && googleMap != null) {
            cameraBearing = bearing;
            AppLog.logInfo("CAMERA_BEARING", String.valueOf(cameraBearing));
            CameraPosition.Builder builder = CameraPosition.builder(googleMap.getCameraPosition());
            builder.bearing(bearing);
            builder.target(target);
            builder.zoom(25.0F);
            CameraPosition cameraPosition = builder.build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, new CameraListener(this));
            followCamera = false;
        }
    }

    private void rotateCameraTo(LatLng target, float bearing) {
        // Keeps the current zoom and tilt and changes only bearing and target.
        if (target != null) {
            if (googleMap != null) {
                CameraPosition.Builder builder = CameraPosition.builder(googleMap.getCameraPosition());
                builder.bearing(bearing);
                builder.target(target);
                CameraPosition cameraPosition = builder.build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, new CameraPathListener(this));
            }
        }
    }

    void drawTripPath(LatLng point) {
        // Only at provider status 6. routeOptions keeps every point since setup, so each call adds
        // a polyline through all points so far; after three calls the newest one has three points.
        if (activity.dataManager.getProviderStatus() == 6) {
            routeOptions.add(point);
            googleMap.addPolyline(routeOptions);
        }
    }

    private float calculateBearing(LatLng start, LatLng end) {
        // Location.bearingTo gives degrees east of true north from -180 to 180; a null end gives
        // 0, so the camera faces north.
        float bearingTo;
        if (start != null && end != null) {
            Location startLocation = new Location("start");
            startLocation.setLatitude(start.latitude);
            startLocation.setLongitude(start.longitude);
            Location endLocation = new Location("end");
            endLocation.setLatitude(end.latitude);
            endLocation.setLongitude(end.longitude);
            bearingTo = startLocation.bearingTo(endLocation);
            AppLog.logInfo("BEARING", String.valueOf(bearingTo));
        } else {
            bearingTo = 0.0F;
        }
        return bearingTo;
    }

    void payTip(double tipAmount) {
        // Sends the tip amount with the trip id; TipPaymentCallback handles the reply.
        DialogUtils.showCustomProgressDialog(activity, "", false, null);
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", activity.preferences.getUserId());
            object.put("token", activity.preferences.getSessionToken());
            object.put("trip_id", activity.preferences.getTripId());
            object.put("tip_amount", tipAmount);
            ApiClient.getRetrofit(getActivity()).create(ApiService.class)
                    .payTip(ApiClient.createJsonBody(object)).enqueue(new TipPaymentCallback(this));
        } catch (JSONException e) {
            AppLog.logError("MainDrawerActivity", e);
        }
    }

    @Override
    public void onCancel(ReferralResponse response) {
        if (response.isSuccess()) {
            activity.dismissTripDialog();
            dismissMessageDialog();
            activity.dataManager.setTripStatus(2);
            DialogUtils.showMessageToast(response.getMessage(), activity);
            // Sent before showMapFragment leaves this screen, because this fragment's onStop
            // disconnects the socket. sendTrackingEvent does nothing without a connected socket.
            sendTrackingEvent();
            activity.showMapFragment();
        } else {
            // On failure only an error toast appears, and the screen stays.
            DialogUtils.showErrorToast(response.getErrorCode(), activity);
        }
    }

    // Shows the unread badge when any chat message is unread and not of type 10.
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        AppLog.logInfo(TripFragment.class.getCanonicalName(), "message = " + dataSnapshot.getValue());
        // Starts hidden, so no children, or only read or type 10 messages, leave the badge hidden;
        // the loop stops at the first match.
        int visibility = View.GONE;
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            ChatMessage message = child.getValue(ChatMessage.class);
            if (message != null && !message.isIs_read() && message.getType() != 10) {
                visibility = View.VISIBLE;
                break;
            }
        }
        messageBadge.setVisibility(visibility);
    }

    @Override
    public void onStateChanged(boolean connected) {
        // Reconnecting refreshes the status; losing the connection hides the loading dialog, since
        // no reply can arrive meanwhile.
        if (connected) {
            fetchTripStatus();
        } else {
            DialogUtils.hideCustomProgressDialog();
        }
    }

    @Override
    public void onLocation(Location location) {
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    public void onServerConnect() {
    }

    /**
     * The activity's status poll (startTracking) asks for the trip status again.
     */
    @Override
    public void onStatusPoll() {
        fetchTripStatus();
    }

    /**
     * Registered in onStart and unregistered in onStop; broadcasts are ignored once the activity
     * is finishing or the fragment is detached.
     */
    public class TripEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!activity.isFinishing() && isAdded()) {
                String action = intent.getAction();
                switch (action) {
                    // Each stage broadcast only triggers a status refresh; the dialog and sound
                    // come from onTripStatusChanged.
                    case "eber.client.TRIP_START":
                    case "eber.client.TRIP_END":
                    case "eber.client.WAITING_FOR_TIP":
                    case "eber.client.PROVIDER_STARTED":
                    case "eber.client.PROVIDER_ARRIVED":
                        fetchTripStatus();
                        break;
                    case "eber.client.TRIP_CANCEL_BY_PROVIDER":
                        // Trip data is reset before switching to the map, and the cancelled dialog
                        // is shown last.
                        activity.resetTripData();
                        activity.showMapFragment();
                        activity.showTripCancelledDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
