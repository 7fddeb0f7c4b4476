/*
 * Keeps page-stay analytics in two stages. The createPageStay methods park one pending
 * AnalyticData in one of four SharedPrefs slots (friend tab, friend conversation, game tab, game
 * conversation) with a zero stay time, and the matching logAnalytics4 method later reads that
 * slot, passes it to push and clears it once push reports back. push fills in the stay time and
 * inserts an AnalyticRecord row into the default Realm. consumeAnalytics loads every stored row,
 * sends them as one batch through FirebaseController and, on a server result, calls removeAll to
 * empty the table, so the order per screen is create, log, then consume.
 */
package me.selledex.realm.model;

import android.content.Context;
import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.model.AnalyticInfo2;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * Realm row for one finished analytic event; the number fields are boxed so a row can hold null,
 * and the getters turn null into an empty string or zero.
 */
public class AnalyticRecord extends RealmObject {
    private static final String TAG = "RlmAnalyticInfo";

    private String userAction;
    private Long createTime;
    private String targetID;
    private String targetPage;
    private Long stayTime;

    public AnalyticRecord() {}

    /**
     * Copies the five fields of a pending AnalyticData; push calls it inside the Realm
     * transaction, after it has filled in the stay time.
     */
    public AnalyticRecord(AnalyticInfo2.AnalyticData data) {
        setUserAction(data.getUserAction());
        setCreateTime(data.getCreateTime());
        setTargetID(data.getTargetID());
        setTargetPage(data.getTargetPage());
        setStayTime(data.getStayTime());
    }

    /**
     * Setters return this so calls can be chained.
     */
    public AnalyticRecord setUserAction(String userAction) {
        this.userAction = userAction;
        return this;
    }

    public AnalyticRecord setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public AnalyticRecord setTargetID(String targetID) {
        this.targetID = targetID;
        return this;
    }

    public AnalyticRecord setTargetPage(String targetPage) {
        this.targetPage = targetPage;
        return this;
    }

    public AnalyticRecord setStayTime(long stayTime) {
        this.stayTime = stayTime;
        return this;
    }

    /**
     * Getters never return null: a missing string reads as an empty string and a missing number as
     * zero.
     */
    public String getUserAction() {
        return userAction == null ? "" : userAction;
    }

    public long getCreateTime() {
        return createTime == null ? 0 : createTime;
    }

    public String getTargetID() {
        return targetID == null ? "" : targetID;
    }

    public String getTargetPage() {
        return targetPage == null ? "" : targetPage;
    }

    public long getStayTime() {
        return stayTime == null ? 0 : stayTime;
    }

    public static void createPageStayFriend(Context context) {
        createPageStayFriend(context, null);
    }

    /**
     * A null or empty conversationID stores the entry in the friend-tab slot, anything else in the
     * friend-conversation slot, each with a stay time of zero that push fills in later.
     */
    public static void createPageStayFriend(Context context, String conversationID) {
        if (TextUtils.isEmpty(conversationID)) {
            SharedPrefs.setAnalyticFriendTab(context, AnalyticInfo2.newPageStayFriendTab(null, 0));
        } else {
            SharedPrefs.setAnalyticFriendConversation(context, AnalyticInfo2.newPageStayFriendTab(conversationID, 0));
        }
    }

    public static void createPageStayGame(Context context) {
        createPageStayGame(context, null, null);
    }
    /**
     * The tab slot always stores null for both IDs, so tabID is kept only when conversationID is
     * non-empty, in which case the entry goes to the game-conversation slot.
     */
    public static void createPageStayGame(Context context, String tabID, String conversationID) {
        if (TextUtils.isEmpty(conversationID)) {
            SharedPrefs.setAnalyticGameTab(context, AnalyticInfo2.newPageStayGameTab(null, null, 0));
        } else {
            SharedPrefs.setAnalyticGameConversation(context, AnalyticInfo2.newPageStayGameTab(tabID, conversationID, 0));
        }
    }

    /**
     * Does nothing when the friend-tab slot is empty; otherwise the slot is cleared only from
     * push's callback, so the entry stays in SharedPrefs until the Realm transaction has finished.
     */
    public static void logAnalytics4FriendTab(final Context context) {
        AnalyticInfo2.AnalyticData data = SharedPrefs.getAnalyticFriendTab(context);
        if (data != null)
        push(data, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                SharedPrefs.setAnalyticFriendTab(context, null);
            }
        });
    }

    /**
     * Same flow as logAnalytics4FriendTab, using the friend-conversation slot.
     */
    public static void logAnalytics4FriendConversation(final Context context) {
        AnalyticInfo2.AnalyticData data = SharedPrefs.getAnalyticFriendConversation(context);
        if (data != null)
            push(data, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPrefs.setAnalyticFriendConversation(context, null);
                }
            });
    }

    /**
     * Same flow as logAnalytics4FriendTab, using the game-tab slot.
     */
    public static void logAnalytics4GameTab(final Context context) {
        AnalyticInfo2.AnalyticData data = SharedPrefs.getAnalyticGameTab(context);
        if (data != null)
            push(data, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPrefs.setAnalyticGameTab(context, null);
                }
            });
    }

    /**
     * Same flow as logAnalytics4FriendTab, using the game-conversation slot.
     */
    public static void logAnalytics4GameConversation(final Context context) {
        AnalyticInfo2.AnalyticData data = SharedPrefs.getAnalyticGameConversation(context);
        if (data != null)
            push(data, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPrefs.setAnalyticGameConversation(context, null);
                }
            });
    }

    /**
     * Batches every stored record into one AnalyticInfo2 and sends it; an empty table sends
     * nothing, and on a server error the rows stay in Realm for the next call.
     */
    public static void consumeAnalytics(final Context context) {
        load(new CollectionChangeListener<AnalyticRecord>() {
            @Override
            public void onDataSetChanged(RealmResults<AnalyticRecord> results) {
                int count = results.size();
                if (count > 0) {
                    // The rows are copied into plain AnalyticData here because load closes the
                    // Realm as soon as this callback returns, after which the RealmResults can no
                    // longer be read.
                    AnalyticInfo2.AnalyticData[] dataArray = new AnalyticInfo2.AnalyticData[count];
                    for (int i = 0; i < count; i++) {
                        dataArray[i] = new AnalyticInfo2.AnalyticData(results.get(i));
                    }
                    final AnalyticInfo2 info = AnalyticInfo2.newAnalytics(dataArray);
                    Logger.trace(TAG, "consumeAnalytics", "onDataSetChanged", count);
                    FirebaseController.getInstance().sendAnalyticInfo(info, new BackendApi.ResultCallback<ServerResult>() {
                        @Override
                        public void onResult(ServerResult result) {
                            Logger.trace(TAG, "consumeAnalytics", "logAnalytics2", "success");
                            // Only a successful send empties the table, so after a failed send the
                            // same rows are sent again, together with any new ones, on the next
                            // consume.
                            AnalyticRecord.removeAll();
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Logger.trace(TAG, "consumeAnalytics", "logAnalytics2", errorCode);
                        }
                    });
                }
            }

            // load only ever calls onDataSetChanged, so the incremental callbacks are left empty.
            @Override
            public void onDataAdded(int positionStart, int itemCount) {

            }

            @Override
            public void onDataRemoved(int positionStart, int itemCount) {

            }

            @Override
            public void onDataChanged(int positionStart, int itemCount) {

            }
        });
    }

    /**
     * Runs the query synchronously on the calling thread and hands the whole table to the listener
     * before closing the Realm, so the listener must finish all reading inside onDataSetChanged.
     */
    public static void load(final CollectionChangeListener<AnalyticRecord> listener) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<AnalyticRecord> result = realm.where(AnalyticRecord.class).findAll();
        listener.onDataSetChanged(result);
        realm.close();
    }

    /**
     * A null data returns at once without calling callback.
     */
    public static void push(final AnalyticInfo2.AnalyticData data, final Realm.Transaction.OnSuccess callback) {
        if (data == null) return;
        // Stay time is the current time in seconds minus createTime, so createTime must be in
        // epoch seconds: at 1,000,500,000 ms and a createTime of 1,000,440 the stay time is
        // 1,000,500 - 1,000,440 = 60. This also changes the caller's data object.
        data.setStayTime((System.currentTimeMillis() / 1000L) - data.getCreateTime());
        Realm realm = Realm.getDefaultInstance();
        // The insert runs on a Realm background thread, and the callbacks come back on the calling
        // thread, which therefore needs a Looper.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // insert always adds a new row; the class has no primary key, so pushing the same
                // data twice makes two records.
                realm.insert(new AnalyticRecord(data));
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace(TAG, "push", "onSuccess", data.toJson());
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "push", "onError", error.getMessage());
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Deletes every AnalyticRecord row in one asynchronous transaction; failures are only logged.
     */
    public static void removeAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<AnalyticRecord> result = realm.where(AnalyticRecord.class).findAll();
                result.deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace(TAG, "removeAll", "onSuccess");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "removeAll", "onError", error.getMessage());
            }
        });
    }

}
