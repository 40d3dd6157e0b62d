// Stands in for the Places SDK type com.google.android.libraries.places.api.Places (no registry
// here serves the Places SDK, and its server can't be had). initialize() must come before
// createClient(), as with the library. The client searches a fixed place list instead of Google's
// server: see PlaceListClient.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static volatile String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("API Key must not be null or empty.");
        apiKey = key;
    }

    public static PlacesClient createClient(Context context) {
        if (apiKey == null) throw new IllegalStateException("Places must be initialized first.");
        return new PlaceListClient();
    }
}
