package com.lansavo.user;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.lansavo.user.adapter.PlacesAutocompleteAdapter;
import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.lansavo.user.utils.LocationHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The place search screen: pickup and destination fields with place predictions, a map pin for
 * each, and the saved home and work places. The pickup starts at the device's last location.
 * Once a destination is chosen with a pickup in place, the main screen takes over. Pickup,
 * destination and the saved places are kept in TripLocation, where the main screen reads them.
 * <p>
 * Codes: 1 pickup, 2 destination (search modes and map picks); 3 home, 4 work (saved places).
 */
public class CountrySearchActivity extends BaseActivity {

    AutoCompleteTextView pickupEditText;
    AutoCompleteTextView searchInput;
    PlacesAutocompleteAdapter placesAdapter;
    PlacesAutocompleteAdapter searchAdapter;
    ImageView clearTextButton;
    ImageView clearButton;
    TextView homeAddressText;
    TextView workAddressText;
    ImageView homeDeleteView;
    ImageView workDeleteView;
    /**
     * Which field the user is in: 2 while the pickup field has focus, 1 while the destination
     * field has it (PickupFocusListener, DropFocusListener).
     */
    int focusedField;
    int focusState;
    /**
     * The chosen pickup and destination.
     */
    TripLocation rideData;
    /**
     * The saved home and work places, and the current position.
     */
    SavedAddress tripAddress;
    private LatLng currentLatLng;
    private LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_search);
        setupToolbar();
        setTitle(getResources().getString(R.string.text_search_place));
        rideData = TripLocation.getInstance();
        tripAddress = new SavedAddress();

        pickupEditText = (AutoCompleteTextView) findViewById(R.id.etSearchPickup);
        searchInput = (AutoCompleteTextView) findViewById(R.id.etSearchDestination);
        clearTextButton = (ImageView) findViewById(R.id.ivClearPickup);
        clearButton = (ImageView) findViewById(R.id.ivClearDestination);
        homeAddressText = (TextView) findViewById(R.id.tvSearchHomeAddress);
        workAddressText = (TextView) findViewById(R.id.tvSearchWorkAddress);
        homeDeleteView = (ImageView) findViewById(R.id.ivSearchHomeDelete);
        workDeleteView = (ImageView) findViewById(R.id.ivSearchWorkDelete);

        placesAdapter = new PlacesAutocompleteAdapter(this);
        pickupEditText.setAdapter(placesAdapter);
        pickupEditText.setOnItemClickListener(new SearchResultClickListener(this));
        pickupEditText.addTextChangedListener(new SearchPickupWatcher(this));
        pickupEditText.setOnFocusChangeListener(new PickupFocusListener(this));

        searchAdapter = new PlacesAutocompleteAdapter(this);
        searchInput.setAdapter(searchAdapter);
        searchInput.setOnItemClickListener(new CountryItemClickListener(this));
        searchInput.addTextChangedListener(new SearchDestinationWatcher(this));
        searchInput.setOnFocusChangeListener(new DropFocusListener(this));

        clearTextButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        homeAddressText.setOnClickListener(this);
        workAddressText.setOnClickListener(this);
        homeDeleteView.setOnClickListener(this);
        workDeleteView.setOnClickListener(this);
        findViewById(R.id.ivPickupPin).setOnClickListener(this);
        findViewById(R.id.ivDestinationPin).setOnClickListener(this);

        updateUi();
        refreshSavedPlaces();
        locationHelper = new LocationHelper(this);
        locationHelper.getLastLocation(this, new LastLocationListener(this));
    }

    /**
     * Keeps the device position for the map picker and biases both prediction lists to its
     * surroundings (and to the country, when known).
     */
    void setLastKnownLocation(String countryCode, Location location) {
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        RectangularBounds bounds = RectangularBounds.newInstance(
                new LatLng(location.getLatitude() - 0.5, location.getLongitude() - 0.5),
                new LatLng(location.getLatitude() + 0.5, location.getLongitude() + 0.5));
        placesAdapter.setLocationBias(bounds);
        searchAdapter.setLocationBias(bounds);
        if (!TextUtils.isEmpty(countryCode)) {
            placesAdapter.setCountry(countryCode);
            searchAdapter.setCountry(countryCode);
        }
    }

    /**
     * Looks up the LatLng of the chosen prediction; PlaceSelectCallback stores it as the pickup
     * (mode 1) or the destination (mode 2).
     */
    void fetchPlaceLatLng(String placeId, int mode) {
        if (TextUtils.isEmpty(placeId)) {
            return;
        }
        (mode == 1 ? placesAdapter : searchAdapter).fetchPlace(placeId, new PlaceSelectCallback(this, mode));
    }

    void setPickupAddress(String address) {
        rideData.setPickupAddress(address);
    }

    void setDropAddress(String address) {
        rideData.setDestinationAddress(address);
    }

    /**
     * Shows the stored pickup and destination in the two fields without asking for predictions.
     */
    void updateUi() {
        pickupEditText.setText(rideData.getPickupAddress(), false);
        searchInput.setText(rideData.getDestinationAddress(), false);
    }

    /**
     * A place picked on the map for the saved places: home (3) or work (4) is stored on the
     * server, and AddressLookupCallback shows it once saved.
     */
    void setLocationField(int type, String address, LatLng latLng) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", preferences.getSessionToken());
            jsonObject.put("type", type);
            jsonObject.put("address", address);
            jsonObject.put("latitude", latLng.latitude);
            jsonObject.put("longitude", latLng.longitude);
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class)
                    .setHomeAddress(ApiClient.createJsonBody(jsonObject))
                    .enqueue(new AddressLookupCallback(this, type, address, latLng));
        } catch (JSONException e) {
            AppLog.logError(TAG, e);
        }
    }

    /**
     * Deletes the saved home or work place on the server (an empty address);
     * SavedAddressDeleteCallback resets the row.
     */
    private void deleteSavedPlace(boolean isHome) {
        DialogUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferences.getUserId());
            jsonObject.put("token", preferences.getSessionToken());
            jsonObject.put(isHome ? "home_address" : "work_address", "");
            ApiClient.getRetrofit(getApplicationContext()).create(ApiService.class)
                    .setHomeAddress(ApiClient.createJsonBody(jsonObject))
                    .enqueue(new SavedAddressDeleteCallback(this, isHome));
        } catch (JSONException e) {
            AppLog.logError(TAG, e);
        }
    }

    /**
     * Fills the home and work rows from TripLocation's saved places: the address with its delete
     * icon, or the "add" prompt.
     */
    private void refreshSavedPlaces() {
        if (TextUtils.isEmpty(database.getRoutePolyline())) {
            homeDeleteView.setVisibility(View.GONE);
            homeAddressText.setText(getString(R.string.text_add_home));
        } else {
            homeDeleteView.setVisibility(View.VISIBLE);
            homeAddressText.setText(database.getRoutePolyline());
        }
        if (TextUtils.isEmpty(database.getTripCode())) {
            workDeleteView.setVisibility(View.GONE);
            workAddressText.setText(getString(R.string.text_add_work));
        } else {
            workDeleteView.setVisibility(View.VISIBLE);
            workAddressText.setText(database.getTripCode());
        }
    }

    /**
     * A saved place becomes the destination; an empty row opens the map picker to save one.
     */
    private void useSavedPlace(boolean isHome) {
        String address = isHome ? database.getRoutePolyline() : database.getTripCode();
        if (TextUtils.isEmpty(address)) {
            openMapPicker(isHome ? 3 : 4);
        } else {
            LatLng latLng = isHome ? new LatLng(database.getDistanceMeters(), database.getDurationSeconds())
                    : new LatLng(database.getLatitude(), database.getLongitude());
            setDropAddress(address);
            rideData.setDestinationLatLng(latLng);
            updateUi();
            onAddressesSelected(2);
        }
    }

    private void openMapPicker(int type) {
        LatLng latLng = currentLatLng;
        String address = "";
        if (type == 1 && rideData.getPickupLatLng() != null) {
            latLng = rideData.getPickupLatLng();
            address = rideData.getPickupAddress();
        } else if (type == 2 && rideData.getDestinationLatLng() != null) {
            latLng = rideData.getDestinationLatLng();
            address = rideData.getDestinationAddress();
        }
        if (latLng == null) {
            DialogUtils.showToast(getResources().getString(R.string.text_location_not_found), this);
            return;
        }
        new LocationSelectListener(this, this, latLng, address, type).show();
    }

    /**
     * Pickup and destination are both chosen: back to the main screen, which shows them when it
     * resumes.
     */
    void onAddressesSelected(int type) {
        if (TextUtils.isEmpty(pickupEditText.getText().toString().trim()) || rideData.getPickupLatLng() == null) {
            DialogUtils.showToast(getResources().getString(R.string.msg_plz_select_pic_up_add), this);
            return;
        }
        finish();
    }

    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClearPickup:
                pickupEditText.setText("");
                break;
            case R.id.ivClearDestination:
                searchInput.setText("");
                break;
            case R.id.ivPickupPin:
                openMapPicker(1);
                break;
            case R.id.ivDestinationPin:
                openMapPicker(2);
                break;
            case R.id.tvSearchHomeAddress:
                useSavedPlace(true);
                break;
            case R.id.tvSearchWorkAddress:
                useSavedPlace(false);
                break;
            case R.id.ivSearchHomeDelete:
                deleteSavedPlace(true);
                break;
            case R.id.ivSearchWorkDelete:
                deleteSavedPlace(false);
                break;
        }
    }

    @Override
    public void loadData() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setClientStatusListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onClientApproved() {
        onDataLoadEnd();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadStart();
    }

    /**
     * The saved places as AddressLookupCallback names them: the first ("pickup") slot is home,
     * the second ("destination") slot is work, kept in TripLocation's home and work fields as
     * trip/HomeAddressCallback fills them. The current position is the starting pickup.
     */
    class SavedAddress {

        void setPickupAddress(String address) {
            database.setRoutePolyline(address);
        }

        void setPickupShortAddress(String shortAddress) {
            database.setRouteJson(shortAddress);
        }

        String getPickupShortAddress() {
            return database.getRouteJson();
        }

        void setPickupLatitude(double latitude) {
            database.setDistanceMeters(latitude);
        }

        void setPickupLongitude(double longitude) {
            database.setDurationSeconds(longitude);
        }

        void setDestinationAddress(String address) {
            database.setTripCode(address);
        }

        void setDestinationShortAddress(String shortAddress) {
            database.setWaypointsJson(shortAddress);
        }

        String getDestinationShortAddress() {
            return database.getWaypointsJson();
        }

        void setDestinationLatitude(double latitude) {
            database.setLatitude(latitude);
        }

        void setDestinationLongitude(double longitude) {
            database.setLongitude(longitude);
        }

        void setCurrentLatLng(LatLng latLng) {
            currentLatLng = latLng;
            rideData.setPickupLatLng(latLng);
        }
    }

    /**
     * Finds the address of a point (pickup from the current position or a chosen place) with the
     * geocoding web service and puts it in the pickup field.
     */
    class ReverseGeocodeTask extends AsyncTask<LatLng, Void, String> {

        @Override
        protected String doInBackground(LatLng... latLngs) {
            HashMap<String, String> params = new HashMap<>();
            params.put("latlng", latLngs[0].latitude + "," + latLngs[0].longitude);
            params.put("key", getString(R.string.GOOGLE_ANDROID_API_KEY));
            try {
                Response<ResponseBody> response = new ApiClient().createRetrofit(System.getProperty("lansavo.maps_url", "https://maps.googleapis.com/maps/"))
                        .create(ApiService.class).getGeocode(params).execute();
                if (response.isSuccessful() && response.body() != null) {
                    return response.body().string();
                }
            } catch (IOException e) {
                AppLog.logError(TAG, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String responseJson) {
            if (responseJson == null || isFinishing()) {
                return;
            }
            HashMap<String, String> address = responseValidator.parseGeocodeResponse(responseJson);
            if (address != null && !TextUtils.isEmpty(address.get("formatted_address"))) {
                setPickupAddress(address.get("formatted_address"));
                updateUi();
            }
        }
    }
}
