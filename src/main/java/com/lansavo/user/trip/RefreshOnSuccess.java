/*
 * Success listener that switches HomeFragment's refreshing on and ignores the result object.
 */
package com.lansavo.user.trip;

import com.google.android.gms.tasks.OnSuccessListener;

class RefreshOnSuccess implements OnSuccessListener {

	final HomeFragment owner;

	RefreshOnSuccess(HomeFragment fragment) {
		this.owner = fragment;
	}

	public void onSuccess(Object paramObject) {
		this.owner.setRefreshing(true);
	}

}
