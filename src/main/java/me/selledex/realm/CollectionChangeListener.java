package me.selledex.realm;

import io.realm.RealmResults;

/**
 * Receives a live Realm query: the whole set once, then the ranges that each change touched (see
 * RealmUtils.dispatchChanges).
 */
public interface CollectionChangeListener<T> {
    /**
     * The whole result set, on the first delivery.
     */
    void onDataSetChanged(RealmResults<T> results);

    void onDataAdded(int start, int count);

    /**
     * Ranges arrive from the last back, so each start is still valid when it is applied.
     */
    void onDataRemoved(int start, int count);

    void onDataChanged(int start, int count);
}
