/*
 * Applies a trip status reply to the trip screen. When the trip data is saved and the map exists,
 * it refreshes the currency, trip info, vehicle pin, pickup and destination points, addresses,
 * promo and car state, then passes the provider status to the fragment. The first time a provider
 * status of 1 or more is seen, it also records that status and loads the payment gateways.
 * Otherwise the trip is treated as over: dialogs close, the map screen comes back, and a cancel
 * notice shows when the reply reports no success.
 */
package com.lansavo.user.trip;

import android.text.TextUtils;

import com.lansavo.user.MainDrawerActivity;
import com.lansavo.user.R;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.network.PicassoHolder;
import com.lansavo.user.response.TripResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.RequestCreator;

class TripStatusCallback implements retrofit2.Callback<TripResponse> {
    final TripFragment fragment;

    TripStatusCallback(TripFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResponse(retrofit2.Call<TripResponse> call, retrofit2.Response<TripResponse> response) {
        // A reply that lands after the trip screen has gone is dropped.
        if (!fragment.isAdded()) {
            return;
        }
        if (RideDataManager.getInstance().isResponseValid(response)) {
            // stopBulletin runs for every valid reply before the reply is sorted, including a
            // reply that ends the trip.
            fragment.stopBulletin();
            TripResponse tripInfo = response.body();

            // saveTripResponse is evaluated first and runs even when the map is null; a null map
            // then sends control to the else branch, as if the trip had ended.
            if (fragment.activity.responseValidator.saveTripResponse(tripInfo) && fragment.googleMap != null) {
                fragment.currencyFormat = fragment.activity.currencyFormatter.getCurrencyFormat(fragment.activity.dataManager.getCurrencyCode());
                fragment.applyTripInfo(fragment.activity.dataManager.getTripInfo());
                RequestCreator requestCreator = PicassoHolder
                        .getPicasso(fragment.activity.getApplicationContext())
                        .load(fragment.activity.dataManager.getVehicleImageUrl());
                // The vehicle image is scaled to the vehicle pin width and height dimension
                // resources.
                requestCreator.resize(fragment.activity.getResources()
                        .getDimensionPixelSize(R.dimen.vehicle_pin_width), fragment.activity.getResources()
                        .getDimensionPixelSize(R.dimen.vehicle_pin_height));
                requestCreator.placeholder(R.drawable.ellipse);
                requestCreator.into(fragment.driverCarView);

                // pickupLocation is set from the data manager's driver coordinates on every saved
                // reply.
                fragment.pickupLocation = new LatLng(fragment.activity.dataManager.getDriverLat(),
                        fragment.activity.dataManager.getDriverLng());

                // A destination is taken only when both coordinates are nonzero; a point with
                // latitude 0 and any longitude keeps the previous destinationLocation.
                if (fragment.activity.dataManager.getDestLat() != 0d && fragment.activity.dataManager.getDestLng() != 0d) {
                    fragment.destinationLocation = new LatLng(fragment.activity.dataManager.getDestLat(),
                            fragment.activity.dataManager.getDestLng());
                }

                // The driver name stays empty until ProviderInfoCallback fills it, so this block
                // refetches on each reply until a provider reply succeeds.
                if (TextUtils.isEmpty(fragment.driverNameView.getText().toString())) {
                    fragment.tripNumberView.setText(fragment.activity.dataManager.getTripNumber());
                    String title = fragment.getResources().getString(R.string.text_trip_number) + fragment.activity.dataManager.getTripNumber();
                    fragment.activity.titleText.setText(title);
                    fragment.fetchProviderDetails();
                }

                fragment.distanceUnit = DialogUtils.getDistanceUnitLabel(fragment.activity, fragment.activity.dataManager.getDistanceUnit());
                if (!TextUtils.isEmpty(fragment.activity.dataManager.getPickupAddress()))
                    fragment.pickupAddressView.setText(DialogUtils.formatAddress(fragment.activity.dataManager.getPickupAddress()));
                if (!TextUtils.isEmpty(fragment.activity.dataManager.getDropAddress()))
                    fragment.destinationAddressView.setText(DialogUtils.formatAddress(fragment.activity.dataManager.getDropAddress()));

                if (fragment.activity.dataManager.getPromoState() == 1) {
                    fragment.onPromoApplied();
                }

                fragment.setCarStatus(fragment.activity.dataManager.getCarStatus());
                // The trip is known now, so its destination may be changed.
                fragment.setDestinationLocked(false);

                // This block runs only while tripStatus is still -1. Once it records a status,
                // later polls skip it and the gateways are not appended again.
                if (fragment.tripStatus == -1 && fragment.activity.dataManager.getProviderStatus() >= 1) {
                    fragment.tripStatus = fragment.activity.dataManager.getProviderStatus();
                    fragment.paymentMethods.addAll(tripInfo.getPaymentGateway());
                    fragment.loadPaymentMethods(fragment.paymentMethods);
                    fragment.paymentAdapter.notifyDataSetChanged();
                }
                System.out.println("Provider Status###" + fragment.activity.dataManager.getProviderStatus());
                // onTripStatusChanged gets the status on every saved reply, not only when it
                // changes.
                fragment.onTripStatusChanged(fragment.activity.dataManager.getProviderStatus());
                DialogUtils.hideProgress();
            } else {
                DialogUtils.hideProgress();
                fragment.dismissCancelDialog();
                fragment.dismissMessageDialog();
                // Trip status 1 is written to the data manager before the map fragment is shown.
                fragment.activity.dataManager.setTripStatus(1);
                fragment.activity.showMapFragment();
                // No running trip any more: the driver cancelled it.
                if (!tripInfo.isSuccess()) {
                    fragment.activity.showTripCancelledDialog();
                }
            }
        }
    }


    @Override
    public void onFailure(retrofit2.Call<TripResponse> call, Throwable t) {
        AppLog.logError(MainDrawerActivity.class.getSimpleName(), t);
    }
}
