/*
 * Text-entry dialog for a TripFragment promo code. A non-empty entry goes to applyPromoCode, while
 * an empty one only shows a prompt toast and leaves the dialog open. The negative button dismisses
 * it.
 */
package com.lansavo.user.trip;

import android.content.Context;
import android.widget.EditText;

import com.lansavo.user.R;
import com.lansavo.user.components.EditTextDialog;
import com.lansavo.user.utils.DialogUtils;

class PromoCodeDialog extends EditTextDialog {

	final TripFragment owner;

	PromoCodeDialog(TripFragment fragment, Context context, String message,
			String hint, String positiveButton, String negativeButton,
			boolean digits) {
		super(context, message, hint, positiveButton, negativeButton, digits);
		owner = fragment;
	}

	public void onNeutralClick() {
	}

	public void onPositiveClick(EditText editText) {
		// The text is not trimmed, so a code of only spaces still counts as non-empty and is
		// applied.
		String promoCode = editText.getText().toString();
		if (!promoCode.isEmpty()) {
			this.owner.applyPromoCode(promoCode);
		} else {
			DialogUtils.showToast(
					this.owner.activity.getResources().getString(
							R.string.text_enter_promo_code), this.owner.activity);

		}
	}

	public void onNegativeClick() {
		dismiss();
	}

}
