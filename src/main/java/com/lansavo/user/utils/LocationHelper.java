/*
 * Ties one auto-managed GoogleApiClient to the fused location and settings clients. When the
 * client connects, onConnected starts high-accuracy updates on the main looper through a single
 * LocationUpdateCallback made with this helper. Updates start only after setActivityListener has
 * set a listener and a fine or coarse permission is granted, and updatesRequested blocks a second
 * request. getLastLocation tries the start again for permission granted after connecting.
 * disconnect removes updates before disconnecting the client.
 */
package com.lansavo.user.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * LocationHelper - the screen's Google API client (Google sign-in and location) and its fused
 * location updates. The client is managed with the activity's lifecycle; once it is connected,
 * location updates run and reach the activity listener's onLocationChanged.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /** The activity's callbacks: the client's connection state and each new location. */
    public interface ActivityListener extends GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        void onLocationChanged(Location location);
    }

    /** Told when the location settings allow a location. */
    public interface LocationCallback {
        void onLocationReady();
    }

    /** Told when the location settings cannot be changed to allow a location. */
    public interface SettingsCallback {
        void onSettingsUnavailable();
    }

    private static final long UPDATE_INTERVAL = 5000L;
    private static final long FASTEST_UPDATE_INTERVAL = 3000L;

    /**
     * One client carries both the sign-in API and the location API, and it is shared with callers.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Package-visible. It stays null until setActivityListener, and while it is null
     * startLocationUpdates does nothing.
     */
    ActivityListener listener;

    private final AppCompatActivity activity;
    private final FusedLocationProviderClient fusedLocationClient;
    private final SettingsClient settingsClient;
    private final LocationRequest locationRequest;
    private final LocationSettingsRequest locationSettingsRequest;
    private final LocationUpdateCallback locationUpdateCallback;
    /**
     * True from a location request until the next stop. It keeps start and stop from repeating on
     * the fused client.
     */
    private boolean updatesRequested;

    public LocationHelper(AppCompatActivity activity) {
        this.activity = activity;
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client to the activity's lifecycle and reports unresolved
        // connection failures to this helper. An activity can hold only one auto-managed client
        // with the default id, so one helper is built per activity.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .addApi(LocationServices.API)
                .build();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        settingsClient = LocationServices.getSettingsClient(activity);
        // Updates every 5 s, no faster than every 3 s, at high accuracy. The settings request
        // below uses the same request, so the check asks for exactly what the updates will need.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .build();
        // Built once so that start and stop pass the same object; removeLocationUpdates finds the
        // request by that callback.
        locationUpdateCallback = new LocationUpdateCallback(this);
    }

    public void setActivityListener(ActivityListener activityListener) {
        this.listener = activityListener;
        // The activity receives the client's connection callbacks as well as this helper. The
        // client does not add a listener that is already registered.
        googleApiClient.registerConnectionCallbacks(activityListener);
        googleApiClient.registerConnectionFailedListener(activityListener);
    }

    public void connect() {
        googleApiClient.connect();
    }

    public void disconnect() {
        // Updates are removed first, while the client is still connected.
        stopLocationUpdates();
        googleApiClient.disconnect();
    }

    /** The last known location, handed to the listener (null when there is none). */
    public void getLastLocation(Activity activity, OnSuccessListener<Location> onSuccessListener) {
        // Without fine or coarse permission nothing happens and the listener is never called, so
        // permission must be granted before this is used.
        if (!hasLocationPermission())
            return;
        // Permission may have been granted after the client connected.
        if (googleApiClient.isConnected())
            startLocationUpdates();
        // Bound to the activity: the success listener is removed if the activity stops before the
        // result arrives.
        fusedLocationClient.getLastLocation().addOnSuccessListener(activity, onSuccessListener);
    }

    /**
     * Checks the location settings first; when they allow a location, the last known location is
     * handed to the listener, otherwise the user is asked to change the settings.
     */
    public void requestLastLocation(final Activity activity, final OnSuccessListener<Location> onSuccessListener) {
        // The settings are checked against the same high-accuracy request used for updates.
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse response) {
                        getLastLocation(activity, onSuccessListener);
                    }
                })
                .addOnFailureListener(activity, new ResolutionFailureListener(this, activity));
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLog.logInfo("LOCATION_HELPER", "Google Client Suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLog.logInfo("LOCATION_HELPER", "Google Client Failed");
    }

    private void startLocationUpdates() {
        // All three must hold: no request already made, a listener to report to, and a granted
        // permission.
        if (updatesRequested || listener == null || !hasLocationPermission())
            return;
        updatesRequested = true;
        // The main looper delivers the location results on the UI thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationUpdateCallback, Looper.getMainLooper());
    }

    private void stopLocationUpdates() {
        // Nothing to remove if updates never started.
        if (!updatesRequested)
            return;
        updatesRequested = false;
        fusedLocationClient.removeLocationUpdates(locationUpdateCallback);
    }

    private boolean hasLocationPermission() {
        // Either permission counts. With coarse only, results can be less precise than the
        // high-accuracy request asks for.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
