/*
 * Part of the backend stand-in (see Backend.java): small helpers that build Gson trees.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

final class Json {

    private Json() {
    }

    /** An object from key/value pairs: Json.object("success", true, "message", "done"). */
    static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], element(pairs[i + 1]));
        }
        return o;
    }

    static JsonArray array(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(element(item));
        }
        return a;
    }

    /** [lat, lng] or an empty array. */
    static JsonArray latLng(double[] p) {
        JsonArray a = new JsonArray();
        if (p != null && p.length >= 2) {
            a.add(p[0]);
            a.add(p[1]);
        }
        return a;
    }

    static JsonElement element(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof double[]) {
            return latLng((double[]) v);
        }
        if (v instanceof Collection) {
            return array((Collection<?>) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }
}
