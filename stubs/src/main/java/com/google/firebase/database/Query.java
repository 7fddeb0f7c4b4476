// Stand-in for Firebase Realtime Database's Query: a path with an order, filters and a limit,
// read from the in-memory tree of its FirebaseDatabase.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class Query {
    private static final String BY_KEY = "$key";

    final FirebaseDatabase database;
    final List<String> path;
    String orderBy;
    boolean hasEqualTo;
    Object equalTo;
    Object startAt;
    int limit;
    boolean limitToLast;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.hasEqualTo = hasEqualTo;
        query.equalTo = equalTo;
        query.startAt = startAt;
        query.limit = limit;
        query.limitToLast = limitToLast;
        return query;
    }

    /**
     * Unlike the Firebase SDK, which throws when a query is ordered twice, this stub accepts the
     * call and the later order replaces the earlier one.
     */
    public Query orderByChild(String child) {
        Query query = copy();
        query.orderBy = child;
        return query;
    }

    public Query orderByKey() {
        return orderByChild(BY_KEY);
    }

    public Query equalTo(String value) {
        return equalToValue(value);
    }

    public Query equalTo(boolean value) {
        return equalToValue(value);
    }

    private Query equalToValue(Object value) {
        Query query = copy();
        query.hasEqualTo = true;
        query.equalTo = value;
        return query;
    }

    public Query startAt(String value) {
        Query query = copy();
        query.startAt = value;
        return query;
    }

    /**
     * The Firebase SDK throws on a limit that is not positive or is set twice; this stub takes any
     * int, and a limit of zero or below leaves the query unlimited, since isFiltered counts only
     * positive limits.
     */
    public Query limitToFirst(int limit) {
        Query query = copy();
        query.limit = limit;
        query.limitToLast = false;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.limit = limit;
        query.limitToLast = true;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    /** The whole tree is in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    boolean isFiltered() {
        return orderBy != null || hasEqualTo || startAt != null || limit > 0;
    }

    boolean sameFilter(Query other) {
        return eq(orderBy, other.orderBy) && hasEqualTo == other.hasEqualTo && eq(equalTo, other.equalTo)
                && eq(startAt, other.startAt) && limit == other.limit && limitToLast == other.limitToLast;
    }

    /** The value a child is ordered and filtered by: its key, a child of it, or nothing. */
    Object orderValue(String key, Object value) {
        if (BY_KEY.equals(orderBy)) {
            return key;
        }
        if (orderBy == null) {
            return null;
        }
        return value instanceof Map ? ((Map<?, ?>) value).get(orderBy) : null;
    }

    int compare(Object a, Object b) {
        if (BY_KEY.equals(orderBy)) {
            return FirebaseDatabase.KEY_ORDER.compare((String) a, (String) b);
        }
        return FirebaseDatabase.compareValues(a, b);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
