/*
 * Keeps one candidate point and address, shared by three paths: the camera-idle handler moves the
 * point, the geocode callback fills in its address, and the buttons read both. The constructor
 * only builds views. onCreate forwards the dialog's saved state to the map view and asks for the
 * map asynchronously, so googleMap stays null until onMapReady runs. Network answers arrive in any
 * order, so each one is matched against the current point before it can change the shown text.
 */
package com.lansavo.user.components;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.lansavo.user.R;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks a place on a map: the map opens at the given point with the given address shown; when the
 * user stops moving the map, the point under the centre is looked up (Google geocode,
 * api/geocode/json) and its address shown. Select hands the address, the point and the action code
 * given at construction to onAddressSelected and closes the picker; Cancel only closes it.
 */
public abstract class AddressLookupDialog extends FullScreenDialog implements OnMapReadyCallback,
        GoogleMap.OnCameraIdleListener, View.OnClickListener {

    /**
     * Camera zoom used for the starting point, from the map's zoom scale.
     */
    private static final float ZOOM = 16f;

    private final CustomEventMapView mapView;
    private final MyFontTextView addressView;
    private final int actionCode;
    private GoogleMap googleMap;
    private LatLng selectedLatLng;
    private String selectedAddress;

    public AddressLookupDialog(Context context, LatLng latLng, String address, int actionCode) {
        super(context);
        setContentView(R.layout.dialog_address_lookup);
        // actionCode is not read here. It only travels back to onAddressSelected so the caller can
        // tell which field the pick is for.
        this.actionCode = actionCode;
        // Seeding point and address means Select before any map move returns exactly what was
        // passed in.
        this.selectedLatLng = latLng;
        this.selectedAddress = address;
        mapView = (CustomEventMapView) findViewById(R.id.mapDialogLookup);
        addressView = (MyFontTextView) findViewById(R.id.tvDialogAddress);
        addressView.setText(address);
        findViewById(R.id.btnDialogPositive).setOnClickListener(this);
        findViewById(R.id.btnDialogNegative).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Dialog has no onResume, so the map view is resumed when the dialog starts.
        mapView.onResume();
    }

    @Override
    protected void onStop() {
        // The map view is paused and then destroyed before super.onStop, so it is torn down each
        // time the dialog stops.
        mapView.onPause();
        mapView.onDestroy();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // With a null start point the camera stays at the map's default and no lookup runs. The
        // idle listener is still installed, so the first idle looks up whatever is centred.
        if (selectedLatLng != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, ZOOM));
            // Opened without an address (a new home, work or destination): the starting point's.
            if (android.text.TextUtils.isEmpty(selectedAddress))
                lookUpAddress(selectedLatLng);
        }
        googleMap.setOnCameraIdleListener(this);
    }

    @Override
    public void onCameraIdle() {
        LatLng target = googleMap.getCameraPosition().target;
        // The opening moveCamera lands exactly on selectedLatLng, so the first idle is skipped and
        // the given address is kept.
        if (target == null || target.equals(selectedLatLng)) {
            return;
        }
        // The point is stored before the lookup. If Select is pressed before the answer arrives,
        // it returns the new point with the previous address.
        selectedLatLng = target;
        lookUpAddress(target);
    }

    private void lookUpAddress(final LatLng latLng) {
        HashMap<String, String> params = new HashMap<>();
        params.put("latlng", latLng.latitude + "," + latLng.longitude);
        params.put("key", getContext().getResources().getString(R.string.GOOGLE_ANDROID_API_KEY));
        // The base URL can be overridden by the "lansavo.maps_url" system property. A fresh
        // Retrofit client is built for every lookup.
        new ApiClient().createRetrofit(System.getProperty("lansavo.maps_url", "https://maps.googleapis.com/maps/")).create(ApiService.class)
                .getGeocode(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A late answer for a point the user has already left is dropped.
                if (!latLng.equals(selectedLatLng) || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                try {
                    HashMap<String, String> result = RideDataManager.getInstance()
                            .parseGeocodeResponse(response.body().string());
                    // A response without a formatted_address, or one the parser rejects, leaves
                    // the previous address shown.
                    if (result != null && result.get("formatted_address") != null) {
                        selectedAddress = result.get("formatted_address");
                        addressView.setText(selectedAddress);
                    }
                } catch (IOException e) {
                    AppLog.logError(AddressLookupDialog.class.getSimpleName(), e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged, and the shown address stays as it was.
                AppLog.logError(AddressLookupDialog.class.getSimpleName(), t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDialogPositive) {
            // The dialog closes first, and only then does the subclass get the pick. With no point
            // ever known, Select just closes.
            dismiss();
            if (selectedLatLng != null) {
                onAddressSelected(selectedAddress, selectedLatLng, actionCode);
            }
        } else if (v.getId() == R.id.btnDialogNegative) {
            dismiss();
        }
    }

    public abstract void onAddressSelected(String address, LatLng latLng, int actionCode);
}
