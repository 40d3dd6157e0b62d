package com.lansavo.user.trip;

import android.content.Context;

import com.lansavo.user.booking.TripState;
import com.lansavo.user.components.PickerDialog;

class PaymentPickerDialog extends PickerDialog {
    final TripFragment fragment;

    PaymentPickerDialog(TripFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int selectedPaymentType) {
        // Sends the selection only when it differs from the payment mode in use (getChildSeats and
        // getPaymentMode are one stored value). The dialog closes either way.
        if (TripState.getInstance().getChildSeats() != selectedPaymentType) {
            fragment.sendPaymentType(selectedPaymentType);
            dismiss();
        } else {
            dismiss();
        }
    }
}
