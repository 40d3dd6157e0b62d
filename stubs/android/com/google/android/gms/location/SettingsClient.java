// Stands in for Play services location com.google.android.gms.location.SettingsClient (no
// registry here serves Play services). checkLocationSettings reads Android's LocationManager: it
// succeeds when the GPS or the network provider is enabled, and otherwise fails with a
// ResolvableApiException (status RESOLUTION_REQUIRED, 6) whose resolution opens the system's
// location settings (Settings.ACTION_LOCATION_SOURCE_SETTINGS) for a result.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && isEnabled(manager, LocationManager.GPS_PROVIDER);
        boolean network = manager != null && isEnabled(manager, LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            source.setResult(new LocationSettingsResponse(gps, network));
        } else {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
            source.setException(new ResolvableApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED,
                    "Location settings are not satisfied", resolution)));
        }
        return source.getTask();
    }

    private static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
