/*
 * Click listener that asks the InvoiceFragment owner to dismiss its dialog, whatever view was
 * clicked.
 */
package com.lansavo.user.trip;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final InvoiceFragment owner;

	CancelClickListener(InvoiceFragment fragment) {
		this.owner = fragment;
	}

	public void onClick(View paramView) {
		this.owner.dismissDialog();
	}
}
