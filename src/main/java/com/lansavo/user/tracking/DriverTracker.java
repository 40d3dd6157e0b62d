package com.lansavo.user.tracking;

import android.os.AsyncTask;
import android.support.v4.content.res.ResourcesCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.maps.DirectionsParser;
import com.lansavo.user.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * DriverTracker - draws the trip's route on the trip screen's map: asks the directions service for
 * the route between two points, parses the answer off the main thread (RouteTask) and hands the
 * finished line to the tracking listener.
 */
public class DriverTracker {

    public interface TrackingListener {
        void onPolylineReady(PolylineOptions polylineOptions);
    }

    private static final String TAG = "DriverTracker";
    private static final String GOOGLE_MAPS_URL = System.getProperty("lansavo.maps_url", "https://maps.googleapis.com/maps/");

    private final MainDrawerActivity activity;
    private final TrackingListener trackingListener;

    public DriverTracker(MainDrawerActivity activity, TrackingListener trackingListener) {
        this.activity = activity;
        this.trackingListener = trackingListener;
    }

    /**
     * Requests the driving route from origin to destination; routeType is the caller's kind of
     * route (true for the trip's own route) and every kind is drawn the same way.
     */
    public void drawRoute(LatLng origin, LatLng destination, boolean routeType) {
        if (origin == null || destination == null)
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("origin", origin.latitude + "," + origin.longitude);
        params.put("destination", destination.latitude + "," + destination.longitude);
        params.put("mode", "driving");
        params.put("key", activity.getString(R.string.GOOGLE_ANDROID_API_KEY));
        new ApiClient().createRetrofit(GOOGLE_MAPS_URL).create(ApiService.class)
                .getDirections(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null)
                    return;
                try {
                    new RouteTask().execute(response.body().string());
                } catch (IOException e) {
                    AppLog.logError(TAG, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLog.logError(TAG, t);
            }
        });
    }

    /** Parses a directions answer (JSON text) into the route's line. */
    public class RouteTask extends AsyncTask<String, Void, PolylineOptions> {

        @Override
        protected PolylineOptions doInBackground(String... json) {
            List<List<HashMap<String, String>>> routes;
            try {
                routes = new DirectionsParser().parseRoutes(new JSONObject(json[0]));
            } catch (JSONException e) {
                AppLog.logError(TAG, e);
                return null;
            }
            if (routes.isEmpty())
                return null;
            // The first route is drawn.
            ArrayList<LatLng> points = new ArrayList<>();
            for (HashMap<String, String> point : routes.get(0)) {
                points.add(new LatLng(Double.parseDouble(point.get("lat")), Double.parseDouble(point.get("lng"))));
            }
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(points);
            polylineOptions.width(10.0f);
            polylineOptions.color(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_red_path, null));
            return polylineOptions;
        }

        @Override
        protected void onPostExecute(PolylineOptions polylineOptions) {
            if (polylineOptions != null && trackingListener != null)
                trackingListener.onPolylineReady(polylineOptions);
        }
    }
}
