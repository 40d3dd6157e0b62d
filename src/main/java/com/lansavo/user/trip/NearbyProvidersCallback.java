/*
 * Handles the nearby-providers reply for the home screen. A success shows the ETA area and enables
 * the ride button. It moves the camera once if a move is pending, then redraws the pickup and
 * destination markers plus one driver marker per provider. A non-success hides the ETA area, shows
 * a zero-minute ETA, may disable the ride button and redraws only the pickup and destination
 * markers. Both branches clear the marker lists first, so drivers from an earlier reply are not
 * kept.
 */
package com.lansavo.user.trip;

import android.view.View;

import com.lansavo.user.R;
import com.lansavo.user.model.Provider;
import com.lansavo.user.response.ProviderDetailResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.utils.AppLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NearbyProvidersCallback implements Callback<ProviderDetailResponse> {
    final HomeFragment screen;

    NearbyProvidersCallback(HomeFragment homeFragment) {
        this.screen = homeFragment;
    }

    @Override
    public void onResponse(Call<ProviderDetailResponse> providerDetailResponseApiCall, Response<ProviderDetailResponse> providerDetailResponseApiResponse) {
        if (RideDataManager.getInstance().isResponseValid(providerDetailResponseApiResponse)) {
            // Once the ride layout is hidden, late responses are dropped so they don't redraw
            // markers or re-enable the button.
            // So are those that land after the home screen has gone.
            if (!screen.isAdded() || screen.rideLayout.getVisibility() == View.GONE) {
                return;
            }
            if (providerDetailResponseApiResponse.body().isSuccess()) {
                screen.setEtaLayoutVisibility(true);
                screen.rideButton.setEnabled(true);
                screen.rideButton.setAlpha(1f);
                // A success reply is expected to carry at least one provider, since the first one
                // is read here to aim the camera.
                Provider provider = providerDetailResponseApiResponse.body().getProviders().get(0);
                // pendingCameraMove is a one-shot flag. The camera is framed on the pickup and the
                // first provider, then the flag is cleared so later replies don't move it again.
                if (screen.pendingCameraMove) {
                    screen.moveCamera(screen.activity.database.getPickupLatLng(), new LatLng((double) provider.getLocation().get(0),
                            (double) provider.getLocation().get(1)));
                    screen.pendingCameraMove = false;
                }
                screen.markers.clear();
                screen.driverMarkers.clear();
                screen.drawMarker(screen.activity.database.getPickupLatLng(), screen.activity.database.getDestinationLatLng(), true);
                int size = providerDetailResponseApiResponse.body().getProviders().size();
                for (int i = 0; i < size; i++) {
                    Provider nearbyProvider = providerDetailResponseApiResponse.body().getProviders().get(i);
                    List<Double> location = nearbyProvider.getLocation();
                    // Each location list holds latitude at index 0 and longitude at index 1,
                    // matching the LatLng constructor.
                    LatLng point = new LatLng(location.get(0), location.get(1));
                    screen.driverMarkers.add(screen.createMarker(point, (float) nearbyProvider.getBearing()));
                }
            } else {
                screen.markers.clear();
                screen.driverMarkers.clear();
                screen.setEtaLayoutVisibility(false);
                // The button is dimmed and disabled only while its label is the ride-now text;
                // with any other label it keeps its current state.
                if (screen.getString(R.string.text_ride_now).equals(screen.rideButton.getText().toString())) {
                    screen.rideButton.setEnabled(false);
                    screen.rideButton.setAlpha(0.5f);
                }
                screen.drawMarker(screen.activity.database.getPickupLatLng(), screen.activity.database.getDestinationLatLng(), true);
                screen.etaView.setText(screen.activity.getResources().getString(R.string.text_eta) + " : 0 " +
                        screen.activity.getResources().getString(R.string.text_unit_min));
            }
        }
    }

    @Override
    public void onFailure(Call<ProviderDetailResponse> providerDetailResponseApiCall, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
    }
}
