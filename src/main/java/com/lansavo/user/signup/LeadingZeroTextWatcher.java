/*
 * Clears the phone field on the registration screen whenever its whole text is exactly "0", so the
 * field can never hold a lone leading zero. The check runs both during and after each edit.
 */
package com.lansavo.user.signup;

import android.text.Editable;
import android.text.TextWatcher;

class LeadingZeroTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    LeadingZeroTextWatcher(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {

        // String.matches must cover the entire text, so only "0" matches and "05" does not.
        // Setting "" re-enters this watcher, but the empty text no longer matches, which stops the
        // loop.
        if (activity.phoneField.getText().toString().matches("^0")) {
            activity.phoneField.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        System.out.println("EditText Position###" + activity.phoneField.getSelectionStart());
        if (activity.phoneField.getText().toString().matches("^0")) {
            activity.phoneField.setText("");
        }

    }
}
