package com.lansavo.user;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.utils.DialogUtils;

/**
 * Click listener for the Cancel button in the reason dialog.
 * Saves the entered or selected reason, validates it, then cancels the booking and dismisses the dialog.
 * Shows an alert if no valid reason is provided.
 */
class CancelReasonClickListener implements View.OnClickListener
{
    final BookingActivity activity;
    final RadioButton reasonButton;
    final MyFontEdittextView otherReasonView;
    final String tripId;
    final Dialog dialog;

    CancelReasonClickListener(BookingActivity activity, RadioButton reasonButton, MyFontEdittextView otherReasonView, String tripId, Dialog dialog)
    {
        this.activity = activity;
        this.reasonButton = reasonButton;
        this.otherReasonView = otherReasonView;
        this.tripId = tripId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // When reasonButton is checked, the typed text replaces any reason set earlier by the
        // radio listener.
        if (reasonButton.isChecked())
            activity.cancelReason = otherReasonView.getText().toString();

        // The text is not trimmed, so whitespace-only text passes this check. Empty text shows an
        // alert and keeps the dialog open.
        if (!activity.cancelReason.isEmpty())
        {
            // Reason given: cancel the booking, then reset the reason
            activity.cancelBooking(tripId, activity.cancelReason);
            // The reason is reset after the call so that the next dialog starts with none.
            activity.cancelReason = "";
            dialog.dismiss();
        }
        else DialogUtils.showAlert(activity.getResources().getString(R.string.msg_plz_give_valid_reason), activity);
    }
}
