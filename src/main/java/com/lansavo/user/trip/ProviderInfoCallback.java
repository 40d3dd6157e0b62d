/*
 * Fills the trip screen's driver card once provider details arrive, then redraws the driver
 * marker. The reply gates this work, but the name, photo, ETA, distance and rating are read from
 * the activity's data manager; only the coordinates come from the reply body. A failure is only
 * logged, and the card keeps what it showed before.
 */
package com.lansavo.user.trip;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.booking.TripState;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.response.ProviderDetailResponse;
import com.lansavo.user.utils.AppLog;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.RequestCreator;

import java.util.List;

class ProviderInfoCallback implements retrofit2.Callback<ProviderDetailResponse> {
    final TripFragment fragment;

    ProviderInfoCallback(TripFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(retrofit2.Call<ProviderDetailResponse> call, retrofit2.Response<ProviderDetailResponse> response) {
        if (RideDataManager.getInstance().isResponseValid(response) &&
                fragment.activity.responseValidator.validate(response.body())) {

            fragment.driverNameView.setText(String.format("%s %s",
                    fragment.activity.dataManager.getFirstName(),
                    fragment.activity.dataManager.getLastName()));

            RequestCreator requestCreator = PicassoHolder.getPicasso(fragment.activity).
                    load(fragment.activity.dataManager.getDriverPhotoUrl());
            // The photo is scaled to 200 by 200 pixels, and the ellipse drawable shows while it
            // loads.
            requestCreator.resize(200, 200);
            requestCreator.placeholder(R.drawable.ellipse);
            requestCreator.into(fragment.driverPhotoView);

            // At capacity 6 the ETA and distance views are not written and keep whatever text they
            // already had.
            if (TripState.getInstance().getCapacity() != 6) {
                fragment.etaView.setText(fragment.activity.dataManager.getEta());
                fragment.distanceView.setText(fragment.activity.dataManager.getDistance());
            }

            fragment.ratingView.setText(fragment.activity.dataManager.getRating());

            List<Double> userLocation = response.body().getProvider().getCoordinates();
            // A missing or empty coordinate list keeps the previous currentLocation, and the
            // marker update below uses that older point.
            if (userLocation != null && !userLocation.isEmpty()) {
                fragment.currentLocation = new LatLng(userLocation.get(0), userLocation.get(1));
            }

            // The last argument is the bearing offset that TripUpdateRunnable works out from live
            // updates; here it is 0.
            fragment.updateDriverLocation(fragment.currentLocation, fragment.pickupLocation, fragment.destinationLocation, 0);
        }
    }


    @Override
    public void onFailure(retrofit2.Call<ProviderDetailResponse> call, Throwable t) {
        AppLog.logError(MainDrawerActivity.class.getSimpleName(), t);
    }
}
