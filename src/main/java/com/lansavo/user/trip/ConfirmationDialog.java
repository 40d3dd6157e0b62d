/*
 * Confirmation dialog for HomeFragment. Negative closes it and neutral does nothing. A positive
 * click with true closes it and creates a ride from the database's pickup and destination
 * addresses.
 */
package com.lansavo.user.trip;

import android.content.Context;

import com.lansavo.user.components.BaseDialog;

class ConfirmationDialog extends BaseDialog {

	final HomeFragment owner;

	ConfirmationDialog(HomeFragment fragment, Context paramContext) {
		super(paramContext);
		this.owner = fragment;
	}

	public void onNegativeClick() {
		dismiss();
	}

	public void onPositiveClick(boolean paramBoolean) {
		if (paramBoolean) {
			dismiss();
			this.owner.createRidePersonalOrBusiness(
					this.owner.activity.database.getPickupAddress(),
					this.owner.activity.database.getDestinationAddress(), false);
		}
	}

	public void onNeutralClick() {
	}

}
