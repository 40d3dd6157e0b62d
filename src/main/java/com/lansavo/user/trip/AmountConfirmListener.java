/*
 * Handles the confirm button of the tip dialog. It reads the typed amount, pays it as a tip and
 * closes the dialog, or it shows a please-enter-amount toast and leaves the dialog open.
 */
package com.lansavo.user.trip;

import android.text.TextUtils;
import android.view.View;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.utils.DialogUtils;

class AmountConfirmListener implements View.OnClickListener {
    final TripFragment tripFragment;
    final MyFontEdittextView amountInput;

    AmountConfirmListener(TripFragment tripFragment, MyFontEdittextView myFontEdittextView) {
        this.tripFragment = tripFragment;
        this.amountInput = myFontEdittextView;
    }

    @Override
    public void onClick(View view) {
        String amountString = amountInput.getText().toString();
        // Empty input and text that Double.valueOf cannot parse both end in the same toast. For
        // example, "12.5" pays 12.5, while "abc" keeps the dialog up.
        if (!TextUtils.isEmpty(amountString)) {
            try {
                tripFragment.payTip(Double.valueOf(amountString));
                tripFragment.tipDialog.dismiss();
            } catch (NumberFormatException e) {
                DialogUtils.showToast(tripFragment.activity.getResources().getString(R.string.text_plz_enter_amount),
                        tripFragment.activity);
            }
        } else {
            DialogUtils.showToast(tripFragment.activity.getResources().getString(R.string.text_plz_enter_amount),
                    tripFragment.activity);
        }
    }
}
