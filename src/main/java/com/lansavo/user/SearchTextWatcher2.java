package com.lansavo.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * <h1>SearchTextWatcher2</h1>
 * <p>
 * Shows the clear button only while the search text is not empty.
 */
class SearchTextWatcher2 implements TextWatcher {

    final CountrySearchActivity activity;

    SearchTextWatcher2(CountrySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // INVISIBLE keeps the button's space, so the field does not shift when text appears or is
        // cleared. This runs on every change, including programmatic ones.
        if (s.length() != 0)
            activity.clearButton.setVisibility(View.VISIBLE);
        else
            activity.clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
