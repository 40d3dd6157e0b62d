/*
 * Places nearby drivers from a provider-search response on the home map screen. On success, it
 * draws a route from the pickup point to the first provider once city types are loaded, then adds
 * a marker for each provider using its position and bearing. On an unsuccessful body, it clears
 * the map and handles error code 428. It then either redraws the pickup-to-destination route or
 * drops a single pickup marker.
 */
package com.lansavo.user.activity.map;

import android.support.v4.content.res.ResourcesCompat;
import android.widget.Toast;

import com.lansavo.user.R;
import com.lansavo.user.model.Provider;
import com.lansavo.user.response.ProviderDetailResponse;
import com.lansavo.user.maps.RideDataManager;
import com.lansavo.user.trip.HomeFragment;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

class NearbyProviderCallback implements Callback<ProviderDetailResponse>{

    final HomeFragment activity;

    NearbyProviderCallback(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onResponse(Call<ProviderDetailResponse> call, Response<ProviderDetailResponse> response) {
        System.out.println("Near Provide Response###"+response);
        if (!RideDataManager.getInstance().isResponseValid(response)) return;
        System.out.println("Near Provide inside  Response###"+response);
        int errorCode = response.body().getErrorCode();
        boolean status = response.body().isSuccess();
        System.out.println("Near Provider success Response###"+status);
        if (response.body().isSuccess()){
            int  drivercount = response.body().getProviders().size();
            System.out.println("Provider List Size###"+drivercount);
            // This path requires a non-empty provider list, because index 0 is read directly.
            Provider provider = (Provider)response.body().getProviders().get(0);
            System.out.println("Pickup User###"+this.activity.tripLocation.getPickupLatLng());
            System.out.println("Pickup Provider Location First###"+provider.getLocation().get(0));
            System.out.println("Pickup Provider Location Second###"+provider.getLocation().get(1));
            // The route is drawn only when cityTypes already holds at least one entry. Without
            // types, providers still get markers but no route is drawn.
            if (this.activity.cityTypes != null && this.activity.cityTypes.size() > 0){
                this.activity.pickupPending = true;
                if (this.activity.pickupPending){
                    System.out.println("Pickup User@@@"+this.activity.tripLocation.getPickupLatLng());
                    System.out.println("Pickup Provider Location First@@@"+provider.getLocation().get(0));
                    System.out.println("Pickup Provider Location Second@@@"+provider.getLocation().get(1));
                    // Each provider location is a list with latitude at index 0 and longitude at
                    // index 1, matching the LatLng constructor order. Both entries are cast to
                    // Double.
                    this.activity.drawRoute(this.activity.tripLocation.getPickupLatLng(), new LatLng(((Double)provider.getLocation().get(0)).doubleValue(), ((Double)provider.getLocation().get(1)).doubleValue()));
                    this.activity.pickupPending = false;
                }
            }
            for(int i = 0; i < drivercount; ++i){
                System.out.println("Provider List Data###"+response.body().getProviders().get(i));
                Provider provider1 = (Provider)response.body().getProviders().get(i);
                List list = provider1.getLocation();
                LatLng latLng = new LatLng(((Double)list.get(0)).doubleValue(), ((Double)list.get(1)).doubleValue());
                // Each marker is appended to the screen's markers list, so entries from earlier
                // responses stay in the list unless the screen clears it.
                this.activity.markers.add(this.activity.createMarker(latLng, (float)provider1.getBearing()));
                if (this.activity.tripLocation.getPickupPlaceId() != null && !this.activity.tripLocation.getPickupPlaceId().equalsIgnoreCase("")){
                    this.activity.tripLocation.getPickupPlaceId().equalsIgnoreCase("null");
                }
            }
        }else{
            // clear removes every marker and shape from the map, including provider markers drawn
            // by earlier successful responses.
            this.activity.googleMap.clear();
            if (errorCode == 428) {
                // 0 and 8 are View.VISIBLE and View.GONE. The location header replaces the search
                // layout only when the search layout is showing.
                if (this.activity.placeSearchLayout.getVisibility() == 0) {
                    this.activity.placeSearchLayout.setVisibility(8);
                    this.activity.locationHeaderLayout.setVisibility(0);
                }
                Toast.makeText(this.activity.getApplicationContext(), R.string.error_code_428, 0).show();
            }
            // A pickup place id counts as set only when it is non-null, non-empty and not the text
            // null in any letter case. For example, "NULL" falls to the else branch.
            if (this.activity.tripLocation.getPickupPlaceId() != null && !this.activity.tripLocation.getPickupPlaceId().equalsIgnoreCase("") && !this.activity.tripLocation.getPickupPlaceId().equalsIgnoreCase("null")){
                System.out.println("Destination Address Near###"+this.activity.tripLocation.getPickupPlaceId());
                this.activity.resetMap();
                this.activity.drawRoute(this.activity.tripLocation.getPickupLatLng(), this.activity.tripLocation.getDestinationLatLng(), false);
            }else{
                System.out.println("Destination Address Near@@@"+this.activity.tripLocation.getPickupPlaceId());
                // Without a usable place id, only a pickup marker is added. Its icon is the
                // pickup_icon drawable converted to a bitmap, anchored at 0.5, 0.5 so the icon's
                // centre sits on the pickup point.
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(DialogUtils.toBitmap(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.pickup_icon, null)));
                MarkerOptions pickupMarkerOptions = new MarkerOptions();

                pickupMarkerOptions.position(this.activity.tripLocation.getPickupLatLng());
                pickupMarkerOptions.title(this.activity.tripLocation.getPickupAddress());
                pickupMarkerOptions.icon(markerIcon);
                pickupMarkerOptions.anchor(0.5F, 0.5F);
                this.activity.pickupMarker = this.activity.googleMap.addMarker(pickupMarkerOptions);
            }


        }
    }

    @Override
    public void onFailure(Call<ProviderDetailResponse> call, Throwable throwable) {
        AppLog.logError(HomeFragment.class.getSimpleName(), throwable);
    }
}
