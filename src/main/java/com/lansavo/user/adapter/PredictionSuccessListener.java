/*
 * Success callback for a prediction request. It appends the returned predictions to the adapter's
 * list, which fetchPredictions cleared when the request started, then notifies the adapter so the
 * dropdown redraws with the new rows.
 */
package com.lansavo.user.adapter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;

class PredictionSuccessListener implements OnSuccessListener<FindAutocompletePredictionsResponse> {

    final PlacesAutocompleteAdapter adapter;

    PredictionSuccessListener(PlacesAutocompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
        adapter.predictions.addAll(findAutocompletePredictionsResponse.getAutocompletePredictions());
        adapter.notifyDataSetChanged();
    }
}
