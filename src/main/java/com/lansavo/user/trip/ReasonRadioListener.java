/*
 * Tracks which cancel reason is chosen on the trip screen. Each of the three fixed choices copies
 * its button text into the fragment's pendingText and hides the free-text field. The Other choice
 * only shows the field and leaves pendingText unchanged, because ReasonSubmitListener reads the
 * field's text at submit time.
 */
package com.lansavo.user.trip;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lansavo.user.R;
import com.lansavo.user.components.MyFontEdittextView;

class ReasonRadioListener implements RadioGroup.OnCheckedChangeListener {

    private final TripFragment mapFragment;
    private final RadioButton radioOne;
    private final MyFontEdittextView reasonField;
    private final RadioButton radioTwo;
    private final RadioButton radioThree;
    ReasonRadioListener(TripFragment mapFragment, RadioButton radioOne, MyFontEdittextView reasonField, RadioButton radioTwo, RadioButton radioThree) {
        this.mapFragment = mapFragment;
        this.radioOne = radioOne;
        this.reasonField = reasonField;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbReasonOne:
                mapFragment.pendingText = radioOne.getText().toString();
                reasonField.setVisibility(View.GONE);
                break;
            case R.id.rbReasonTwo:
                mapFragment.pendingText = radioTwo.getText().toString();
                reasonField.setVisibility(View.GONE);
                break;
            case R.id.rbReasonThree:
                mapFragment.pendingText = radioThree.getText().toString();
                reasonField.setVisibility(View.GONE);
                break;
            // Switching back to a fixed choice hides the field again but does not clear what was
            // typed in it.
            case R.id.rbReasonOther:
                reasonField.setVisibility(View.VISIBLE);
                break;
            // Any other id changes nothing.
            default:
        }
    }
}
