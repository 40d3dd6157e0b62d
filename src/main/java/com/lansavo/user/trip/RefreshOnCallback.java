/*
 * Location callback that switches HomeFragment's refreshing on once the location is ready.
 */
package com.lansavo.user.trip;

import com.lansavo.user.utils.LocationHelper;

class RefreshOnCallback implements LocationHelper.LocationCallback {

	final HomeFragment owner;

	RefreshOnCallback(HomeFragment fragment) {
		this.owner = fragment;
	}

	public void onLocationReady() {
		this.owner.setRefreshing(true);
	}

}
