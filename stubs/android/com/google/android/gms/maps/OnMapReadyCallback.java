// Stands in for the Google Maps SDK type com.google.android.gms.maps.OnMapReadyCallback (no
// registry here serves Play services): called with the map once MapView.getMapAsync has it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
