/*
 * Keeps the forgot-password choice exclusive: checking the bound button unchecks the phone radio,
 * and unchecking it checks the phone radio.
 */
package com.lansavo.user;

import android.widget.CompoundButton;

class ForgotPasswordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ForgotPasswordActivity activity;

    ForgotPasswordCheckedListener(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.phoneRadio.setChecked(!isChecked);
    }
}
