// Stands in for the Places SDK type com.google.android.libraries.places.api.net.PlacesClient (no
// registry here serves the Places SDK): made by Places.createClient; see Places for the search.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
