/*
 * Starts Firebase, keeps the signed-in user's nodes and shared content synced, and resolves user
 * identities through a local Realm cache. A user-identity request is answered at once when the
 * cached record is valid. Otherwise its callback waits in pendingListeners until the Realm watcher
 * set up in syncUserData reports a matching record as added or changed, so syncUserData must have
 * run for waiting callbacks to be answered. In both cases the id is also subscribed on
 * pendingRequests with an email, a looked-up value or the stored region. Other methods pass
 * uploads, listeners, analytics and error reports to store and backend helpers, and
 * updateFavourite edits the block list before flagging the conversation through
 * DatabaseController.
 */
package me.selledex.broadcast;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.selledex.App;
import me.selledex.FirebaseMessagingHandler;
import me.selledex.firebase.FileUploader;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.AnalyticInfo;
import me.selledex.firebase.model.AnalyticInfo2;
import me.selledex.firebase.model.FileInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.PushTokenInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.content.BannerRepository;
import me.selledex.firebase.content.ErrorReporter;
import me.selledex.firebase.content.GameRepository;
import me.selledex.firebase.content.ShopBannerRepository;
import me.selledex.firebase.content.ToolRepository;
import me.selledex.firebase.content.UpdateHelper;
import me.selledex.firebase.model.ErrorInfo;
import me.selledex.firebase.store.BlockList;
import me.selledex.firebase.store.Bot;
import me.selledex.firebase.store.ConversationListApi;
import me.selledex.firebase.store.ConversationStatusApi;
import me.selledex.firebase.store.Identity;
import me.selledex.firebase.store.IdentityPrivate;
import me.selledex.firebase.store.MuteListRepository;
import me.selledex.firebase.store.PushTokenRepository;
import me.selledex.firebase.sync.IdentitySync;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.UserIdentityRecord;
import me.selledex.realm.sync.AllResultsWatcher;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

public class FirebaseController {
    private static FirebaseController instance = new FirebaseController();
    /**
     * Set after the first call even if setup threw, so later calls never retry.
     */
    private boolean initialized;
    private IdentitySync pendingRequests = new IdentitySync();
    /**
     * Callbacks waiting for a user id; they are answered and dropped together when the watcher
     * sees that id, or cleared by clearPending.
     */
    private HashMap<String, List<Interface.Callback<UserIdentity>>> pendingListeners = new HashMap<>();
    /**
     * Watches every UserIdentityRecord in Realm; started by syncUserData and stopped by
     * clearPending.
     */
    private AllResultsWatcher realmSync = new AllResultsWatcher();

    public static FirebaseController getInstance() {
        return instance;
    }

    private FirebaseController() {
    }

    public FirebaseController initialize(Context context) {
        if (!initialized)
            try {
                Logger.trace("FirebaseController", "initialize FirebaseApp");
                FirebaseApp.initializeApp(context);
                // Persistence must be enabled before this database instance is used for anything
                // else, and an exception from a late call is swallowed by the catch below.
                FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).setPersistenceEnabled(true);
            } catch (Exception e) {

            }
        initialized = true;
        return this;
    }

    public void syncUserData(Context context) {
        String userId = SharedPrefs.getUserId(context);
        // Keeps the user's public and private identity, conversation list and status nodes synced
        // locally, then does the same for the shared content repositories.
        Identity.getInstance().keepIdentitySynced(userId);
        IdentityPrivate.getInstance().keepPrivateSynced(userId);
        ConversationListApi.getInstance().keepConversationsSynced(userId);
        ConversationStatusApi.getInstance().keepStatusSynced(userId);
        Bot.getInstance().keepBotSynced("eaacd7b3-61d0-4053-a5e8-b6419053f32f");
        BannerRepository.getInstance().keepSynced();
        ShopBannerRepository.getInstance().keepSynced();
        GameRepository.getInstance().keepSynced();
        ToolRepository.getInstance().keepSynced();
        FirebaseMessagingHandler.subscribeTopic(FirebaseMessagingHandler.getMyRooTopic());
        // Alpha and staging builds join the test topic, and any other build leaves it, so a device
        // that switches to another build stops getting test-topic messages.
        if (BuildConfigUtil.isAlphaOrStaging()) {
            FirebaseMessagingHandler.subscribeTopic(FirebaseMessagingHandler.getMyRooTestTopic());
        } else {
            FirebaseMessagingHandler.unsubscribeTopic(FirebaseMessagingHandler.getMyRooTestTopic());
        }
        realmSync.observeAll(new CollectionChangeListener<UserIdentityRecord>() {
            // Holds the latest result set. It stays null until the first onDataSetChanged, and
            // index callbacks that arrive before then are ignored.
            private RealmResults<UserIdentityRecord> results;

            @Override
            public void onDataSetChanged(RealmResults<UserIdentityRecord> data) {
                results = data;
            }

            @Override
            public void onDataAdded(int index, int count) {
                Logger.trace("FirebaseController", "onDataAdded", index, count);
                // Example: index 3 and count 2 resolve positions 3 and 4. Added rows answer
                // waiting callbacks without a broadcast.
                while (count-- > 0) {
                    resolvePending(index++, false);
                }
            }

            @Override
            public void onDataChanged(int index, int count) {
                Logger.trace("FirebaseController", "onDataChanged", index, count);
                while (count-- > 0) {
                    // Changed rows answer waiting callbacks and also broadcast a
                    // SyncUserIdentityAction for the id.
                    resolvePending(index++, true);
                }
            }

            // Removals are ignored, so callbacks waiting on a removed id stay queued.
            @Override
            public void onDataRemoved(int index, int count) {

            }

            private void resolvePending(int index, boolean notify) {
                if (results == null)
                    return;
                // The index is a position in the current results, so it must match the set last
                // passed to onDataSetChanged.
                UserIdentity info = new UserIdentity(results.get(index));
                String key = info.getIdentityID();
                Logger.trace("FirebaseController", "resolvePendingListener", notify, key);
                List<Interface.Callback<UserIdentity>> queue = pendingListeners.get(key);
                if (queue != null) {
                    for (Interface.Callback<UserIdentity> callback : queue) {
                        callback.onGetResult(info);
                    }
                    // The whole queue is dropped after one answer, so each queued callback fires
                    // once per request.
                    pendingListeners.remove(key);
                }
                if (notify) {
                    LocalBroadcasts.getInstance().send(App.getInstance().getApplicationContext(),
                            LocalBroadcasts.SyncUserIdentityAction.getIntent(key, true));
                }
            }
        });
    }

    public void addGameListener(ValueEventListener callback) {
        UpdateHelper.getInstance().addLatestVersionListener(callback);
    }

    public void removeGameListener(ValueEventListener callback) {
        UpdateHelper.getInstance().removeLatestVersionListener(callback);
    }

    public void updatePushToken(String userId, PushTokenInfo tokenInfo) {
        PushTokenRepository.getInstance().updatePushToken(userId, tokenInfo);
    }

    public void requestUserIdentity(String userId, Interface.Callback<UserIdentity> callback) {
        // With no email or phone, the id is subscribed with the region stored in shared
        // preferences.
        resolveUserIdentity(null, null, userId, callback);
    }

    public void requestUserIdentityByEmail(String email, String userId, Interface.Callback<UserIdentity> callback) {
        resolveUserIdentity(email, null, userId, callback);
    }

    public void requestUserIdentityByPhone(String phone, String userId, Interface.Callback<UserIdentity> callback) {
        resolveUserIdentity(null, phone, userId, callback);
    }

    public void resolveUserIdentity(final String email, final String phone, final String userId, Interface.Callback<UserIdentity> callback) {
        // An empty id returns at once, and the callback is never called.
        if (TextUtils.isEmpty(userId)){
            return;
        }
        UserIdentity info = UserIdentityRecord.get(userId);
        // A valid cached record answers synchronously on the caller's thread, before this method
        // returns.
        if (info.isValid()) {
            if (callback != null) {
                callback.onGetResult(info);
            }
        } else {
            if (callback != null) {
                List<Interface.Callback<UserIdentity>> queue = pendingListeners.get(userId);
                if (queue == null) {
                    queue = new ArrayList<>();
                    queue.add(callback);
                    pendingListeners.put(userId, queue);
                } else if (!queue.contains(callback)) {
                    queue.add(callback);
                }
                Logger.trace("FirebaseController", "requestUserIdentity", "pending", queue.size(), userId);
            }
        }
        // Runs whether or not the cache answered, so a cached identity is still subscribed. Email
        // takes precedence over phone when both are given.
        if (!TextUtils.isEmpty(email)) {
            pendingRequests.subscribe(userId, email);
        } else if (!TextUtils.isEmpty(phone)) {
            // ConversationListApi turns the phone into a string before subscribing. If that lookup
            // fails, nothing is subscribed and any queued callback keeps waiting.
            ConversationListApi.getInstance().searchParticipantRegion(phone, userId, new Interface.Callback<String>() {
                @Override
                public void onGetResult(String email) {
                    onResolved(email);
                }

                @Override
                public void onGetError(int errorCode) {

                }

                public void onResolved(String email) {
                    pendingRequests.subscribe(userId, email);
                }
            });
        } else {
            pendingRequests.subscribe(userId, SharedPrefs.getRegion(App.getInstance().getApplicationContext()));
        }
    }

    public void clearPending() {
        pendingListeners.clear();
        // Callbacks dropped here are never called.
        pendingRequests.unsubscribeAll();
        realmSync.stop();
    }

    public void saveUserIdentity(String userId, UserIdentity identity) {
        // The identity is written first and its id is set on the object afterwards.
        // requestUserIdentity with no callback then only subscribes the id.
        Identity.getInstance().setIdentity(userId, identity, null);
        identity.setIdentityID(userId);
        requestUserIdentity(userId, null);
    }

    public void updateUserIdentity(String userId, UserIdentity identity, Interface.Callback<UserIdentity> callback) {
        Identity.getInstance().updateIdentity(userId, identity, callback);
    }

    public void uploadAvatar(Context context, File file, Interface.Callback<FileInfo> callback) {
        // The two uploads differ only in the label string passed to FileUploader.
        FileUploader.getInstance().upload(context, file, "user_avatar", callback);
    }

    public void uploadPhoto(Context context, File file, Interface.Callback<FileInfo> callback) {
        FileUploader.getInstance().upload(context, file, "photo_upload", callback);
    }

    public void addUserListener(String userId, ValueEventListener valueEventListener) {
        Identity.getInstance().addIdentityListener(userId, valueEventListener);
    }

    public void removeUserListener(String userId, ValueEventListener valueEventListener) {
        Identity.getInstance().removeIdentityListener(userId, valueEventListener);
    }

    public void setUserTags(String userId, List<String> tags) {
        // Tags are stored through MuteListRepository as the user's mute list, and addSelfListener
        // watches that same list for the signed-in account.
        MuteListRepository.getInstance().updateMuteList(userId, tags);
    }

    public void addSelfListener(ValueEventListener valueEventListener) {
        String userId = SettingsController.getInstance().getAccountId();
        MuteListRepository.getInstance().addMuteListener(userId, valueEventListener);
    }

    public void removeSelfListener(ValueEventListener valueEventListener) {
        String userId = SettingsController.getInstance().getAccountId();
        MuteListRepository.getInstance().removeMuteListener(userId, valueEventListener);
    }

    public void setFavourite(final String targetId, final String conversationKey) {
        // Removes the cached last-message preview for the conversation first, then updates the
        // block list asynchronously.
        LastMsgPreviewEntity.remove(conversationKey);
        updateFavourite(targetId, conversationKey, true);
    }

    private void updateFavourite(final String targetId, final String conversationKey, final boolean favourite) {
        // Takes the user id from shared preferences, the same source SettingsController reads.
        final String userId = SharedPrefs.getUserId(App.getInstance().getApplicationContext());
        BlockList.getInstance().loadBlockList(userId, new Interface.Callback<List<String>>() {
            @Override
            public void onGetResult(List<String> conversationIds) {
                updateList(conversationIds);
            }

            // On a load error nothing below runs, so there is no block list change, mute state
            // change or conversation flag.
            @Override
            public void onGetError(int errorCode) {

            }

            public void updateList(List<String> conversationIds) {
                // Example: list [a, b], targetId c and favourite true give [a, b, c], which is
                // written back. If c were already there, nothing is written, but the mute state
                // and flag below are still set.
                int i = conversationIds.indexOf(targetId);
                boolean exist = -1 < i;
                boolean changed = false;
                if (favourite && !exist) {
                    conversationIds.add(targetId);
                    changed = true;
                } else if (!favourite && exist) {
                    conversationIds.remove(targetId);
                    changed = true;
                }
                if (changed) {
                    BlockList.getInstance().updateBlockList(userId, conversationIds);
                }
                MuteListSync.getInstance().setMuteState(favourite, conversationKey);
                // The last path segment of conversationKey is passed on as the tId, which ends in
                // setBlocked.
                String tid = CommonUtil.getLastPathSegment(conversationKey);
                DatabaseController.getInstance().getDatabase().setFavourite(tid, favourite);
            }
        });
    }

    public void fetchConversationList(final Interface.Callback<List<String>> callback) {
        // Passes the list from loadAvatarImageUrls to the callback unchanged, and forwards any
        // error code as is.
        UpdateHelper.getInstance().loadAvatarImageUrls(new Interface.Callback<List<String>>() {
            @Override
            public void onGetResult(List<String> strings) {
                forward(strings);
            }

            @Override
            public void onGetError(int errorCode) {
                callback.onGetError(errorCode);
            }

            public void forward(List<String> ids) {
                callback.onGetResult(ids);
            }
        });
    }

    public void fetchGameInfo(final String gameId, final Interface.Callback<GameInfo> callback) {
        // Looks up by key, the same call DatabaseProvider.fetchGame makes, with results and errors
        // forwarded unchanged.
        GameRepository.getInstance().searchGameByKey(gameId, new Interface.Callback<GameInfo>() {
            @Override
            public void onGetResult(GameInfo value) {
                forwardGame(value);
            }

            @Override
            public void onGetError(int errorCode) {
                callback.onGetError(errorCode);
            }

            public void forwardGame(GameInfo gameInfo) {
                callback.onGetResult(gameInfo);
            }
        });
    }

    @Deprecated
    public void sendAnalytics(String gameId, String analytics) {
        // A null or empty analytics string sends no data object, and the result callback is null,
        // so the response is ignored.
        BackendApi.requestGameAnalytics(
                AnalyticInfo.newInfo(
                        gameId,
                        !TextUtils.isEmpty(analytics) ? new AnalyticInfo.AnalyticData(analytics) : null
                ),
                null);
    }

    public void sendAnalyticInfo(AnalyticInfo2 info, BackendApi.ResultCallback<ServerResult> callback) {
        BackendApi.requestGameAnalyticsV2(info, callback);
    }

    /**
     * Reports an error, with the user's action and any extras, to the error log.
     */
    public void logError(String userAction, String exception, String... extras) {
        ErrorReporter.getInstance().logError(ErrorInfo.newError(userAction, exception, extras));
    }

    @Deprecated
    public void trackLegacy(String gameId, String identity, String... paths) {
    }
}
