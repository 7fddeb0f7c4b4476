package me.selledex.view.adapter;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;

/**
 * Told by a QuerySnapshotTracker about each change to its list of snapshots.
 */
public interface AdapterChangeListener {
    void onChildChanged(ChangeEventType type, Object data, int index, int oldIndex);

    void onDataChanged();

    /**
     * The error arrives as a plain Object, so a listener checks its type before using it.
     */
    void onError(Object error);

    void onSnapshotChanged(ChangeEventType type, int index, DataSnapshot snapshot);
}
