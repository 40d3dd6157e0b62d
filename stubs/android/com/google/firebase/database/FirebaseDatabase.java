// Stands in for the Firebase Realtime Database type com.google.firebase.database.FirebaseDatabase
// (no registry here serves Firebase, and its cloud can't be had). One in-memory tree per process:
// values are null, Boolean, Long, Double, String or Map<String, Object> (children by key);
// objects written are turned into that form through Gson (their fields by Gson's names), and
// read back the same way. Value listeners are told on the main looper: once when added, then
// after every write at, above or below their location. Keys order as the database orders them
// (integer-like keys first, by value; then the others as strings).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Object lock = new Object();
    final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The root value: null or a TreeMap of children. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        private Long asInt(String s) {
            if (!s.matches("-?(0|[1-9][0-9]{0,9})")) return null;
            long v = Long.parseLong(s);
            return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
        }

        @Override
        public int compare(String a, String b) {
            Long ia = asInt(a);
            Long ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    FirebaseDatabase() {
    }

    /**
     * No FirebaseApp needs to be set up first here; the library's getInstance() throws
     * IllegalStateException when the default app has not been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    // ---- the tree ----

    /** The value at path (shared structure; callers copy before handing it out). */
    Object valueAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object plainValue) {
        synchronized (lock) {
            if (path.isEmpty()) {
                root = plainValue;
            } else {
                if (!(root instanceof Map)) root = new TreeMap<String, Object>(KEY_ORDER);
                Map<String, Object> node = (Map<String, Object>) root;
                List<Map<String, Object>> chain = new ArrayList<>();
                for (int i = 0; i < path.size() - 1; i++) {
                    chain.add(node);
                    Object next = node.get(path.get(i));
                    if (!(next instanceof Map)) {
                        next = new TreeMap<String, Object>(KEY_ORDER);
                        node.put(path.get(i), next);
                    }
                    node = (Map<String, Object>) next;
                }
                chain.add(node);
                String last = path.get(path.size() - 1);
                if (plainValue == null) node.remove(last);
                else node.put(last, plainValue);
                // a parent left without children no longer exists
                for (int i = chain.size() - 1; i > 0; i--) {
                    if (chain.get(i).isEmpty()) chain.get(i - 1).remove(path.get(i - 1));
                }
                if (((Map<String, Object>) root).isEmpty()) root = null;
            }
        }
        // Every listener at, above or below the path is told again even when its value did not
        // change, for example when the same value is written twice; the library calls onDataChange
        // only when the data at the location changes.
        notifyAffected(path);
    }

    void addListener(List<String> path, ValueEventListener listener) {
        synchronized (lock) {
            registrations.add(new Registration(path, listener));
        }
        post(path, listener);
    }

    void removeListener(List<String> path, ValueEventListener listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if (r.listener == listener && r.path.equals(path)) {
                    registrations.remove(i);
                    return;
                }
            }
        }
    }

    private boolean isRegistered(List<String> path, ValueEventListener listener) {
        synchronized (lock) {
            for (Registration r : registrations) {
                if (r.listener == listener && r.path.equals(path)) return true;
            }
            return false;
        }
    }

    private void post(final List<String> path, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // a listener removed before its turn is no longer told
                if (!isRegistered(path, listener)) return;
                listener.onDataChange(snapshot(path));
            }
        });
    }

    private void notifyAffected(List<String> path) {
        List<Registration> affected = new ArrayList<>();
        synchronized (lock) {
            for (Registration r : registrations) {
                if (isPrefix(r.path, path) || isPrefix(path, r.path)) affected.add(r);
            }
        }
        for (Registration r : affected) post(r.path, r.listener);
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    DataSnapshot snapshot(List<String> path) {
        synchronized (lock) {
            return new DataSnapshot(new DatabaseReference(this, path), copy(valueAt(path)));
        }
    }

    // ---- conversion between objects and the tree's plain values ----

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    Object toPlain(Object value) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return plainNumber((Number) value);
        return fromJson(gson.toJsonTree(value));
    }

    private static Object plainNumber(Number n) {
        if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte) return n.longValue();
        double d = n.doubleValue();
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
        return d;
    }

    private Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) {
                String text = p.getAsString();
                if (text.matches("-?[0-9]{1,18}")) return Long.parseLong(text);
                return plainNumber(Double.parseDouble(text));
            }
            return p.getAsString();
        }
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                Object v = fromJson(e.getAsJsonArray().get(i));
                if (v != null) out.put(String.valueOf(i), v);
            }
        } else {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> m : o.entrySet()) {
                Object v = fromJson(m.getValue());
                if (v != null) out.put(m.getKey(), v);
            }
        }
        return out.isEmpty() ? null : out;
    }
}
