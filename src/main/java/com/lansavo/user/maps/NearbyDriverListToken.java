/*
 * A Gson TypeToken that keeps the full List<Country> type at run time for deserializing; outer
 * holds the RideDataManager that created it.
 */
package com.lansavo.user.maps;

import com.lansavo.user.model.Country;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class NearbyDriverListToken extends TypeToken<List<Country>> {
    final RideDataManager outer;

    NearbyDriverListToken(RideDataManager manager) {
        super();
        outer = manager;
    }
}
