/*
 * Drives the home map screen from my first position to a ride request. The map callback fetches
 * the last location, and its reverse-geocoded country and city load the vehicle types. The chosen
 * type then drives the nearby-driver lookup and, when a destination is stored, a distance-matrix
 * request handled by DistanceCallback, with setFare sending the fare request. Pickup and
 * destination points and addresses live in activity.database, which the search screen also writes
 * and onResume re-reads, while the fare estimate and the corporate account sit in the TripState
 * singleton. Booking funnels through sendCreateTrip, guarded by requestPending in bookRide, and
 * the broadcast receiver is only registered between onStart and onStop.
 */
package com.lansavo.user.trip;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lansavo.user.CountrySearchActivity;
import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.adapter.CarListAdapter;
import com.lansavo.user.adapter.LanguageCheckAdapter;
import com.lansavo.user.adapter.PackageAdapter;
import com.lansavo.user.adapter.PlacesAutocompleteAdapter;
import com.lansavo.user.adapter.VehicleTypeAdapter;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.interfaces.ClientStatusListener;
import com.lansavo.user.interfaces.RecyclerClickListener;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.model.CarRental;
import com.lansavo.user.model.CityType;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.CurrencyFormatter;
import com.lansavo.user.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The map screen of MainDrawerActivity (tag "MapFragment"): my position, the nearby drivers of the
 * chosen type, the vehicle types of the city, and the ride request. Its helpers in this package and
 * in activity/map reach its members directly, so most of them are package or public fields.
 */
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, ClientStatusListener,
        MainDrawerActivity.StatusPollListener, MainDrawerActivity.CancelTripListener {

    /**
     * The host of the ride type list's touch handling (RecyclerTouchListener).
     */
    public interface AdapterHost {
    }

    /**
     * Base address for the geocode and distance-matrix calls; a system property of that name
     * overrides the built-in default, and it is read once when the class loads.
     */
    private static final String GOOGLE_MAPS_URL = System.getProperty("lansavo.maps_url", "https://maps.googleapis.com/maps/");

    // The map
    public MapView mapView;
    /**
     * Null until onMapReady, so the drawing and camera methods test it before use; createMarker
     * does not, and needs it set.
     */
    public GoogleMap googleMap;
    /**
     * Together with googleMap, decides the flag that fetchCurrentLocation hands to
     * LocationSuccessListener.
     */
    public CameraPosition cameraPosition;
    /**
     * drawMarker appends each pickup and destination marker it adds; a clearing drawMarker empties
     * the map but not this list, which resetMap clears.
     */
    public final ArrayList<Marker> markers = new ArrayList<>();
    public final ArrayList<Marker> driverMarkers = new ArrayList<>();
    public Marker pickupMarker;
    /**
     * Package-private so ChangeDestinationDialog can move it in place; drawMarker assigns it only
     * when a destination point is passed.
     */
    Marker destinationMarker;
    /**
     * The single straight route line; set to null wherever the map is cleared, so clearRoute never
     * removes a line that googleMap.clear already took away.
     */
    private Polyline routeLine;
    /**
     * Optional driver icon for createMarker; while it is null the driver_car drawable is converted
     * anew on each call.
     */
    public BitmapDescriptor markerIcon;
    /**
     * Set true in onResume and selectRideType right before a nearby-driver refresh.
     */
    public boolean pendingCameraMove = true;
    public boolean pickupPending;
    /**
     * Toggled by the traffic button; the map is only updated when it exists, so a toggle before
     * onMapReady changes the flag alone (satelliteEnabled works the same way).
     */
    private boolean trafficEnabled;
    private boolean satelliteEnabled;
    public Location lastLocation;

    // Views
    public View addressLayout;
    public View bookingLayout;
    public View rideLayout;
    public View selectionLayout;
    public View overlayView;
    public View languageLayout;
    public View placeSearchLayout;
    public View locationHeaderLayout;
    View etaLayout;
    View corporateHeader;
    public Button rideButton;
    public TextView etaView;
    public TextView etaText;
    public TextView fareText;
    public TextView currencyLabel;
    public TextView errorText;
    TextView pickupText;
    TextView destinationText;
    TextView cityNameText;
    public View progressView;
    public View centerPin;
    public View locationButton;
    public View trafficButton;
    public View satelliteButton;
    public View scheduleButton;
    RecyclerView typeRecyclerView;
    RecyclerView languageRecyclerView;
    View rentalButton;
    public RecyclerView cityRecyclerView;
    public RecyclerView.LayoutManager cityLayoutManager;
    public BottomSheetBehavior sheetBehavior;
    public Dialog packageDialog;
    public DatePickerDialog datePickerDialog;

    // State
    public final ArrayList<CityType> items = new ArrayList<>();
    /**
     * Searched by selectCityType; items, not this list, backs the type adapter and the selection
     * index.
     */
    public final ArrayList<CityType> cityTypes = new ArrayList<>();
    /**
     * Null until a type is selected; onRideButtonClick refuses to book and getSelectedServiceType
     * returns null while it is.
     */
    public CityType selectedCityType;
    VehicleTypeAdapter typeAdapter;
    public CarListAdapter cityAdapter;
    public LanguageCheckAdapter languageAdapter;
    public PlacesAutocompleteAdapter placeAutocomplete;
    public final BookingPanel bookingPanel = new BookingPanel();
    /**
     * Both singletons are taken once, when the fragment is constructed.
     */
    public final RideDataManager rideDataManager = RideDataManager.getInstance();
    public final TripLocation tripLocation = TripLocation.getInstance();
    public CurrencyFormatter currencyFormatter;
    public Calendar calendar = Calendar.getInstance();
    public Double distanceValue;
    public Double durationValue;
    public Double distance;
    public Double duration;
    /**
     * Set when a ride is requested; cleared on a successful cancel and for an inactive user.
     */
    public boolean awaitingTrip;
    /**
     * Double-booking gate: bookRide returns at once while it is true.
     */
    public boolean requestPending;
    public boolean bookingInProgress;
    /**
     * refreshRideState restarts tracking only when this is set; clearRideState resets it together
     * with bookingInProgress.
     */
    public boolean isTripCreated;
    /**
     * Sent as is_corporate_request with every createtrip; it follows the last setHeader call.
     */
    private boolean corporateRequest;
    private boolean gpsEnabled = true;
    /**
     * Held by setSeekValue and written to TripState only when onSeekValueChanged runs.
     */
    private int seekValue;
    /**
     * Index into items from the last selection; setDefaultSelection keeps it even when out of
     * range.
     */
    private int selectedIndex;
    /**
     * Epoch milliseconds as text once a time is picked; empty means a ride now, which makes
     * sendCreateTrip choose CreateTripCallback over ScheduleTripCallback.
     */
    private String scheduleTime = "";
    /**
     * Country and city of the last geocoded address, sent by getTypeList; always text, empty when
     * unknown.
     */
    private String countryName = "";
    private String cityName = "";
    public Handler handler = new TripStatusHandler(this);
    /**
     * One receiver instance, so onStop unregisters the same object onStart registered.
     */
    private final HomeEventReceiver eventReceiver = new HomeEventReceiver(this);

    /**
     * Only looks up views and forwards onCreate to the MapView; listeners and adapters are
     * attached in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mapView = (MapView) view.findViewById(R.id.homeMapView);
        addressLayout = view.findViewById(R.id.llHomeAddress);
        // placeSearchLayout is the same view as addressLayout, so hiding one in setSearchMode
        // hides the other.
        placeSearchLayout = addressLayout;
        locationHeaderLayout = view.findViewById(R.id.llLocationHeader);
        pickupText = (TextView) view.findViewById(R.id.tvHomePickupAddress);
        destinationText = (TextView) view.findViewById(R.id.tvHomeDestinationAddress);
        bookingLayout = view.findViewById(R.id.llBooking);
        rideLayout = view.findViewById(R.id.llRide);
        selectionLayout = view.findViewById(R.id.llRideSelection);
        overlayView = view.findViewById(R.id.viewOverlay);
        languageLayout = view.findViewById(R.id.llLanguage);
        etaLayout = view.findViewById(R.id.llEta);
        corporateHeader = view.findViewById(R.id.llCorporateRequest);
        cityNameText = (TextView) view.findViewById(R.id.tvCityName);
        rideButton = (Button) view.findViewById(R.id.btnRideNow);
        etaView = (TextView) view.findViewById(R.id.tvEta);
        // etaText and etaView refer to one TextView.
        etaText = etaView;
        fareText = (TextView) view.findViewById(R.id.tvFareEstimate);
        // currencyLabel and fareText refer to one TextView, so FareEstimateCallback writes into
        // the fare row.
        currencyLabel = fareText;
        errorText = (TextView) view.findViewById(R.id.tvTypeError);
        progressView = view.findViewById(R.id.typeProgress);
        centerPin = view.findViewById(R.id.ivCenterPin);
        locationButton = view.findViewById(R.id.ivTargetLocation);
        trafficButton = view.findViewById(R.id.ivTraffic);
        satelliteButton = view.findViewById(R.id.ivSatellite);
        scheduleButton = view.findViewById(R.id.ivSchedule);
        typeRecyclerView = (RecyclerView) view.findViewById(R.id.rvVehicleTypes);
        languageRecyclerView = (RecyclerView) view.findViewById(R.id.rvLanguages);
        rentalButton = view.findViewById(R.id.btnRental);
        // cityRecyclerView is the type list under another name.
        cityRecyclerView = typeRecyclerView;
        // BottomSheetBehavior.from throws if the bottom sheet view has no BottomSheetBehavior in
        // the layout.
        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.llBottomSheet));

        // MapView needs every lifecycle call forwarded; onCreate has to come before getMapAsync.
        mapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle("");
        activity.setToolbarNavIcon(false);
        activity.setToolbarBackground(false, R.color.colorPrimary, 0);
        // Formatter and places adapter are the activity's own instances, shared rather than
        // created here.
        currencyFormatter = activity.currencyFormatter;
        placeAutocomplete = activity.placesAdapter;
        // Horizontal layout; cityLayoutManager is also what the type list uses, since both names
        // point to one recycler.
        cityLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        typeRecyclerView.setLayoutManager(cityLayoutManager);
        typeAdapter = new VehicleTypeAdapter(activity, items);
        typeRecyclerView.setAdapter(typeAdapter);
        typeRecyclerView.addOnItemTouchListener(new RecyclerClickListener(activity, typeRecyclerView,
                new RideTypeClickListener(this)));
        // The driver languages the user may tick (getlanguages fills the list,
        // LanguageListCallback).
        languageAdapter = new LanguageCheckAdapter(activity, activity.dataManager.getLanguages(), new ArrayList<String>());
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        languageRecyclerView.setAdapter(languageAdapter);
        sheetBehavior.setBottomSheetCallback(new HomeBottomSheetCallback(this));
        // The fragment itself receives every button and both address rows in onClick.
        rideButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        trafficButton.setOnClickListener(this);
        satelliteButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        rentalButton.setOnClickListener(this);
        pickupText.setOnClickListener(this);
        destinationText.setOnClickListener(this);
        // The root view must be focusable in touch mode to receive key events; otherwise
        // BackKeyListener never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().setOnKeyListener(new BackKeyListener(this));
        // A new booking form: addresses not chosen yet are empty, not unset.
        if (activity.database.getPickupAddress() == null)
            activity.database.setPickupAddress("");
        if (activity.database.getDestinationAddress() == null)
            activity.database.setDestinationAddress("");
        // Hides the type list and shows the error line, blank until the types load or fail.
        showTypeList(false);
        errorText.setText("");
        // The map calls back at once when it is ready; onMapReady then asks for my position.
        mapView.getMapAsync(this);
        // Both requests run once per view creation, whether or not the map is ready.
        getSavedPlaces();
        getLanguages();
    }

    /**
     * get_home_address: the saved home and work places; HomeAddressCallback keeps them in
     * TripLocation, where the search screen's rows read them.
     */
    void getSavedPlaces() {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .getHomeAddress(ApiClient.createJsonBody(body)).enqueue(new HomeAddressCallback(this));
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number; the request is
            // then not sent and the error only logged.
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
        }
    }

    /**
     * getlanguages: the languages a driver may speak, shown in the sheet's language list.
     */
    void getLanguages() {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .getLanguages(ApiClient.createJsonBody(body)).enqueue(new LanguageListCallback(this));
        } catch (JSONException e) {
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setOnMarkerClickListener(new MarkerClickListener(this));
        // Starts the chain: position, address, types, drivers.
        fetchCurrentLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for the activity's status poll on every start.
        activity.setStatusPollListener(this);
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).registerReceiver(eventReceiver, HomeEventReceiver.filter());
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, so no broadcast reaches a stopped fragment.
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).unregisterReceiver(eventReceiver);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Back from the search screen: show the pickup and destination chosen there, and ask the
        // ETA again for that pickup (NearbyProvidersCallback).
        refreshAddresses();
        pendingCameraMove = true;
        // Clears the map and redraws both stored markers, then asks for nearby drivers.
        loadData();
        // A distance and fare request only when a destination point is stored.
        if (activity.database.getDestinationLatLng() != null)
            requestDistance();
    }

    @Override
    public void onPause() {
        // Paused before super.onPause, mirroring onResume, which resumes after super.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is null if state is saved before onCreateView ran.
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnRideNow) {
            onRideButtonClick();
        } else if (id == R.id.ivTargetLocation) {
            fetchCurrentLocation();
        } else if (id == R.id.ivTraffic) {
            trafficEnabled = !trafficEnabled;
            if (googleMap != null)
                googleMap.setTrafficEnabled(trafficEnabled);
        } else if (id == R.id.ivSatellite) {
            satelliteEnabled = !satelliteEnabled;
            if (googleMap != null)
                googleMap.setMapType(satelliteEnabled ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        } else if (id == R.id.ivSchedule) {
            openDatePicker();
        } else if (id == R.id.btnRental) {
            showPackageDialog();
        } else if (id == R.id.tvHomePickupAddress || id == R.id.tvHomeDestinationAddress) {
            // Both address rows open the same search screen; onResume then shows what was chosen
            // there.
            startActivity(new Intent(activity, CountrySearchActivity.class));
        }
    }

    // ---------------------------------------------------------------------------------------
    // My position, address and nearby drivers
    // ---------------------------------------------------------------------------------------

    /**
     * Asks the fused location for the last fix; LocationSuccessListener stores it, looks up its
     * address, refreshes the nearby drivers and moves the camera there.
     */
    public void fetchCurrentLocation() {
        // Before the map is ready there is no camera to move; onMapReady asks again.
        if (googleMap == null)
            return;
        // The flag is true only when a camera position is already recorded; the googleMap half
        // always holds after the guard.
        activity.locationHelper.getLastLocation(activity, new LocationSuccessListener(this, googleMap != null && cameraPosition != null));
    }

    /**
     * Turning GPS off only records the flag; turning it on fetches the position again.
     */
    public void setGpsEnabled(boolean enabled) {
        gpsEnabled = enabled;
        if (enabled)
            fetchCurrentLocation();
    }

    /**
     * false does nothing.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing)
            fetchCurrentLocation();
    }

    /**
     * Reverse geocodes a point: Android's Geocoder first, the Google geocode service when it finds
     * nothing.
     */
    public class AddressTask extends AsyncTask<LatLng, Void, Address> {
        /**
         * Kept from the background call so onPostExecute can fall back to the web geocoder for the
         * same point.
         */
        private LatLng latLng;

        @Override
        protected Address doInBackground(LatLng... latLngs) {
            latLng = latLngs[0];
            // Without a Geocoder backend the task yields null, and the web service is used
            // instead.
            if (!Geocoder.isPresent())
                return null;
            try {
                // A blocking lookup for one result, allowed here because doInBackground runs off
                // the main thread.
                List<Address> addresses = new Geocoder(activity, Locale.getDefault())
                        .getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses != null && !addresses.isEmpty())
                    return addresses.get(0);
            } catch (IOException | IllegalArgumentException e) {
                // IOException covers an unavailable service or network, IllegalArgumentException
                // an out-of-range latitude or longitude; both fall through to null and the web
                // geocoder.
                AppLog.logError(HomeFragment.class.getSimpleName(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            // The fragment may be detached when the lookup ends; the result is then dropped.
            if (!isAdded())
                return;
            if (address != null) {
                applyAddress(address);
                // getMaxAddressLineIndex is -1 when there are no lines; then the locality is
                // shown, which may itself be null and leave the row blank.
                applyFormattedAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getLocality());
            } else {
                requestGeocode(latLng);
            }
        }
    }

    void requestGeocode(LatLng latLng) {
        HashMap<String, String> params = new HashMap<>();
        // The point goes as "lat,lng" in the doubles' default text, e.g. 12.5 and -3.25 give
        // "12.5,-3.25".
        params.put("latlng", latLng.latitude + "," + latLng.longitude);
        params.put("key", getString(R.string.GOOGLE_ANDROID_API_KEY));
        new ApiClient().createRetrofit(GOOGLE_MAPS_URL).create(ApiService.class)
                .getGeocode(params).enqueue(new GeocodeCallback(this));
    }

    /**
     * Keeps the country and city of my position; the vehicle types of that city are then loaded.
     */
    public void applyAddress(Address address) {
        // Null parts become empty strings, so the type request always carries text.
        countryName = address.getCountryName() == null ? "" : address.getCountryName();
        cityName = address.getLocality() == null ? "" : address.getLocality();
        // The sub-admin area fills in only when there is no locality.
        if (TextUtils.isEmpty(cityName) && address.getSubAdminArea() != null)
            cityName = address.getSubAdminArea();
        // Every resolved address reloads the type list.
        getTypeList();
    }

    public void applyFormattedAddress(String formattedAddress) {
        activity.database.setPickupAddress(formattedAddress);
        pickupText.setText(formattedAddress);
    }

    /**
     * typelist_selectedcountrycity: the vehicle types of the city I am in; RideTypesCallback shows
     * them.
     */
    void getTypeList() {
        // Null before the first fix; latitude and longitude are then left out of the body.
        LatLng pickup = activity.database.getPickupLatLng();
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            body.put("country", countryName);
            body.put("city", cityName);
            if (pickup != null) {
                body.put("latitude", pickup.latitude);
                body.put("longitude", pickup.longitude);
            }
            // Shown before the call; showTypeList(false) is what hides it again.
            progressView.setVisibility(View.VISIBLE);
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .getTypeListSelectedCountryCity(ApiClient.createJsonBody(body))
                    .enqueue(new RideTypesCallback(this));
        } catch (JSONException e) {
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
        }
    }

    /**
     * getnearbyprovider: the free drivers around the pickup (of the selected type once one is
     * chosen); NearbyProvidersCallback draws them.
     */
    public void refreshNearbyDrivers() {
        LatLng pickup = activity.database.getPickupLatLng();
        // Without a pickup point there is nothing to search around, so no request is sent.
        if (pickup == null)
            return;
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            body.put("latitude", pickup.latitude);
            body.put("longitude", pickup.longitude);
            // Before the types load the lookup is not filtered by type.
            String typeId = getSelectedServiceType();
            if (!TextUtils.isEmpty(typeId))
                body.put("service_type_id", typeId);
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .getNearbyProviders(ApiClient.createJsonBody(body))
                    .enqueue(new NearbyProvidersCallback(this));
        } catch (JSONException e) {
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
        }
    }

    /**
     * refreshDriverList and refreshMap are alternative names for the helpers; both only call
     * refreshNearbyDrivers.
     */
    public void refreshDriverList() {
        refreshNearbyDrivers();
    }

    public void refreshMap() {
        refreshNearbyDrivers();
    }

    /**
     * The nearby lookup of the activity/map helpers (LocationCameraListener).
     */
    public class NearbyProvidersTask extends AsyncTask<LatLng, Void, LatLng> {
        /**
         * No background work: the point is handed through so onPostExecute runs on the main
         * thread.
         */
        @Override
        protected LatLng doInBackground(LatLng... latLngs) {
            return latLngs[0];
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            if (isAdded()) {
                // Stored as the pickup first, because refreshNearbyDrivers reads it from the
                // database.
                activity.database.setPickupLatLng(latLng);
                refreshNearbyDrivers();
            }
        }
    }

    /**
     * Shows both points: the camera fits them and the ETA of the driver to the pickup is asked.
     */
    public void moveCamera(LatLng pickup, LatLng driver) {
        if (googleMap == null || pickup == null || driver == null)
            return;
        LatLngBounds bounds = new LatLngBounds.Builder().include(pickup).include(driver).build();
        // This newLatLngBounds form needs the map view already laid out; the padding keeps both
        // points off the edges.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                getResources().getDimensionPixelOffset(R.dimen.map_padding)));
        // The ETA is asked from the driver to the pickup, the reverse of the argument order.
        getEta(driver, pickup);
    }

    /**
     * Distance matrix from a driver to the pickup; EtaCallback writes the minutes.
     */
    void getEta(LatLng from, LatLng to) {
        HashMap<String, String> params = new HashMap<>();
        params.put("origins", from.latitude + "," + from.longitude);
        params.put("destinations", to.latitude + "," + to.longitude);
        params.put("key", getString(R.string.GOOGLE_ANDROID_API_KEY));
        new ApiClient().createRetrofit(GOOGLE_MAPS_URL).create(ApiService.class)
                .getDistanceMatrix(params).enqueue(new EtaCallback(this));
    }

    /**
     * Draws the pickup and (when set) destination markers; with clear the map is emptied first.
     */
    public void drawMarker(LatLng pickup, LatLng destination, boolean clear) {
        if (googleMap == null)
            return;
        if (clear) {
            // Clearing drops driver markers and the route too, so routeLine is nulled to match.
            googleMap.clear();
            routeLine = null;
        }
        if (pickup != null) {
            // The title is the stored address at draw time and is not updated when the address
            // changes later.
            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickup)
                    .title(activity.database.getPickupAddress())
                    .icon(iconOf(R.drawable.pickup_icon)).anchor(0.5f, 0.5f));
            markers.add(pickupMarker);
        }
        if (destination != null) {
            destinationMarker = googleMap.addMarker(new MarkerOptions().position(destination)
                    .title(activity.database.getDestinationAddress())
                    .icon(iconOf(R.drawable.destination_icon)).anchor(0.5f, 0.5f));
            markers.add(destinationMarker);
        }
    }

    public Marker createMarker(LatLng point, float bearing) {
        BitmapDescriptor icon = markerIcon != null ? markerIcon : iconOf(R.drawable.driver_car);
        // flat plus rotation makes the car icon turn with the bearing and lie on the map when it
        // tilts; anchor 0.5,0.5 centres it on the point.
        return googleMap.addMarker(new MarkerOptions().position(point).icon(icon)
                .anchor(0.5f, 0.5f).rotation(bearing).flat(true));
    }

    private BitmapDescriptor iconOf(int drawable) {
        // Each call rasterises the drawable anew through DialogUtils.toBitmap.
        return BitmapDescriptorFactory.fromBitmap(DialogUtils.toBitmap(
                ResourcesCompat.getDrawable(getResources(), drawable, null)));
    }

    public void setEtaLayoutVisibility(boolean visible) {
        etaLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void resetMap() {
        if (googleMap != null)
            googleMap.clear();
        // Lists are emptied even when the map is not ready yet.
        markers.clear();
        driverMarkers.clear();
        routeLine = null;
    }

    public void clearRoute() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    public void drawRoute(LatLng from, LatLng to) {
        // Always moves the camera; since moveCamera treats from as the pickup and to as the
        // driver, an ETA from to to from follows.
        drawRoute(from, to, true);
    }

    /**
     * A straight line between the two points (the road route comes from the trip screen's
     * tracker).
     */
    public void drawRoute(LatLng from, LatLng to, boolean moveCamera) {
        if (googleMap == null || from == null || to == null)
            return;
        // Only one route line exists at a time.
        clearRoute();
        routeLine = googleMap.addPolyline(new PolylineOptions().add(from).add(to)
                .color(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null)).width(8f));
        if (moveCamera)
            moveCamera(from, to);
    }

    public void activateMarker(Address address) {
        applyAddress(address);
        if (googleMap != null) {
            LatLng point = new LatLng(address.getLatitude(), address.getLongitude());
            // Redraws on a cleared map with the stored destination; applyAddress has already
            // reloaded the type list.
            drawMarker(point, activity.database.getDestinationLatLng(), true);
        }
    }

    public void showPlaceDetails(String formattedAddress) {
        applyFormattedAddress(formattedAddress);
    }

    public void setCountryCode(String countryCode) {
        activity.setSearchCountry(countryCode);
    }

    // ---------------------------------------------------------------------------------------
    // Vehicle types
    // ---------------------------------------------------------------------------------------

    public void setHeader(boolean corporate) {
        corporateRequest = corporate;
        // Hiding the header also forgets the corporate account, so the next booking is not sent
        // for it.
        corporateHeader.setVisibility(corporate ? View.VISIBLE : View.GONE);
        if (!corporate) {
            // No request waits (any more): its corporate account is forgotten.
            TripState.getInstance().setPaymentMethod(null);
        } else {
            // The request's corporate account, from push 231; without it the answer names none.
            if (TripState.getInstance().getCorporate() == null)
                TripState.getInstance().setPaymentMethod(new com.lansavo.user.model.CorporateDetail());
            // Both buttons are rebound on every call with the account object current at that
            // moment.
            corporateHeader.findViewById(R.id.btnCorporateAccept).setOnClickListener(new ShowClickListener(this, TripState.getInstance().getCorporate()));
            corporateHeader.findViewById(R.id.btnCorporateReject).setOnClickListener(new HideClickListener(this, TripState.getInstance().getCorporate()));
        }
    }

    public void showTypeList(boolean show) {
        typeRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        errorText.setVisibility(show ? View.GONE : View.VISIBLE);
        // Hiding the list also hides the progress; showing leaves the progress to the caller.
        if (!show)
            progressView.setVisibility(View.GONE);
    }

    /**
     * Marks the type at index as the chosen one (the adapter highlights the active type).
     */
    public void setDefaultSelection(int index) {
        // Exactly one item is active when index is in range, none otherwise; e.g. index 2 of 4
        // items activates only item 2, and index -1 deactivates all.
        for (int i = 0; i < items.size(); i++)
            items.get(i).active = (i == index);
        selectedIndex = index;
        // An out-of-range index keeps the previous selectedCityType even though selectedIndex
        // takes the new value.
        if (index >= 0 && index < items.size())
            selectedCityType = items.get(index);
    }

    /**
     * The index of the chosen type, counted from start; fallback when none is chosen (or, with
     * activeOnly false, the index kept from the last tap).
     */
    public int getSelection(int start, int fallback, boolean activeOnly) {
        // With activeOnly false, start and fallback are ignored.
        if (!activeOnly)
            return selectedIndex;
        // First active item at or after start; e.g. only item 1 active and start 2 yields
        // fallback.
        for (int i = start; i < items.size(); i++) {
            if (items.get(i).active)
                return i;
        }
        return fallback;
    }

    public void refreshList() {
        typeAdapter.notifyDataSetChanged();
    }

    public void refreshCityList() {
        if (cityAdapter != null)
            cityAdapter.notifyDataSetChanged();
    }

    /**
     * A tap on a type: it becomes the chosen one and the nearby drivers of that type are shown.
     */
    public void selectRideType(int index, int seats, boolean keepEstimate) {
        // Out-of-range taps are ignored.
        if (index < 0 || index >= items.size())
            return;
        setDefaultSelection(index);
        refreshList();
        // The rental button shows only for types with rental packages; getCarRentals must return a
        // list, empty when there are none.
        rentalButton.setVisibility(selectedCityType.getCarRentals().isEmpty() ? View.GONE : View.VISIBLE);
        // The ETA is asked again for the nearest driver of this type (NearbyProvidersCallback).
        pendingCameraMove = true;
        refreshNearbyDrivers();
        // keepEstimate true skips the new distance and fare request, so the shown estimate stays.
        if (!keepEstimate && activity.database.getDestinationLatLng() != null)
            requestDistance();
    }

    public void selectCityType(String typeId) {
        for (int i = 0; i < cityTypes.size(); i++) {
            // Every match is applied, so duplicate ids leave the last match selected and refresh
            // once per match; TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(cityTypes.get(i).getObjectId(), typeId)) {
                selectedCityType = cityTypes.get(i);
                setCityId(typeId);
            }
        }
    }

    public void setTypeName(String name) {
        // The button text is reset even for an empty name; the city label changes only for a
        // non-empty one.
        rideButton.setText(getString(R.string.text_ride_now));
        if (!TextUtils.isEmpty(name))
            cityNameText.setText(name);
    }

    public void setCityId(String typeId) {
        // The refresh and fare request use selectedCityType, not the argument.
        refreshNearbyDrivers();
        if (activity.database.getDestinationLatLng() != null)
            requestDistance();
    }

    /**
     * The id of the chosen type, or null before the types are loaded.
     */
    public String getSelectedServiceType() {
        if (selectedCityType != null)
            return selectedCityType.getObjectId();
        return null;
    }

    public void showRideDetail(int index) {
        // Out-of-range indexes show nothing.
        if (index < 0 || index >= items.size())
            return;
        DialogUtils.showMessage(items.get(index).getTypeDetails().getTypeName(), activity);
    }

    public void setSelected(int selected) {
        // Only stores the index; updateSelectionView applies it.
        selectedIndex = selected;
    }

    public void updateSelectionView() {
        setDefaultSelection(selectedIndex);
        refreshList();
    }

    // ---------------------------------------------------------------------------------------
    // Fare estimate and the ride request
    // ---------------------------------------------------------------------------------------

    /**
     * Distance matrix from the pickup to the destination; DistanceCallback then asks the fare.
     */
    void requestDistance() {
        LatLng pickup = activity.database.getPickupLatLng();
        LatLng destination = activity.database.getDestinationLatLng();
        // Both points are required; without a destination no fare is asked.
        if (pickup == null || destination == null)
            return;
        HashMap<String, String> params = new HashMap<>();
        // Pickup is the origin and destination the destination, each as "lat,lng" text.
        params.put("origins", pickup.latitude + "," + pickup.longitude);
        params.put("destinations", destination.latitude + "," + destination.longitude);
        params.put("key", getString(R.string.GOOGLE_ANDROID_API_KEY));
        new ApiClient().createRetrofit(GOOGLE_MAPS_URL).create(ApiService.class)
                .getDistanceMatrix(params).enqueue(new DistanceCallback(this));
    }

    /**
     * getfareestimate for the chosen type; FareEstimateCallback shows it.
     */
    public void setFare(double distance, double time, String serviceTypeId) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            body.put("service_type_id", serviceTypeId);
            // Distance and time are sent exactly as the caller passes them.
            body.put("distance", distance);
            body.put("time", time);
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .getFareEstimate(ApiClient.createJsonBody(body))
                    .enqueue(new FareEstimateCallback(this));
        } catch (JSONException e) {
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
        }
    }

    /**
     * The fare request of the activity/map helpers (DistanceEtaCallback): the same as setFare.
     */
    public void getEtaTime(Double distance, Double duration, String serviceTypeId) {
        // The Doubles are unboxed here, so a null distance or duration throws
        // NullPointerException.
        setFare(distance, duration, serviceTypeId);
    }

    private void onRideButtonClick() {
        // Needs a chosen type and a pickup point; the dialog shown below gets false as its last
        // argument, while setScheduleTime passes true.
        if (selectedCityType == null || activity.database.getPickupLatLng() == null) {
            DialogUtils.showMessage(getString(R.string.text_location_not_found), activity);
            return;
        }
        // Positive books at the metered fare; negative books at the fixed estimated price.
        new ScheduleTripDialog(this, activity, getString(R.string.text_ride_now),
                getString(R.string.msg_home_book_ride), getString(R.string.text_ride_now),
                getString(R.string.text_fixed_price), false).show();
    }

    /**
     * createtrip now (or with a package id for a rental); CreateTripCallback starts the status
     * poll.
     */
    public void bookRide(boolean hasDestination, boolean withEstimate, String packageId) {
        if (requestPending)
            return;
        // Set before the body is built, so a second tap while one request is in flight does
        // nothing.
        requestPending = true;
        // Marks the wait for a driver; cleared by onCancel or handleInactiveUser.
        awaitingTrip = true;
        sendCreateTrip(hasDestination, withEstimate, packageId, null);
    }

    public void scheduleTrip(boolean hasDestination, boolean withEstimate) {
        // Neither checks nor sets requestPending; with no time picked scheduleTime is empty, so
        // start_time is left out and CreateTripCallback handles the answer.
        sendCreateTrip(hasDestination, withEstimate, null, scheduleTime);
    }

    public void confirmRide(boolean withEstimate) {
        // A destination counts as present when its stored address is non-empty.
        bookRide(!TextUtils.isEmpty(activity.database.getDestinationAddress()), withEstimate, null);
    }

    public void confirmScheduled(boolean withEstimate) {
        scheduleTrip(!TextUtils.isEmpty(activity.database.getDestinationAddress()), withEstimate);
    }

    /**
     * The rental packages of the chosen type; PackageSelectListener books the picked one,
     * DialogDismissListener closes the dialog.
     */
    void showPackageDialog() {
        // Needs a selected type; the rental button only becomes visible once a type has packages.
        ArrayList<CarRental> packages = selectedCityType.getCarRentals();
        PackageAdapter adapter = new PackageAdapter(packages);
        packageDialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView or the dialog throws.
        packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        packageDialog.setContentView(R.layout.dialog_packages);
        RecyclerView packageList = (RecyclerView) packageDialog.findViewById(R.id.rvPackages);
        packageList.setLayoutManager(new LinearLayoutManager(activity));
        packageList.setAdapter(adapter);
        packageDialog.findViewById(R.id.btnPackageBook).setOnClickListener(new PackageSelectListener(this, adapter, packages));
        packageDialog.findViewById(R.id.btnPackageCancel).setOnClickListener(new DialogDismissListener(this));
        packageDialog.show();
    }

    public void createPackageTrip(boolean hasDestination, boolean withEstimate, String packageId) {
        bookRide(hasDestination, withEstimate, packageId);
    }

    public void createRidePersonalOrBusiness(String pickupAddress, String destinationAddress, boolean withEstimate) {
        // Only whether destinationAddress is empty matters; the pickup argument is not sent.
        bookRide(!TextUtils.isEmpty(destinationAddress), withEstimate, null);
    }

    private void sendCreateTrip(boolean hasDestination, boolean withEstimate, String packageId, String startTime) {
        // Must be non-null, or reading its latitude throws before any request; onRideButtonClick
        // checks it for the ride-now path.
        LatLng pickup = activity.database.getPickupLatLng();
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            // Null before a type is chosen; Android's JSONObject.put with a null value leaves the
            // key out.
            body.put("service_type_id", getSelectedServiceType());
            body.put("latitude", pickup.latitude);
            body.put("longitude", pickup.longitude);
            body.put("source_address", activity.database.getPickupAddress());
            // Destination fields go only when the caller says there is one and a point is also
            // stored.
            if (hasDestination && activity.database.getDestinationLatLng() != null) {
                body.put("d_latitude", activity.database.getDestinationLatLng().latitude);
                body.put("d_longitude", activity.database.getDestinationLatLng().longitude);
                body.put("destination_address", activity.database.getDestinationAddress());
            }
            body.put("is_fixed_fare", withEstimate);
            // fixed_price is the estimate FareEstimateCallback stored as TripState's note; with no
            // estimate yet only is_fixed_fare true is sent.
            if (withEstimate && TripState.getInstance().getNote() != null)
                body.put("fixed_price", TripState.getInstance().getNote());
            if (packageId != null)
                body.put("car_rental_id", packageId);
            if (!TextUtils.isEmpty(startTime))
                body.put("start_time", startTime);
            body.put("is_corporate_request", corporateRequest);
            // Shown only after every put succeeded, and removed by the response callbacks.
            DialogUtils.showProgressDialog(activity, getString(R.string.msg_loading), false, null);
            // A ride now waits for a driver (CreateTripCallback); a scheduled one only shows the
            // server's answer (ScheduleTripCallback).
            retrofit2.Callback<com.lansavo.user.response.CreateTripResponse> callback = TextUtils.isEmpty(startTime)
                    ? new CreateTripCallback(this) : new ScheduleTripCallback(this);
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .createTrip(ApiClient.createJsonBody(body))
                    .enqueue(callback);
        } catch (JSONException e) {
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
            // A put failure happens before the progress dialog appears, so only the gate needs
            // reopening.
            requestPending = false;
        }
    }

    /**
     * The ride was created: the progress gives way to the dialog that waits for a driver (its
     * cancel button cancels the trip, see onCancel).
     */
    public void hideLoader() {
        // Called by CreateTripCallback on success, before tracking starts.
        DialogUtils.removeProgressDialog();
        activity.showDriverDialog(this);
    }

    /**
     * The answer to cancelling the ride from the waiting dialog.
     */
    @Override
    public void onCancel(com.lansavo.user.response.ReferralResponse response) {
        if (response.isSuccess()) {
            activity.dismissTripDialog();
            activity.stopTracking();
            awaitingTrip = false;
            requestPending = false;
            // On success every piece of booking state is reset, the stored trip id becoming empty.
            activity.preferences.setTripId("");
            DialogUtils.showMessageToast(response.getMessage(), activity);
            resetViews();
        } else {
            // On failure the waiting dialog and tracking stay as they were.
            DialogUtils.showErrorToast(response.getErrorCode(), activity);
        }
    }

    /**
     * usergettripstatus; UserStatusCallback opens the trip screen once a driver took the ride.
     */
    public void checkTripStatus(String tripId) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            // Every caller here takes the id from preferences; an empty id is sent as it is.
            body.put("trip_id", tripId);
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .getTripStatus(ApiClient.createJsonBody(body))
                    .enqueue(new UserStatusCallback(this));
        } catch (JSONException e) {
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
        }
    }

    /**
     * The activity's 5 s poll (startTracking) lands here.
     */
    @Override
    public void onStatusPoll() {
        // Runs the runnable directly on the calling thread, not posted.
        new StatusPollRunnable(this).run();
    }

    public void resetViews() {
        bookingLayout.setVisibility(View.GONE);
        rideLayout.setVisibility(View.VISIBLE);
    }

    public void handleInactiveUser() {
        // Stops the poll first, then clears both flags and shows the ride panel again.
        activity.stopTracking();
        awaitingTrip = false;
        requestPending = false;
        resetViews();
    }

    public void handleRequestFailure() {
        // Reopens the booking gate before logging out.
        requestPending = false;
        activity.logout();
    }

    public void handleSessionExpired() {
        // Session expiry, the card error and logoutUser all end in activity.logout.
        activity.logout();
    }

    public void logoutUser() {
        activity.logout();
    }

    public void setRideSelectionVisible(boolean visible) {
        selectionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void resetRideForm() {
        // The destination is cleared in the database first, so the redraw shows only the pickup.
        activity.database.clearDestination();
        destinationText.setText("");
        fareText.setText("");
        drawMarker(activity.database.getPickupLatLng(), null, true);
        refreshNearbyDrivers();
    }

    public void saveRideSettings() {
        // Same TripState slot onSeekValueChanged writes, so whichever runs later wins.
        TripState.getInstance().setPendingData(activity.database.getDestinationAddress());
    }

    public void refreshRideState() {
        // Tracking restarts only for a created trip.
        if (isTripCreated)
            activity.startTracking();
    }

    public void clearRideState() {
        // Both flags are cleared before tracking stops and the ride panel returns.
        isTripCreated = false;
        bookingInProgress = false;
        activity.stopTracking();
        resetViews();
    }

    public void promptPaymentDetails() {
        fetchCurrentLocation();
    }

    public void showTripFailure() {
        // showNoDriver shows the same message.
        DialogUtils.showMessage(getString(R.string.error_code_1002), activity);
    }

    public void showCardError() {
        handleSessionExpired();
    }

    public void showRideAlreadyBooked() {
        // An already booked ride is picked up through the status check rather than booked again.
        checkTripStatus(activity.preferences.getTripId());
    }

    public void showNoDriver() {
        DialogUtils.showMessage(getString(R.string.error_code_1002), activity);
    }

    public void setMapStateListener(ClientStatusListener listener) {
        activity.setClientStatusListener(listener);
    }

    @Override
    public void onClientApproved() {
        // Approval and decline both just re-check the trip status.
        checkTripStatus(activity.preferences.getTripId());
    }

    @Override
    public void onClientDeclined() {
        checkTripStatus(activity.preferences.getTripId());
    }

    // ---------------------------------------------------------------------------------------
    // Schedule, sheet, search mode and corporate rows
    // ---------------------------------------------------------------------------------------

    private void openDatePicker() {
        // A fresh calendar, so the picker opens on today; updateDate and setScheduleTime then fill
        // this same instance.
        calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(activity, new DateSetListener(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // The minimum is one second before now so today stays selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // Replaces the OK button so DatePickerOkListener handles the confirmation.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.text_ok),
                new DatePickerOkListener(this));
        datePickerDialog.show();
    }

    public void updateDate(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        // Only the date changes; the time fields stay from when openDatePicker created the
        // calendar until the time picker sets hour and minute.
        calendar.set(year, month, day);
        // Starts at the current hour and minute in 24-hour view; TripTimeListener also receives
        // today's day of month.
        new TimePickerDialog(activity, new TripTimeListener(this, now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE)), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    public void setScheduleTime(TimePicker timePicker, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds stay from the calendar's creation, e.g. picking 14:30 gives a
        // moment between 14:30:00 and 14:30:59.999 on the chosen day.
        scheduleTime = String.valueOf(calendar.getTimeInMillis());
        // The true flag is what separates this dialog from the ride-now one.
        new ScheduleTripDialog(this, activity, getString(R.string.text_ride_now),
                getString(R.string.msg_home_book_ride), getString(R.string.text_ride_now),
                getString(R.string.text_fixed_price), true).show();
    }

    public void setSelectionVisible(boolean visible) {
        selectionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSheetExpanded(boolean expanded) {
        // Only the overlay follows the sheet; the sheet state is left alone.
        overlayView.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public void setOverlayVisible(boolean visible) {
        overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding the overlay also collapses the sheet, so the two stay in step.
        if (!visible)
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Search mode hides the address bar so the search field takes its place; the toolbar action
     * (MainDrawerActivity.loadData) leaves it again.
     */
    public void setSearchMode(boolean search) {
        addressLayout.setVisibility(search ? View.GONE : View.VISIBLE);
        // The toolbar navigation icon shows only while searching.
        activity.setToolbarNavIcon(search);
    }

    public void refreshAddresses() {
        // An empty stored pickup keeps the text already shown, e.g. the geocoded one.
        if (!TextUtils.isEmpty(activity.database.getPickupAddress()))
            pickupText.setText(activity.database.getPickupAddress());
        // The destination row is always overwritten, even with empty text.
        destinationText.setText(activity.database.getDestinationAddress());
    }

    public void setSeekValue(int value) {
        seekValue = value;
    }

    public void onSeekValueChanged() {
        // The value goes in as text, e.g. 5 becomes "5".
        TripState.getInstance().setPendingData(String.valueOf(seekValue));
    }

    public void updateDriverStatus(boolean accept, String corporateId) {
        // updateDriverStatus and choosePlace both forward to toggleCorporate.
        toggleCorporate(accept, corporateId);
    }

    public void choosePlace(boolean accept, String corporateId) {
        toggleCorporate(accept, corporateId);
    }

    /**
     * user_accept_reject_corporate_request; SwitchCallback applies the answer.
     */
    public void toggleCorporate(boolean accept, String corporateId) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", activity.preferences.getUserId());
            body.put("token", activity.preferences.getSessionToken());
            body.put("corporate_id", corporateId);
            // is_accepted carries the user's choice as a boolean.
            body.put("is_accepted", accept);
            // Shown only after the body is built, so a put failure leaves no dialog open.
            DialogUtils.showProgressDialog(activity, getString(R.string.msg_loading), false, null);
            // The callback is told whether this was an accept.
            ApiClient.getRetrofit(activity).create(ApiService.class)
                    .acceptRejectCorporateRequest(ApiClient.createJsonBody(body))
                    .enqueue(new SwitchCallback(this, accept));
        } catch (JSONException e) {
            AppLog.logError(HomeFragment.class.getSimpleName(), e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Members the activity/map helpers reach on their host
    // ---------------------------------------------------------------------------------------

    public Context getApplicationContext() {
        // Forwarders so helpers written against an activity can call these members on the
        // fragment.
        return activity.getApplicationContext();
    }

    public String getPackageName() {
        return activity.getPackageName();
    }

    public void dialNumber(String number) {
        activity.dialNumber(number);
    }

    public void loadData() {
        // Clears the map first, dropping driver markers and the route line along with the old
        // markers.
        drawMarker(activity.database.getPickupLatLng(), activity.database.getDestinationLatLng(), true);
        refreshNearbyDrivers();
    }

    /**
     * The ride panel of the activity/map helpers: its state is the user's status on the server (0
     * none, 1 on a trip, 2 waiting).
     */
    public class BookingPanel {
        private String currencyCode;

        public int getState() {
            // Reads the server status on each call; nothing is cached in the panel.
            return activity.dataManager.getUserStatus();
        }

        public void setCityName(String name) {
            // Writes straight into the fragment's views, so it needs the view created.
            cityNameText.setText(name);
        }

        public void setCurrencyCode(String code) {
            currencyCode = code;
        }

        public void setPickupText(String text) {
            pickupText.setText(text);
        }
    }
}
