/*
 * Keeps the booking activity's cancel reason in step with the chosen radio button and shows the
 * free-text field only for the Other choice.
 */
package com.lansavo.user;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lansavo.user.components.MyFontEdittextView;

/**
 * Listener for Reason radio button selection.
 * Updates the selected cancellation reason and shows or hides the manual entry view.
 */
class ReasonRadioListener implements RadioGroup.OnCheckedChangeListener
{
    final BookingActivity activity;
    final RadioButton reasonOneButton;
    final MyFontEdittextView otherReasonView;
    final RadioButton reasonTwoButton;
    final RadioButton reasonThreeButton;

    ReasonRadioListener(BookingActivity activity, RadioButton reasonOneButton, MyFontEdittextView otherReasonView, RadioButton reasonTwoButton, RadioButton reasonThreeButton)
    {
        this.activity = activity;
        this.reasonOneButton = reasonOneButton;
        this.otherReasonView = otherReasonView;
        this.reasonTwoButton = reasonTwoButton;
        this.reasonThreeButton = reasonThreeButton;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Ids not listed leave both the reason and the field untouched.
        switch (checkedId)
        {
            case R.id.rbReasonOne:
                // The reason is the button's label text, so it follows the shown resources.
                activity.cancelReason = reasonOneButton.getText().toString();
                otherReasonView.setVisibility(View.GONE);
                break;

            case R.id.rbReasonTwo:
                activity.cancelReason = reasonTwoButton.getText().toString();
                otherReasonView.setVisibility(View.GONE);
                break;

            case R.id.rbReasonThree:
                activity.cancelReason = reasonThreeButton.getText().toString();
                otherReasonView.setVisibility(View.GONE);
                break;

            // Other only reveals the field and leaves cancelReason as it was, so a reason from an
            // earlier choice stays stored until something else overwrites it.
            case R.id.rbReasonOther:
                otherReasonView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
