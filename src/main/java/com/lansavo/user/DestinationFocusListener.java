package com.lansavo.user;

import android.view.View;

/**
 * Focus change listener for address input field.
 * Updates the focused input type using destinationActivity field.
 */
class DestinationFocusListener implements View.OnFocusChangeListener
{
    final CountrySearchActivity destinationActivity;

    DestinationFocusListener(CountrySearchActivity destinationActivity)
    {
        this.destinationActivity = destinationActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // focusedField is 2 while this field has focus and 1 once it loses focus; no other value
        // is set here.
        if (hasFocus)
        {
            // Field gained focus
            destinationActivity.focusedField = 2;
        } else {
            // Field lost focus
            destinationActivity.focusedField = 1;
        }
    }
}
