/*
 * Turns a directions JSON response into point lists for drawing. parseRoutes walks routes, legs
 * and steps, and hands each step's encoded polyline string to decodePolyline. It appends the
 * decoded coordinates to the current route's list as maps with "lat" and "lng" string values. Legs
 * and steps are flattened, so each route becomes one ordered point list.
 */
package com.lansavo.user.maps;

import com.lansavo.user.utils.AppLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses directions API response into a list of polyline points.
 */
public class DirectionsParser {

    /**
     * Returns one list per entry of "routes", in response order. On a JSONException it logs and
     * returns the routes built so far. Each route list is added before it is filled, so the result
     * can be partial, with its last route only part filled.
     */
    public List<List<HashMap<String, String>>> parseRoutes(JSONObject jObject) {
        List<List<HashMap<String, String>>> routesList = new ArrayList<>();
        try {
            JSONArray routesArray = jObject.getJSONArray("routes");
            int routeCount = routesArray.length();

            for (int i = 0; i < routeCount; i++) {
                JSONArray legsArray = ((JSONObject) routesArray.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> segmentsList = new ArrayList<>();
                routesList.add(segmentsList);
                int legCount = legsArray.length();

                for (int j = 0; j < legCount; j++) {
                    JSONArray stepsArray = ((JSONObject) legsArray.get(j)).getJSONArray("steps");
                    int stepCount = stepsArray.length();

                    for (int k = 0; k < stepCount; k++) {
                        String encodedPolyline = (String) ((JSONObject) ((JSONObject) stepsArray.get(k))
                                .get("polyline")).get("points");
                        List<LatLng> decodedPoints = decodePolyline(encodedPolyline);
                        int stepPointCount = decodedPoints.size();

                        for (int l = 0; l < stepPointCount; l++) {
                            HashMap<String, String> pointMap = new HashMap<>();
                            // Coordinates are stored as Double.toString text, for example 38.5
                            // becomes "38.5", so readers must parse them back.
                            pointMap.put("lat", Double.toString(decodedPoints.get(l).latitude));
                            pointMap.put("lng", Double.toString(decodedPoints.get(l).longitude));
                            segmentsList.add(pointMap);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.logError("ParserPathJSON", e);
        }
        return routesList;
    }

    /**
     * Decodes an encoded polyline string into coordinates (1e5 precision).
     */
    private List<LatLng> decodePolyline(String encodedPolyline) {
        // Each coordinate is a delta from the previous point, so currentLat and currentLng carry
        // running sums across iterations. A value is read 5 bits per character: subtract 63, keep
        // the low 5 bits, and keep reading while the 0x20 bit is set. The input must end on a
        // complete latitude and longitude pair, or charAt runs past the end and throws.
        List<LatLng> decodedCoordinates = new ArrayList<>();
        int length = encodedPolyline.length();
        int index = 0;
        int currentLat = 0;
        int currentLng = 0;

        while (index < length) {
            int shift = 0;
            int result = 0;
            int charIndex;

            do {
                charIndex = encodedPolyline.charAt(index++) - 63;
                result |= (charIndex & 0x1f) << shift;
                shift += 5;
            } while (charIndex >= 32);

            // A low bit of 1 means negative: result 3 gives ~1 = -2, while result 2 gives +1. For
            // example, the two characters "AA" each read 65 - 63 = 2, giving deltas of +1, so the
            // point is (0.00001, 0.00001).
            currentLat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;
            do {
                charIndex = encodedPolyline.charAt(index++) - 63;
                result |= (charIndex & 0x1f) << shift;
                shift += 5;
            } while (charIndex >= 32);

            currentLng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            double lat = currentLat;
            double lng = currentLng;
            decodedCoordinates.add(new LatLng(lat / 100000.0, lng / 100000.0));
        }
        return decodedCoordinates;
    }
}
