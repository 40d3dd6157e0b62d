// Stands in for the Places SDK type
// com.google.android.libraries.places.api.model.AutocompleteSessionToken (no registry here serves
// the Places SDK): groups the requests of one search; the stand-in search does not use it.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {

    private final String token;

    private AutocompleteSessionToken(String token) {
        this.token = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return token;
    }
}
