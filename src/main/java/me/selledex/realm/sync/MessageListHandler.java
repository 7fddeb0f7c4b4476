/*
 * Reads and writes one model class of message records for a single conversation id, backed by the
 * default Realm. observeMessagesSince registers live async queries sorted by createTime. Their
 * notifications pass through ResultsChangeListener and RealmUtils.dispatchChanges into
 * internalCallback, which relays them to whichever listener was registered last. Pushes and
 * removals run as async transactions and report success or failure through a BooleanCallback,
 * while the two lookups query synchronously on the calling thread. The handler's own Realm is
 * opened in the constructor and closed by cleanUp, after which observeMessagesSince and cleanUp
 * return without effect.
 */
package me.selledex.realm.sync;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.RealmUtils.BooleanCallback;
import me.selledex.util.Logger;

public abstract class MessageListHandler<OBJC extends RealmObject> {
    /**
     * Model class used by every query and insert, fixed by each subclass. Its schema needs the
     * conversationID, createTime, identifier and sourceId fields that the queries name.
     */
    private Class<OBJC> modelClass;
    private Realm realm;
    /**
     * One entry per observeMessagesSince call, kept so that cleanUp can detach every listener.
     */
    private List<RealmResults<OBJC>> resultsList = new ArrayList<>();
    private String conversationId;
    /**
     * Single outbound listener shared by all registered queries. It is replaced on each observe
     * call and cleared by cleanUp.
     */
    private CollectionChangeListener<OBJC> callback;


    public MessageListHandler(Class<OBJC> modelClass, String conversationId) {
        this.modelClass = modelClass;
        this.conversationId = conversationId;
        this.realm = Realm.getDefaultInstance();
    }

    public MessageListHandler observeMessagesSince(
            final double createTime,
            final CollectionChangeListener<OBJC> listener) {
        if (realm.isClosed()) {
            return this;
        }
        Logger.trace("RlmMsgListHandler", "execute", modelClass.getSimpleName(), conversationId);
        // Overwrites the previous listener, so earlier queries that are still registered now
        // report to this one as well.
        callback = listener;
        // The >= keeps a message created exactly at createTime and complements the strict < in
        // removeHistoryBefore. With createTime 100, a record at 100 is observed here and kept
        // there, while one at 99.5 is excluded here and deleted there.
        RealmResults results = realm
                .where(modelClass)
                .equalTo("conversationID", conversationId)
                .greaterThanOrEqualTo("createTime", createTime)
                .sort("createTime")
                .findAllAsync();
        // The wrapper goes to internalCallback rather than to listener, so a later observe call or
        // cleanUp can change or drop delivery without touching the registered results.
        results.addChangeListener(new ResultsChangeListener(internalCallback));
        resultsList.add(results);
        return this;
    }

    public MessageListHandler cleanUp() {
        if (realm.isClosed()) {
            return this;
        }
        Logger.trace("RlmMsgListHandler", "cleanUp");
        // Detaches every query registered by observeMessagesSince before closing the Realm they
        // belong to.
        for (RealmResults results : resultsList) {
            results.removeAllChangeListeners();
        }
        resultsList.clear();
        realm.close();
        callback = null;
        return this;
    }

    public MessageListHandler removeByIdentifier(
            final String identifier,
            final BooleanCallback callback) {
        // Matches on identifier alone, without the conversationId filter, so equal identifiers in
        // other conversations of this model are deleted too. The callback gets true on commit and
        // false on any error.
        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm
                .where(modelClass)
                .equalTo("identifier", identifier)
                .findAll()
                .deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace("RlmMsgListHandler", "removeAll", "onSuccess");
                if (callback != null) callback.onResult(true);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace("RlmMsgListHandler", "removeAll", "onError");
                if (callback != null) callback.onResult(false);
            }
        });
        return this;
    }

    public MessageListHandler removeHistoryBefore(
            final double createTime,
            final BooleanCallback callback) {
        // Deletes only this conversation's records whose createTime is strictly below the cutoff.
        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm
                .where(modelClass)
                .equalTo("conversationID", conversationId)
                .lessThan("createTime", createTime)
                .findAll()
                .deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace("RlmMsgListHandler", "removeHistory", "onSuccess");
                if (callback != null) callback.onResult(true);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace("RlmMsgListHandler", "removeHistory", "onError");
                if (callback != null) callback.onResult(false);
            }
        });
        return this;
    }

    public MessageListHandler findByIdentifier(
            final String identifier,
            final LookupCallback<OBJC> callback) {
        // Runs on the calling thread, and callback must not be null. Exactly one of onFound or
        // onEmpty fires before the instance closes, so the found managed object should be read
        // inside onFound.
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmObject object = defaultInstance.where(modelClass)
                .equalTo("identifier", identifier)
                .findFirst();
        if (object == null) {
            callback.onEmpty();
        } else {
            callback.onFound((OBJC) object);
        }
        defaultInstance.close();
        return this;
    }

    public MessageListHandler findBySourceId(
            final String sourceId,
            final LookupCallback<OBJC> callback) {
        // Same lookup keyed on sourceId. Because findFirst returns only the first match, any
        // further duplicates are ignored.
        Realm defaultInstance = Realm.getDefaultInstance();
        RealmObject object = defaultInstance.where(modelClass)
                .equalTo("sourceId", sourceId)
                .findFirst();
        if (object == null) {
            callback.onEmpty();
        } else {
            callback.onFound((OBJC) object);
        }
        defaultInstance.close();
        return this;
    }

    public MessageListHandler pushMessage(
            final MessageInfo info,
            final BooleanCallback callback) {
        // Passes false for upsert and delegates to the three-argument overload.
        return pushMessage(info, callback, false);
    }

    public MessageListHandler pushMessage(
            final MessageInfo info,
            final BooleanCallback callback,
            boolean upsert) {
        // The transaction object is built here with one message and executed on Realm's background
        // thread. Its outcome reaches callback as true or false.
        Realm.getDefaultInstance().executeTransactionAsync(
                new AddMessagesTransaction(modelClass)
                .setUpsert(upsert)
                .addMessage(info)
        , new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace("RlmMsgListHandler", "push", modelClass, "onSuccess");
                if (callback != null) callback.onResult(true);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace("RlmMsgListHandler", "push", modelClass, "onError", error.getMessage());
                if (callback != null) callback.onResult(false);
            }
        });
        return this;
    }

    public MessageListHandler pushMessages(
            final List<MessageInfo> list,
            final BooleanCallback callback) {
        // Passes the handler's own model class, so the batch lands in the same table that the
        // queries read.
        return pushMessages(modelClass, list, callback);
    }

    private MessageListHandler pushMessages(
            final Class<OBJC> modelClass,
            final List<MessageInfo> list,
            final BooleanCallback callback) {
        // The whole list is written in one transaction. Either every message is committed and
        // callback gets true, or an error rolls all of them back and it gets false.
        Realm.getDefaultInstance().executeTransactionAsync(
                new AddMessagesTransaction(modelClass).addMessages(list)
                , new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                    Logger.trace("RlmMsgListHandler", "pushAll", "onSuccess");
                if (callback != null) callback.onResult(true);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                    Logger.trace("RlmMsgListHandler", "pushAll", "onError", error.getMessage());
                if (callback != null) callback.onResult(false);
            }
        });
        return this;
    }

    /**
     * Indirection between every registered query and the current callback. Each method drops the
     * event when callback is null, as it is after cleanUp.
     */
    private CollectionChangeListener<OBJC> internalCallback = new CollectionChangeListener<OBJC>() {
        @Override
        public void onDataSetChanged(RealmResults<OBJC> results) {
            if (callback != null) callback.onDataSetChanged(results);
        }

        @Override
        public void onDataAdded(int start, int count) {
            if (callback != null) callback.onDataAdded(start, count);
        }

        @Override
        public void onDataRemoved(int start, int count) {
            if (callback != null) callback.onDataRemoved(start, count);
        }

        @Override
        public void onDataChanged(int start, int count) {
            if (callback != null) callback.onDataChanged(start, count);
        }
    };

    /**
     * Adapts Realm's untyped change listener by casting the source to RealmResults and passing it,
     * with the change set that may be null, to RealmUtils.dispatchChanges.
     */
    public static class ResultsChangeListener<OBJC extends RealmObject> implements OrderedRealmCollectionChangeListener {
        private CollectionChangeListener callback;

        public ResultsChangeListener(CollectionChangeListener callback) {
            this.callback = callback;
        }

        @Override
        public void onChange(Object o, @Nullable OrderedCollectionChangeSet orderedCollectionChangeSet) {
            this.onResultsChanged((RealmResults)o, orderedCollectionChangeSet);
        }

        public void onResultsChanged(RealmResults<OBJC> results, @Nullable OrderedCollectionChangeSet changeSet) {
            RealmUtils.dispatchChanges(results, changeSet, callback);
        }
    }

    /**
     * Collects MessageInfo items on the caller's thread and turns them into model objects only in
     * execute, inside the write transaction.
     */
    private static final class AddMessagesTransaction<OBJC extends RealmObject> implements Realm.Transaction {
        private List<MessageInfo> messages = new ArrayList<>();
        private boolean upsert;
        private Class<OBJC> modelClass;

        public AddMessagesTransaction(Class<OBJC> modelClass) {

            this.modelClass = modelClass;
        }

        public AddMessagesTransaction setUpsert(boolean upsert) {
            this.upsert = upsert;
            return this;
        }

        public AddMessagesTransaction addMessage(MessageInfo info) {
            messages.add(info);
            return this;
        }

        public AddMessagesTransaction addMessages(List<MessageInfo> list) {
            messages.addAll(list);
            return this;
        }

        @Override
        public void execute(Realm realm) {
            // Objects are built unmanaged into a RealmList, then written with a single
            // insertOrUpdate. An empty messages list writes nothing.
            RealmList<OBJC> list = new RealmList<>();

            for (MessageInfo message : messages) {
                list.add((OBJC) RealmUtils.createFromInfo(this.modelClass, message));
            }

            Logger.trace("AddMessagesTransaction", "execute", modelClass, list.size());

            realm.insertOrUpdate(list);
        }
    }

    /**
     * Result of findByIdentifier and findBySourceId: onFound with the first match, or onEmpty when
     * there is none.
     */
    public interface LookupCallback<OBJC extends RealmObject> {
        void onFound(OBJC object);
        void onEmpty();
    }
}
