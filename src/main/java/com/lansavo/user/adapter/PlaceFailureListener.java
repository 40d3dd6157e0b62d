/*
 * Failure callback for autocomplete prediction requests. It only logs the exception under the
 * AutoComplete tag and leaves the adapter's prediction list, already cleared, as it is.
 */
package com.lansavo.user.adapter;

import com.lansavo.user.utils.AppLog;
import com.google.android.gms.tasks.OnFailureListener;

class PlaceFailureListener implements OnFailureListener {

    final PlacesAutocompleteAdapter adapter;

    PlaceFailureListener(PlacesAutocompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(Exception exception) {
        AppLog.logError("AutoComplete", exception);
    }
}
