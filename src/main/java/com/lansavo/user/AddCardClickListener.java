/*
 * Handles taps on the add-card control: the card is submitted only when the activity reports it as
 * valid.
 */
package com.lansavo.user;

import android.view.View;

class AddCardClickListener implements View.OnClickListener {

    final AddCardActivity activity;

    AddCardClickListener(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isValidCard()) {
            activity.submitCard();
        }
    }
}
