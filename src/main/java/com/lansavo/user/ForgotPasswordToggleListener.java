/*
 * Counterpart of the phone listener: checking the bound button unchecks the email radio and
 * unchecking it checks the email radio, so one choice stays selected.
 */
package com.lansavo.user;

import android.widget.CompoundButton;

class ForgotPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ForgotPasswordActivity activity;

    ForgotPasswordToggleListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.emailRadio.setChecked(!isChecked);
    }
}
