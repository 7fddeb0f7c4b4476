// Stand-in for Firebase Realtime Database (not served by any registry here). Each URL gets one
// in-memory tree; references write to it, queries read it, and value listeners are told of every
// change of what they see, on the main looper, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldAttributes;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    /** Objects map to and from the tree by field name; fields marked @Exclude are left out. */
    static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Here Gson maps every field, private ones included, and @Exclude works only on
            // fields. Firebase's own mapper uses public fields and getter/setter pairs and also
            // honours @Exclude on getters.
            return f.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    /** Firebase key order: integer-like keys first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asInt(a);
            Long y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private final String url;
    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    /**
     * Any string is accepted as the URL, and no FirebaseApp is needed here. Firebase's own
     * getInstance(url) goes through the default FirebaseApp and throws when that app is not
     * initialized.
     */
    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase(url);
            instances.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** The tree lives in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    String getUrl() {
        return url;
    }

    // ---- writes ----

    synchronized void write(List<String> path, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> target = new ArrayList<>(path);
            target.addAll(DatabaseReference.split(entry.getKey()));
            put(target, toTree(entry.getValue()));
        }
        notifyChanged();
    }

    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll(asMap(value));
            }
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            Object child = node.get(path.get(i));
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), child);
            }
            node = asMap(child);
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        // a parent left empty is deleted too
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    // ---- reads and listeners ----

    synchronized Object read(Query query) {
        Object node = root;
        for (String key : query.path) {
            node = node instanceof Map ? asMap(node).get(key) : null;
        }
        if (node == null || (node instanceof Map && asMap(node).isEmpty())) {
            return null;
        }
        if (!query.isFiltered()) {
            return copy(node);
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(asMap(node).entrySet());
        final Query q = query;
        java.util.Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int order = q.compare(q.orderValue(a.getKey(), a.getValue()), q.orderValue(b.getKey(), b.getValue()));
                return order != 0 ? order : KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            Object value = q.orderValue(entry.getKey(), entry.getValue());
            if (q.hasEqualTo && q.compare(value, q.equalTo) != 0) {
                continue;
            }
            if (q.startAt != null && q.compare(value, q.startAt) < 0) {
                continue;
            }
            kept.add(entry);
        }
        if (q.limit > 0 && kept.size() > q.limit) {
            kept = q.limitToLast ? kept.subList(kept.size() - q.limit, kept.size()) : kept.subList(0, q.limit);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : kept) {
            result.put(entry.getKey(), copy(entry.getValue()));
        }
        return result.isEmpty() ? null : result;
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registration.last = read(query);
        if (!once) {
            registrations.add(registration);
        }
        dispatch(registration, registration.last);
    }

    /** A plain reference removes the listener from every query at its path. */
    synchronized void removeListener(Query query, ValueEventListener listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.listener == listener && registration.query.path.equals(query.path)
                    && (!query.isFiltered() || registration.query.sameFilter(query))) {
                registration.active = false;
                iterator.remove();
            }
        }
    }

    private void notifyChanged() {
        for (Registration registration : new ArrayList<>(registrations)) {
            Object value = read(registration.query);
            if (value == null ? registration.last != null : !value.equals(registration.last)) {
                registration.last = value;
                dispatch(registration, value);
            }
        }
    }

    private void dispatch(final Registration registration, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(new DataSnapshot(registration.query.getRef(), value));
                }
            }
        });
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        boolean active;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.active = true;
        }
    }

    // ---- conversion between objects and the tree ----

    /** Tree values are TreeMap, String, Long, Double or Boolean; null and empty values are none. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Enum) {
            return ((Enum) value).name();
        }
        if (value instanceof Map || value instanceof Collection || value.getClass().isArray()) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putIfSet(map, String.valueOf(entry.getKey()), toTree(entry.getValue()));
                }
            } else {
                // Java arrays are stored here as maps keyed by index, like collections. Firebase's
                // own mapper refuses arrays and throws, asking for a List instead.
                Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : boxed(value);
                for (int i = 0; i < items.length; i++) {
                    putIfSet(map, String.valueOf(i), toTree(items[i]));
                }
            }
            return map.isEmpty() ? null : map;
        }
        return fromJson(gson.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            return primitive.isNumber() ? number(primitive.getAsNumber()) : primitive.getAsString();
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                putIfSet(map, String.valueOf(i), fromJson(array.get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                putIfSet(map, entry.getKey(), fromJson(entry.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Plain Java form: maps whose keys are 0..n-1 (with a few gaps at most) read back as lists. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = asMap(node);
        long max = -1;
        for (String key : map.keySet()) {
            Long index = asInt(key);
            max = index == null || index < 0 || max == -2 ? -2 : Math.max(max, index);
        }
        if (max >= 0 && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            plain.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    static <T> T toObject(Object node, Type type) {
        if (node == null) {
            return null;
        }
        return gson.fromJson(gson.toJsonTree(toPlain(node)), type);
    }

    /** Order of values: null, false, true, numbers, strings, then objects by key. */
    static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 2 : 1;
        }
        return value instanceof Number ? 3 : value instanceof String ? 4 : 5;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = node instanceof TreeMap ? new TreeMap<String, Object>(KEY_ORDER) : new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : asMap(node).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    private static Object number(Number number) {
        if (number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte) {
            return number.longValue();
        }
        double value = number.doubleValue();
        if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 9.0E15) {
            return number.longValue();
        }
        return value;
    }

    private static Object[] boxed(Object array) {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++) {
            items[i] = Array.get(array, i);
        }
        return items;
    }

    private static void putIfSet(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    private static Long asInt(String key) {
        // Any key of up to ten digits, with an optional minus, counts as an integer here, so
        // "9999999999" sorts among the integers. Firebase puts first only keys that parse as
        // 32-bit integers.
        if (key.isEmpty() || key.length() > 10 || !key.matches("-?[0-9]+") || (key.length() > 1 && key.startsWith("0"))) {
            return null;
        }
        return Long.valueOf(key);
    }
}
