// Stands in for the Places SDK type com.google.android.libraries.places.api.model.LocationBias (no
// registry here serves the Places SDK): an area that search results near it are preferred in.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
