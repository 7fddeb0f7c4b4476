// Stand-in for Realm Java's io.realm.OrderedRealmCollectionChangeListener: called with the live
// results and a change set, which is null on the first delivery of an async query.
package io.realm;

import javax.annotation.Nullable;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, @Nullable OrderedCollectionChangeSet changeSet);
}
