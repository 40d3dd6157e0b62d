/*
 * Records which search field is active by setting the activity's focusedField to 1 when the
 * watched view gains focus and to 2 when it loses focus.
 */
package com.lansavo.user;

import android.view.View;

class DropFocusListener implements View.OnFocusChangeListener {
    final CountrySearchActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.focusedField = 1;
        } else {
            activity.focusedField = 2;
        }
    }

    DropFocusListener(CountrySearchActivity countrySearchActivity) {
        this.activity = countrySearchActivity;
    }
}
