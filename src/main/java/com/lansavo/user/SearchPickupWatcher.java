/*
 * Text watcher for the search screen that toggles the activity's clearTextButton from
 * onTextChanged; the before and after hooks do nothing.
 */
package com.lansavo.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the pickup clear button only while the pickup field has text.
 */
class SearchPickupWatcher implements TextWatcher {
    final CountrySearchActivity activity;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0) {
            activity.clearTextButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the field does
            // not shift when text appears.
            activity.clearTextButton.setVisibility(View.INVISIBLE);
        }
    }

    SearchPickupWatcher(CountrySearchActivity countrySearchActivity) {
        this.activity = countrySearchActivity;
    }
}
