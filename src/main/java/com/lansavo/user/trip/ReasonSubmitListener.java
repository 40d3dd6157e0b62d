/*
 * Submits the chosen cancel reason. A non-empty reason cancels the trip through the activity and
 * closes the dialog; an empty one shows an error and keeps the dialog open.
 */
package com.lansavo.user.trip;

import android.view.View;
import android.widget.RadioButton;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontEdittextView;
import com.lansavo.user.utils.DialogUtils;

class ReasonSubmitListener implements View.OnClickListener {

    private final TripFragment mapFragment;
    private final RadioButton otherRadio;
    private final MyFontEdittextView reasonField;
    ReasonSubmitListener(TripFragment mapFragment, RadioButton otherRadio, MyFontEdittextView reasonField) {
        this.mapFragment = mapFragment;
        this.otherRadio = otherRadio;
        this.reasonField = reasonField;
    }

    @Override
    public void onClick(View v) {
        // With Other checked, the typed text replaces any reason set earlier by a fixed choice, so
        // typing nothing gives an empty reason.
        if (otherRadio.isChecked()) {
            mapFragment.pendingText = reasonField.getText().toString();
        }
        // pendingText must not be null here; DismissClickListener resets it to "" rather than
        // null.
        if (!mapFragment.pendingText.isEmpty()) {
            mapFragment.activity.cancelTrip(mapFragment.pendingText, mapFragment);
            mapFragment.cancelDialog.dismiss();
        } else {
            DialogUtils.showError(mapFragment.activity.getResources().getString(R.string.msg_plz_give_valid_reason), mapFragment.activity);
        }
    }
}
