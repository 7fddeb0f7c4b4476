// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of what a reference or query
// saw, with children in the query's order.
package com.google.firebase.database;

import java.util.ArrayList;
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

    public DatabaseReference getRef() {
        return ref;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.asMap(value).entrySet()) {
                children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** A String, Long, Double, Boolean, Map or List, or null. */
    public Object getValue() {
        return FirebaseDatabase.toPlain(value);
    }

    /** Maps by field name; a value of another shape throws. */
    public <T> T getValue(Class<T> type) {
        // Gson maps private fields too. The real client maps only public fields, getters and
        // setters.
        return FirebaseDatabase.toObject(value, type);
    }

    public <T> T getValue(GenericTypeIndicator<T> indicator) {
        return FirebaseDatabase.toObject(value, indicator.getType());
    }
}
