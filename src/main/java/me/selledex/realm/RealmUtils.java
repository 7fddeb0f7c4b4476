package me.selledex.realm;

import io.realm.OrderedCollectionChangeSet;
import io.realm.RealmObject;
import io.realm.RealmResults;

import javax.annotation.Nullable;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.RealmMsgListGameThemes;
import me.selledex.realm.model.RealmMsgListGameTopics;
import me.selledex.realm.model.RealmMsgListOnboarding;

public class RealmUtils {

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    /**
     * A null change set is the first delivery of an async query and reports the whole set;
     * otherwise removals go first, from the last range back, then additions, then changes.
     */
    public static <T> void dispatchChanges(RealmResults<T> results, @Nullable OrderedCollectionChangeSet changeSet, CollectionChangeListener<T> callback) {
        // Nothing is reported without a callback.
        if (callback == null) return;
        if (changeSet == null) {
            callback.onDataSetChanged(results);
            return;
        }
        OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
        // Removal ranges index the old collection. Removing the last range first keeps the earlier
        // starts right: with ranges at 2 (one row) and 5 (two rows), rows 5 and 6 go first, then
        // row 2. Removing row 2 first would move the later range to 4.
        for (int i = deletions.length - 1; i >= 0; i--) {
            callback.onDataRemoved(deletions[i].startIndex, deletions[i].length);
        }
        // Insertion and change ranges index the new collection, so they come after every removal,
        // in ascending order.
        for (OrderedCollectionChangeSet.Range range : changeSet.getInsertionRanges()) {
            callback.onDataAdded(range.startIndex, range.length);
        }
        for (OrderedCollectionChangeSet.Range range : changeSet.getChangeRanges()) {
            callback.onDataChanged(range.startIndex, range.length);
        }
    }

    /**
     * The row of one of the four message lists for a message. Its source id is the message's own
     * identifier, which MqttController.checkMessageExists looks up.
     */
    public static <T extends RealmObject> T createFromInfo(Class<T> modelClass, MessageInfo info) {
        RealmObject object = null;
        // A class other than these four makes object null, and cast(null) returns null.
        if (modelClass == RealmMsgListGameThemes.class) {
            RealmMsgListGameThemes row = new RealmMsgListGameThemes(info);
            row.setSourceId(info.getIdentifier());
            object = row;
        } else if (modelClass == RealmMsgListGameTopics.class) {
            RealmMsgListGameTopics row = new RealmMsgListGameTopics(info);
            row.setSourceId(info.getIdentifier());
            object = row;
        } else if (modelClass == RealmMsgListOnboarding.class) {
            RealmMsgListOnboarding row = new RealmMsgListOnboarding(info);
            row.setSourceId(info.getIdentifier());
            object = row;
        } else if (modelClass == PersonalMessageList.class) {
            PersonalMessageList row = new PersonalMessageList(info);
            row.setSourceId(info.getIdentifier());
            object = row;
        }
        return modelClass.cast(object);
    }
}
