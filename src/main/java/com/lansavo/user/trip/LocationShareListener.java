/*
 * Receives the device location for TripFragment's share action, turns it into a map link, and
 * posts the link with the user id and token to the emergency-contact SMS call.
 * ShareLocationCallback handles the reply.
 */
package com.lansavo.user.trip;

import android.location.Location;

import com.lansavo.user.R;
import com.lansavo.user.maps.ApiClient;
import com.lansavo.user.maps.ApiService;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.tasks.OnSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

class LocationShareListener implements OnSuccessListener<Location> {

	final TripFragment owner;

	LocationShareListener(TripFragment fragment) {
		this.owner = fragment;
	}

	public void onSuccess(Location loc) {
		// No last known location (after boot, or with location off): nothing to send.
		if (loc == null) {
			DialogUtils.removeProgressDialog();
			DialogUtils.showToast(this.owner.activity.getString(R.string.text_location_not_found), this.owner.activity);
			return;
		}
		// The link is a fixed map-place prefix followed by latitude, a comma and longitude;
		// coordinates 10.5 and 20.25 end it with 10.5,20.25.
		StringBuilder mapLink = new StringBuilder();
		mapLink.append("https://www.google.co.in/maps/place/");
		mapLink.append(loc.getLatitude());
		mapLink.append(",");
		mapLink.append(loc.getLongitude());
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", this.owner.activity.preferences.getUserId());
			body.put("token", this.owner.activity.preferences.getToken());
			body.put("map", mapLink.toString());
			ApiClient
					.getRetrofit(this.owner.getActivity())
					.create(ApiService.class)
					.sendSmsToEmergencyContact(ApiClient.createJsonBody(body))
					.enqueue(new ShareLocationCallback(this));
		} catch (JSONException e) {
			// Only a failed put reaches this point. It is logged, and no request is sent.
			AppLog.logError("MainDrawerActivity", e);
		}
	}

}
