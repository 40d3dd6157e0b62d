// Stands in for the Firebase Realtime Database type com.google.firebase.database.DataSnapshot (no
// registry here serves Firebase): a copy of the value at a location when it was read. getValue()
// gives null, Boolean, Long, Double, String, a Map of children, or a List when the child keys are
// array indexes (as the database does); getValue(Class) converts that through Gson.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public Object getValue() {
        return toJava(value);
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        FirebaseDatabase db = ref.database;
        return db.gson.fromJson(db.gson.toJsonTree(toJava(value)), valueType);
    }

    /** The children in the database's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return out;
    }

    private static Object toJava(Object v) {
        if (!(v instanceof Map)) return v;
        Map<?, ?> map = (Map<?, ?>) v;
        int max = -1;
        boolean indexes = true;
        for (Object k : map.keySet()) {
            String key = (String) k;
            if (!key.matches("0|[1-9][0-9]{0,8}")) {
                indexes = false;
                break;
            }
            max = Math.max(max, Integer.parseInt(key));
        }
        if (indexes && max >= 0 && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toJava(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toJava(e.getValue()));
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
