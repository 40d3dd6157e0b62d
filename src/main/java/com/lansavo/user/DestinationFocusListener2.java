/*
 * Records in the search activity whether the watched field has focus: focusState becomes 1 when
 * focus arrives and 2 when it leaves.
 */
package com.lansavo.user;

import android.view.View;

class DestinationFocusListener2 implements View.OnFocusChangeListener {

    private final CountrySearchActivity activity;
    DestinationFocusListener2(CountrySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.focusState = 1;
        } else {
            activity.focusState = 2;
        }
    }
}
