package com.lansavo.user.trip;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

/**
 * Both buttons dismiss the owner's dialog field; only the positive button then calls
 * submitInvoice.
 */
class SubmitInvoiceDialog extends ChoiceDialog {

	final InvoiceFragment owner;

	SubmitInvoiceDialog(InvoiceFragment fragment, Context context, String header,
			String content, String positiveButton, String negativeButton) {
		super(context, header, content, positiveButton, negativeButton);
		this.owner = fragment;
	}

	public void onNegativeClick() {
		this.owner.dialog.dismiss();
	}

	public void onPositiveClick() {
		this.owner.dialog.dismiss();
		this.owner.submitInvoice();
	}

}
