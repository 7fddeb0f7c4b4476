package me.selledex.view.adapter;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the children of a query, in query order, as a list of snapshots. Each value event is
 * compared with the list by key, and every removal, insertion and change is reported in turn, so
 * an index always matches the list at the moment it is reported. The query must keep its children
 * in one order, as orderByKey does.
 */
public class QuerySnapshotTracker implements ValueEventListener {
    /**
     * Replaced by setQuery; stop and setQuery always detach this listener from the current query
     * first.
     */
    private Query query;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private AdapterChangeListener listener;

    public QuerySnapshotTracker(Query query) {
        this.query = query;
    }

    /**
     * Starts listening to the query.
     */
    public void setChangeListener(AdapterChangeListener listener) {
        this.listener = listener;
        // Nothing is heard until a listener is set, because onDataChange reports to it without a
        // null check.
        query.addValueEventListener(this);
    }

    /**
     * Listens to another query, such as a longer page of the same list. The snapshots stay, so the
     * next event reports only the difference.
     */
    public void setQuery(Query query) {
        this.query.removeEventListener(this);
        this.query = query;
        // Before setChangeListener there is nobody to report to, so the new query is only stored
        // and is attached there.
        if (null != listener) {
            query.addValueEventListener(this);
        }
    }

    /**
     * Stops listening; the snapshots read so far stay.
     */
    public void stop() {
        query.removeEventListener(this);
    }

    public int getSize() {
        return snapshots.size();
    }

    public DataSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    @Override
    public void onDataChange(DataSnapshot data) {
        List<DataSnapshot> next = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        for (DataSnapshot child : data.getChildren()) {
            next.add(child);
            keys.add(child.getKey());
        }
        // Walking from the end means a removal shifts only entries already checked, and the
        // reported index is where the child sat just before removal.
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            if (!keys.contains(snapshots.get(i).getKey())) {
                DataSnapshot removed = snapshots.remove(i);
                listener.onChildChanged(ChangeEventType.REMOVED, removed, i, -1);
            }
        }
        // What is left of the old list is in the same order as the new one, so a child whose key
        // is not at its index is new.
        for (int i = 0; i < next.size(); i++) {
            DataSnapshot child = next.get(i);
            // The key at i is checked first; a shorter old list means every remaining child is
            // new.
            if (i < snapshots.size() && snapshots.get(i).getKey().equals(child.getKey())) {
                Object old = snapshots.get(i).getValue();
                snapshots.set(i, child);
                // Values are compared with equals, and two null values count as equal. The
                // snapshot is replaced either way, so reads get the newest one.
                if (null == old ? null != child.getValue() : !old.equals(child.getValue())) {
                    listener.onChildChanged(ChangeEventType.CHANGED, child, i, -1);
                }
            } else {
                // Inserting shifts the later old entries right to meet their new places. Example:
                // old [a, c], new [a, b, c]: at 1 c is not b, so b goes in, and at 2 c matches.
                snapshots.add(i, child);
                listener.onChildChanged(ChangeEventType.ADDED, child, i, -1);
            }
        }
        // Sent once per value event, after the per-child reports, even when none were made.
        listener.onDataChanged();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        listener.onError(error);
    }
}
