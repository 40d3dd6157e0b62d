/*
 * Part of the backend stand-in (see Backend.java): the three Google web services the app calls over HTTP, computed
 * from coordinates (straight lines at the seed's speed) in Google's JSON shape: api/directions/json,
 * api/distancematrix/json, api/geocode/json. Addresses come from the seed's places and cities.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

final class Google {

    private final Store store;

    Google(Store store) {
        this.store = store;
    }

    /** "lat,lng" (or "place_id:ID", or a place's name/address) to a point, else null. */
    static double[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length == 2) {
            try {
                return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    double[] resolve(String text) {
        double[] p = parsePoint(text);
        if (p != null || text == null) {
            return p;
        }
        String t = text.trim();
        if (t.startsWith("place_id:")) {
            t = t.substring(9);
        }
        for (Store.Place place : store.places) {
            if (place.placeId.equals(t) || place.name.equalsIgnoreCase(t) || place.address.equalsIgnoreCase(t)) {
                return new double[] {place.lat, place.lng};
            }
        }
        String lower = t.toLowerCase(Locale.ROOT);
        for (Store.Place place : store.places) {
            if (place.address.toLowerCase(Locale.ROOT).contains(lower) || lower.contains(place.name.toLowerCase(Locale.ROOT))) {
                return new double[] {place.lat, place.lng};
            }
        }
        for (Store.City city : store.cities) {
            if (lower.contains(city.cityName.toLowerCase(Locale.ROOT))) {
                return city.center.clone();
            }
        }
        return null;
    }

    /** The address of a point: a seed place within 300 m, else "lat, lng, City, Country". */
    static String addressOf(Store store, double[] p) {
        Store.Place place = store.nearestPlace(p[0], p[1]);
        if (place != null && Store.distanceKm(p[0], p[1], place.lat, place.lng) <= 0.3) {
            return place.name + ", " + place.address;
        }
        Store.City city = store.cityAt(p[0], p[1]);
        Store.Country country = city == null ? null : store.countryById(city.countryId);
        String at = String.format(Locale.US, "%.5f, %.5f", p[0], p[1]);
        if (city == null) {
            return at;
        }
        return at + ", " + city.cityName + (country == null ? "" : ", " + country.countryName);
    }

    static JsonObject textValue(String text, double value) {
        return Json.object("text", text, "value", Math.round(value));
    }

    static String km(double km) {
        return km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.US, "%.1f km", km);
    }

    static String mins(double min) {
        long m = Math.max(1, Math.round(min));
        // Hours are always written as "hour" and minutes past one as "mins", with "0 mins" kept.
        // So 125 minutes gives m / 60 = 2 and m % 60 = 5, which becomes "2 hour 5 mins", and 61
        // minutes gives "1 hour 1 mins", where Google writes "2 hours 5 mins" and "1 hour 1 min".
        return m >= 60 ? (m / 60) + " hour " + (m % 60) + " mins" : m + (m == 1 ? " min" : " mins");
    }

    static JsonObject location(double[] p) {
        return Json.object("lat", p[0], "lng", p[1]);
    }

    static JsonObject fail(String status, String message) {
        return Json.object("status", status, "error_message", message, "routes", new JsonArray(), "results", new JsonArray(),
                "rows", new JsonArray(), "origin_addresses", new JsonArray(), "destination_addresses", new JsonArray());
    }

    /** A route as a straight line cut into steps. */
    JsonObject directions(Req r) {
        // No key parameter is checked, while Google's web services answer REQUEST_DENIED without a
        // valid API key. Parameters such as mode, waypoints and alternatives are also ignored, and
        // every step is marked DRIVING.
        double[] from = resolve(r.str("origin"));
        double[] to = resolve(r.str("destination"));
        if (from == null || to == null) {
            return fail(from == null && r.str("origin") == null || to == null && r.str("destination") == null
                    ? "INVALID_REQUEST" : "NOT_FOUND", "origin and destination are required as lat,lng");
        }
        double km = Store.distanceKm(from[0], from[1], to[0], to[1]);
        double minutes = store.minutesFor(km);
        int stepCount = Math.max(1, Math.min(10, (int) Math.ceil(km)));
        JsonArray steps = new JsonArray();
        double[] prev = from;
        for (int i = 1; i <= stepCount; i++) {
            double f = (double) i / stepCount;
            double[] next = {from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f};
            double stepKm = km / stepCount;
            steps.add(Json.object(
                    "distance", textValue(km(stepKm), stepKm * 1000),
                    "duration", textValue(mins(minutes / stepCount), minutes * 60 / stepCount),
                    "start_location", location(prev),
                    "end_location", location(next),
                    "html_instructions", i == 1 ? "Head towards the destination" : "Continue",
                    "polyline", Json.object("points", encode(new double[][] {prev, next})),
                    "travel_mode", "DRIVING"));
            prev = next;
        }
        JsonObject leg = Json.object(
                "distance", textValue(km(km), km * 1000),
                "duration", textValue(mins(minutes), minutes * 60),
                "start_address", addressOf(store, from),
                "end_address", addressOf(store, to),
                "start_location", location(from),
                "end_location", location(to),
                "steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = Json.object(
                "summary", "Straight line",
                "legs", legs,
                "overview_polyline", Json.object("points", encode(new double[][] {from, to})),
                "bounds", Json.object("northeast", location(new double[] {Math.max(from[0], to[0]), Math.max(from[1], to[1])}),
                        "southwest", location(new double[] {Math.min(from[0], to[0]), Math.min(from[1], to[1])})),
                "warnings", new JsonArray());
        JsonArray routes = new JsonArray();
        routes.add(route);
        // geocoded_waypoints stays empty, whereas Google lists one entry for each origin, waypoint
        // and destination, with its geocoder status.
        return Json.object("status", "OK", "routes", routes, "geocoded_waypoints", new JsonArray());
    }

    JsonObject distanceMatrix(Req r) {
        String origins = r.str("origins");
        String destinations = r.str("destinations");
        if (origins == null || destinations == null) {
            return fail("INVALID_REQUEST", "origins and destinations are required");
        }
        // Origins and destinations are not capped here, while Google's Distance Matrix answers
        // MAX_DIMENSIONS_EXCEEDED for more than 25 of either.
        String[] os = origins.split("\\|");
        String[] ds = destinations.split("\\|");
        JsonArray originAddresses = new JsonArray();
        JsonArray destinationAddresses = new JsonArray();
        double[][] op = new double[os.length][];
        double[][] dp = new double[ds.length][];
        for (int i = 0; i < os.length; i++) {
            op[i] = resolve(os[i]);
            originAddresses.add(op[i] == null ? "" : addressOf(store, op[i]));
        }
        for (int j = 0; j < ds.length; j++) {
            dp[j] = resolve(ds[j]);
            destinationAddresses.add(dp[j] == null ? "" : addressOf(store, dp[j]));
        }
        JsonArray rows = new JsonArray();
        for (double[] o : op) {
            JsonArray elements = new JsonArray();
            for (double[] d : dp) {
                if (o == null || d == null) {
                    elements.add(Json.object("status", "NOT_FOUND"));
                    continue;
                }
                double km = Store.distanceKm(o[0], o[1], d[0], d[1]);
                double minutes = store.minutesFor(km);
                elements.add(Json.object("status", "OK",
                        "distance", textValue(km(km), km * 1000),
                        "duration", textValue(mins(minutes), minutes * 60)));
            }
            rows.add(Json.object("elements", elements));
        }
        return Json.object("status", "OK", "origin_addresses", originAddresses, "destination_addresses", destinationAddresses,
                "rows", rows);
    }

    JsonObject geocode(Req r) {
        double[] p = parsePoint(r.str("latlng"));
        if (p == null && r.has("address")) {
            p = resolve(r.str("address"));
            if (p == null) {
                return Json.object("status", "ZERO_RESULTS", "results", new JsonArray());
            }
        }
        if (p == null) {
            return fail("INVALID_REQUEST", "latlng or address is required");
        }
        Store.City city = store.cityAt(p[0], p[1]);
        Store.Country country = city == null ? null : store.countryById(city.countryId);
        JsonArray components = new JsonArray();
        Store.Place place = store.nearestPlace(p[0], p[1]);
        if (place != null && Store.distanceKm(p[0], p[1], place.lat, place.lng) <= 0.3) {
            components.add(component(place.name, place.name, "point_of_interest"));
        }
        if (city != null) {
            components.add(component(city.cityName, city.cityName, "locality"));
            components.add(component(city.cityName, city.cityName, "administrative_area_level_2"));
            components.add(component(city.cityName, city.cityName, "administrative_area_level_1"));
        }
        if (country != null) {
            components.add(component(country.countryName, country.countryCode, "country"));
        }
        // Exactly one result comes back, with location type APPROXIMATE and the single type
        // street_address whatever the point, where Google can return several results of differing
        // types. Without a place nearby, the place_id is built from the coordinates rather than
        // being one of Google's place IDs.
        JsonObject result = Json.object(
                "formatted_address", addressOf(store, p),
                "geometry", Json.object("location", location(p), "location_type", "APPROXIMATE"),
                "address_components", components,
                "place_id", place != null ? place.placeId : String.format(Locale.US, "latlng:%.5f,%.5f", p[0], p[1]),
                "types", Json.array(java.util.Collections.singletonList("street_address")));
        JsonArray results = new JsonArray();
        results.add(result);
        return Json.object("status", "OK", "results", results);
    }

    static JsonObject component(String longName, String shortName, String type) {
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        return Json.object("long_name", longName, "short_name", shortName, "types", types);
    }

    /** Google's encoded polyline (1e5 precision). */
    static String encode(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
