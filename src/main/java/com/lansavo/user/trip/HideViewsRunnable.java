/*
 * Runnable that hides TripFragment's card and cash map layouts with GONE, so they give up their
 * layout space as well.
 */
package com.lansavo.user.trip;

import android.view.View;

class HideViewsRunnable implements Runnable {

	final TripFragment owner;

	HideViewsRunnable(TripFragment fragment) {
		this.owner = fragment;
	}

	public void run() {
		this.owner.cardMapLayout.setVisibility(View.GONE);
		this.owner.cashMapLayout.setVisibility(View.GONE);
	}
}
