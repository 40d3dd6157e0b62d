// Stands in for the Google Maps SDK type com.google.android.gms.maps.GoogleMap (no registry here
// serves Play services). Plain: nothing is drawn; the map keeps its markers, polylines, camera and
// settings. moveCamera/animateCamera set the camera at once (an animation's callback gets
// onFinish on the main looper, then the camera-idle listener is told); getCameraPosition returns it.
// The map-loaded callback is called on the main looper once set, as there are no tiles to wait for.
// Touches on the MapView work as on a map: a drag pans the camera (the camera-idle listener is
// told when the finger lifts) and a tap on a marker clicks it.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** Used when the map view has no size yet (not laid out), in dp. */
    private static final float FALLBACK_WIDTH_DP = 360f;
    private static final float FALLBACK_HEIGHT_DP = 640f;

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private MapStyleOptions style;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(View view) {
        this.view = view;
    }

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onRemoved(Marker marker) {
            markers.remove(marker);
        }
    };

    private final Polyline.Owner polylineOwner = new Polyline.Owner() {
        @Override
        public void onRemoved(Polyline polyline) {
            polylines.remove(polyline);
        }
    };

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = Marker.create("m" + (nextId++), options, markerOwner);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = Polyline.create("pl" + (nextId++), options, polylineOwner);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public final void clear() {
        markers.clear();
        polylines.clear();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        applyCamera(update, callback);
    }

    private void applyCamera(CameraUpdate update, final CancelableCallback callback) {
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1f;
        if (density <= 0) density = 1f;
        // the map's padding (setPadding) is left out of the area the camera fits things into
        float w = (view != null && view.getWidth() > 0 ? view.getWidth() / density : FALLBACK_WIDTH_DP)
                - (paddingLeft + paddingRight) / density;
        float h = (view != null && view.getHeight() > 0 ? view.getHeight() / density : FALLBACK_HEIGHT_DP)
                - (paddingTop + paddingBottom) / density;
        CameraPosition next = update.apply(camera, w, h, density);
        float zoom = Math.max(CameraUpdateFactory.MIN_ZOOM, Math.min(CameraUpdateFactory.MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        final OnCameraIdleListener idle = cameraIdleListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFinish();
                if (idle != null) idle.onCameraIdle();
            }
        });
    }

    // ---- touch gestures, from MapView: a drag pans the camera, a tap hits a marker ----

    private static double xNorm(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double yNorm(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - 0.25 * Math.log((1 + s) / (1 - s)) / Math.PI;
    }

    private double worldPx() {
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1f;
        return 256.0 * (density > 0 ? density : 1f) * Math.pow(2, camera.zoom);
    }

    /** The finger moved by (dx, dy) screen pixels: the map's content follows it. */
    void panBy(float dx, float dy) {
        double b = Math.toRadians(camera.bearing);
        double east = dx * Math.cos(b) - dy * Math.sin(b);
        double north = -dx * Math.sin(b) - dy * Math.cos(b);
        double world = worldPx();
        double x = xNorm(camera.target.longitude) - east / world;
        double y = Math.max(0.0, Math.min(1.0, yNorm(camera.target.latitude) + north / world));
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        camera = new CameraPosition(new LatLng(lat, x * 360.0 - 180.0), camera.zoom, camera.tilt, camera.bearing);
    }

    void gestureEnded() {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    /** A tap at (x, y): the nearest marker within 24 dp is clicked; unless the listener consumes
     *  the click, the camera centres on that marker. */
    void tapAt(float x, float y) {
        if (view == null) return;
        double b = Math.toRadians(camera.bearing);
        double world = worldPx();
        double limit = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        double best = Double.MAX_VALUE;
        for (Marker m : markers) {
            double dxWorld = xNorm(m.getPosition().longitude) - xNorm(camera.target.longitude);
            dxWorld -= Math.rint(dxWorld);
            double east = dxWorld * world;
            double north = -(yNorm(m.getPosition().latitude) - yNorm(camera.target.latitude)) * world;
            double sx = view.getWidth() / 2.0 + east * Math.cos(b) - north * Math.sin(b);
            double sy = view.getHeight() / 2.0 - east * Math.sin(b) - north * Math.cos(b);
            double d = Math.hypot(sx - x, sy - y);
            if (d <= limit && d < best) {
                best = d;
                hit = m;
            }
        }
        if (hit == null) return;
        if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
            animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(hit.getPosition(), camera.zoom, camera.tilt, camera.bearing)));
        }
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }
}
