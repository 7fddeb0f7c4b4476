// Stand-in for Realm Java's io.realm.RealmResults: the rows a query found. Those of findAllAsync
// are live: the same instance is refreshed in place on its Looper after each commit, and its
// listeners get a change set computed by diffing the rows (null on the first delivery).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> {
    final Realm realm;
    private final RealmQuery<?> query;
    private final Handler handler;
    private final List<OrderedRealmCollectionChangeListener> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows;

    RealmResults(Realm realm, RealmQuery<?> query, List<E> rows) {
        this.realm = realm;
        this.query = query;
        this.rows = rows != null ? rows : new ArrayList<E>();
        if (rows == null) {
            Looper looper = Looper.myLooper();
            if (looper == null) throw new IllegalStateException("Async queries need a Looper thread.");
            handler = new Handler(looper);
        } else {
            handler = null;
        }
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean deleted = !rows.isEmpty();
        Realm.deleteRows(rows);
        rows = new ArrayList<>();
        return deleted;
    }

    /**
     * On results of findAll the listener is kept but never called, because only findAllAsync
     * registers results for refreshing; in Realm, findAll results on a Looper thread notify their
     * listeners too.
     */
    public void addChangeListener(OrderedRealmCollectionChangeListener listener) {
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        // Unregistering here means these rows are no longer refreshed and a listener added later
        // is never called, unlike Realm, where the results stay live after their listeners are
        // removed.
        listeners.clear();
        realm.unregister(this);
    }

    void postRefresh() {
        handler.post(this::refresh);
    }

    private boolean loaded;

    @SuppressWarnings("unchecked")
    private void refresh() {
        if (realm.isClosed()) return;
        List<E> fresh = (List<E>) query.run();
        OrderedCollectionChangeSet changeSet = loaded ? diff(rows, fresh) : null;
        if (loaded && changeSet == null) return;
        loaded = true;
        rows = fresh;
        for (OrderedRealmCollectionChangeListener listener : listeners) {
            listener.onChange(this, changeSet);
        }
    }

    /**
     * Rows are matched by identity, since a write replaces the stored row. A kept row that was
     * replaced counts as changed. When the kept rows changed order, everything counts as removed
     * and inserted again. Null when nothing changed.
     */
    private static <E> OrderedCollectionChangeSet diff(List<E> before, List<E> after) {
        Map<Object, Integer> oldIndex = new HashMap<>();
        Map<Object, Integer> newIndex = new HashMap<>();
        for (int i = 0; i < before.size(); i++) oldIndex.put(key(before.get(i)), i);
        for (int i = 0; i < after.size(); i++) newIndex.put(key(after.get(i)), i);
        List<Integer> deletions = new ArrayList<>();
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        int lastOld = -1;
        boolean moved = false;
        for (int i = 0; i < after.size(); i++) {
            Integer old = oldIndex.get(key(after.get(i)));
            if (old == null) {
                insertions.add(i);
            } else {
                moved |= old < lastOld;
                lastOld = old;
                if (before.get(old) != after.get(i)) changes.add(i);
            }
        }
        for (int i = 0; i < before.size(); i++) {
            if (!newIndex.containsKey(key(before.get(i)))) deletions.add(i);
        }
        if (moved) {
            deletions.clear();
            insertions.clear();
            changes.clear();
            for (int i = 0; i < before.size(); i++) deletions.add(i);
            for (int i = 0; i < after.size(); i++) insertions.add(i);
        }
        if (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty()) return null;
        return new OrderedCollectionChangeSet(ranges(deletions), ranges(insertions), ranges(changes));
    }

    /** The primary key, or the row itself for a class without one. */
    private static Object key(Object row) {
        java.lang.reflect.Field field = Realm.primaryKey(row.getClass());
        return field != null ? new KeyOf(Realm.read(row, field)) : row;
    }

    private static final class KeyOf {
        private final Object value;

        KeyOf(Object value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof KeyOf && Realm.equal(value, ((KeyOf) o).value);
        }

        @Override
        public int hashCode() {
            return value == null ? 0 : value.hashCode();
        }
    }

    private static OrderedCollectionChangeSet.Range[] ranges(List<Integer> indices) {
        List<OrderedCollectionChangeSet.Range> ranges = new ArrayList<>();
        int i = 0;
        while (i < indices.size()) {
            int start = indices.get(i);
            int length = 1;
            while (i + length < indices.size() && indices.get(i + length) == start + length) length++;
            ranges.add(new OrderedCollectionChangeSet.Range(start, length));
            i += length;
        }
        return ranges.toArray(new OrderedCollectionChangeSet.Range[0]);
    }
}
