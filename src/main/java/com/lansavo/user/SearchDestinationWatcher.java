/*
 * Shows the clear button next to the search field while the field has text and hides it when the
 * field is empty.
 */
package com.lansavo.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * <h1>SearchDestinationWatcher</h1>
 * <p>
 * Shows the destination clear button only while the destination text is not empty.
 */
class SearchDestinationWatcher implements TextWatcher {

    final CountrySearchActivity activity;

    SearchDestinationWatcher(CountrySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // INVISIBLE, unlike GONE, keeps the button's space, so the layout does not shift as text
        // is typed or cleared.
        if (s.length() != 0)
            activity.clearButton.setVisibility(View.VISIBLE);
        else
            activity.clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
