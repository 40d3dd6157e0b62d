package com.lansavo.user;

import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * The profile check hides the password visibility toggle (CLEAR tint) while it shows an error on
 * the new password; typing again shows the toggle again.
 */
class NewPasswordTextWatcher implements TextWatcher {
    final ProfileActivity_user activity;

    NewPasswordTextWatcher(ProfileActivity_user activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
