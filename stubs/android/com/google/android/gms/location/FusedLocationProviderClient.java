// Stands in for Play services location com.google.android.gms.location.FusedLocationProviderClient
// (no registry here serves Play services). It reads Android's LocationManager, where a run sets
// the device's location:
// - getLastLocation(): a Task of the newest last-known location among the GPS, network and
//   passive providers (by fix time), or null when there is none.
// - requestLocationUpdates(request, callback, looper): delivers the current location (when there
//   is one) through callback.onLocationResult at once on the looper (the main looper when null),
//   then every new location the GPS and network providers report; removeLocationUpdates stops it.
// A SecurityException (no location permission) fails the task with it.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] LAST_KNOWN_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private static final String[] UPDATE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** Live registrations, by callback, across clients (the library keeps them per process too). */
    private static final Map<LocationCallback, LocationListener> REGISTERED = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location newestKnown(LocationManager manager) {
        Location newest = null;
        for (String provider : LAST_KNOWN_PROVIDERS) {
            Location l;
            try {
                l = manager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (l != null && (newest == null || l.getTime() > newest.getTime())) newest = l;
        }
        return newest;
    }

    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            LocationManager manager = manager();
            source.setResult(manager == null ? null : newestKnown(manager));
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final LocationManager manager = manager();
        if (manager == null) {
            source.setException(new IllegalStateException("No LocationManager"));
            return source.getTask();
        }
        Looper target = looper != null ? looper : Looper.getMainLooper();
        Handler handler = new Handler(target);
        try {
            removeRegistration(manager, callback);
            final Location current = newestKnown(manager);
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            long interval = request != null ? request.getInterval() : 0L;
            for (String provider : UPDATE_PROVIDERS) {
                try {
                    manager.requestLocationUpdates(provider, interval, 0f, listener, target);
                } catch (IllegalArgumentException e) {
                    // provider not present on this device
                }
            }
            synchronized (REGISTERED) {
                REGISTERED.put(callback, listener);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocationAvailability(new LocationAvailability(current != null));
                    if (current != null) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(current)));
                    }
                }
            });
            source.setResult(null);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        LocationManager manager = manager();
        if (manager != null) removeRegistration(manager, callback);
        source.setResult(null);
        return source.getTask();
    }

    private static void removeRegistration(LocationManager manager, LocationCallback callback) {
        LocationListener old;
        synchronized (REGISTERED) {
            old = REGISTERED.remove(callback);
        }
        if (old != null) manager.removeUpdates(old);
    }
}
