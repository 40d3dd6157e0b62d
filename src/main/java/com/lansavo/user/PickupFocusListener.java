/*
 * Sets the activity's focusedField to 2 while the watched view has focus and to 1 after it loses
 * focus, the reverse of the drop listener's values.
 */
package com.lansavo.user;

import android.view.View;

class PickupFocusListener implements View.OnFocusChangeListener {
    final CountrySearchActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.focusedField = 2;
        } else {
            activity.focusedField = 1;
        }
    }

    PickupFocusListener(CountrySearchActivity countrySearchActivity) {
        this.activity = countrySearchActivity;
    }
}
