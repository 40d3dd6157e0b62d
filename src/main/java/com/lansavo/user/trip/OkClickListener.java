/*
 * Click listener that asks the InvoiceFragment owner to dismiss its dialog, for any clicked view.
 */
package com.lansavo.user.trip;

import android.view.View;

class OkClickListener implements View.OnClickListener {

	final InvoiceFragment owner;

	OkClickListener(InvoiceFragment fragment) {
		this.owner = fragment;
	}

	public void onClick(View paramView) {
		this.owner.dismissDialog();
	}

}
