// Stands in for the Google Maps SDK type com.google.android.gms.maps.CameraUpdateFactory (no
// registry here serves Play services). newLatLngBounds fits the bounds into the map's size less
// the padding on each side, in Web Mercator at 256 dp per tile, as the maps library does.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds camera updates that GoogleMap applies to its current camera and its size in dp.
 * newLatLngBounds centres the bounds with tilt and bearing 0. It takes the lower of the width-fit
 * and height-fit zooms and clamps it to fixed limits of 2 and 21, whereas the maps library takes
 * its zoom limits from the map.
 */
public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, float w, float h, float density) {
                return cameraPosition;
            }
        }, cameraPosition.toString());
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, float w, float h, float density) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        }, "target " + latLng + " zoom " + zoom);
    }

    /** padding is in pixels, as in the library. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, float w, float h, float density) {
                float pad = padding / density;
                return new CameraPosition(bounds.getCenter(), fitZoom(bounds, w - 2 * pad, h - 2 * pad), 0f, 0f);
            }
        }, bounds + " padding " + padding);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 * Math.log((1 + s) / (1 - s));
    }

    static float fitZoom(LatLngBounds bounds, float widthDp, float heightDp) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360.0;
        double lngFraction = lngSpan / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoomX = lngFraction > 0 ? Math.log(Math.max(1f, widthDp) / 256.0 / lngFraction) / Math.log(2) : MAX_ZOOM;
        double zoomY = latFraction > 0 ? Math.log(Math.max(1f, heightDp) / 256.0 / latFraction) / Math.log(2) : MAX_ZOOM;
        double zoom = Math.min(zoomX, zoomY);
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
