package com.lansavo.user.trip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lansavo.user.booking.TripState;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.model.CorporateDetail;

/**
 * The home screen's share of FcmMessagingService's broadcasts: a driver accepted (203) or none was
 * found (213) moves the waiting screen on through the trip status; a corporate request (231) shows.
 */
class HomeEventReceiver extends BroadcastReceiver {

    final HomeFragment owner;

    HomeEventReceiver(HomeFragment owner) {
        this.owner = owner;
    }

    static IntentFilter filter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("eber.client.ACCEPTED");
        intentFilter.addAction("eber.client.NO_PROVIDER_FOUND");
        intentFilter.addAction("eber.client.ACTION_NEW_CORPORATE_REQUEST");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!owner.isAdded())
            return;
        if ("eber.client.ACTION_NEW_CORPORATE_REQUEST".equals(intent.getAction())) {
            // extraParam is the corporate account as JSON (object_id, phone).
            TripState.getInstance().setPaymentMethod(
                    ApiClient.getGson().fromJson(intent.getStringExtra("extraParam"), CorporateDetail.class));
            owner.setHeader(true);
        } else {
            owner.checkTripStatus(owner.activity.preferences.getTripId());
        }
    }
}
