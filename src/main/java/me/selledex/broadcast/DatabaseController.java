/*
 * Gives the app one shared entry point to the Firebase Realtime Database for conversation flags,
 * messages, games, friends and listeners. DatabaseController is an eager singleton whose
 * getDatabase builds a DatabaseProvider on first use and then keeps handing back that same object.
 * DatabaseProvider mostly forwards each call to a store or repository singleton, passing the
 * signed-in account id, which it reads from SettingsController on every call. Paths it handles
 * itself go through reference, which resolves them against the main database URL; only observeGame
 * uses a second URL. Several interface methods are aliases that reach the same underlying call, so
 * each add and its matching remove must go through paired methods.
 */
package me.selledex.broadcast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.selledex.cache.ConversationCache;
import me.selledex.cache.PersonalTable;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.PersonalConversation;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.content.GameRepository;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.store.Conversation;
import me.selledex.firebase.store.ConversationListApi;
import me.selledex.firebase.store.ConversationStatusApi;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.firebase.store.FriendList;
import me.selledex.firebase.store.Identity;
import me.selledex.model.ConversationFactory;
import me.selledex.util.FirebaseUrlHelper;

public class DatabaseController {
    /**
     * Created when the class loads, so every caller shares this one controller.
     */
    private static DatabaseController INSTANCE = new DatabaseController();
    /**
     * Package-private and null until getDatabase first runs; code in this package can also assign
     * it directly.
     */
    DatabaseOperations database;

    public static DatabaseController getInstance() {
        return INSTANCE;
    }

    private DatabaseController() {
    }

    /**
     * Builds the provider on the first call and returns that same instance on later calls.
     */
    public final DatabaseOperations getDatabase() {
        if (database != null) {
            return database;
        }
        database = DatabaseProvider.create();
        return database;
    }

    /**
     * The operations the app uses on the database. In DatabaseProvider, updateField, setMuted and
     * both load methods return true as soon as the request is issued, not after the server
     * answers.
     */
    public interface DatabaseOperations {
        boolean updateField(String field, String tId);

        boolean setFavourite(String tId, boolean isFavourite);

        boolean loadConversations(me.selledex.broadcast.ListCallbacks.ListCallback<ConversationItem> listCallback);

        void addListener(String field, ValueEventListener valueEventListener);

        void addListener(ValueEventListener callback);

        void sendMessage(MessageInfo messageInfo);

        void sendMessage(MessageInfo message, OnSuccessListener onSuccessListener);

        void fetchGame(String gameId, Interface.Callback<GameInfo> callback);

        void removeListener(ValueEventListener callback);

        void remove(String path);

        void addChildListener(String path, String sortByChild, ValueEventListener valueEventListener);

        void addChildListener(ValueEventListener childEventListener);

        void removeListener(String path, ValueEventListener valueEventListener);

        void removeListener(String path, String sortByChild, ValueEventListener valueEventListener);

        void deleteMessage(MessageInfo messageInfo);

        boolean setMuted(String tId, boolean isMuted);

        void addListener(String path, String sortByChild, ValueEventListener callback);

        void addChildListener(String path, ValueEventListener childEventListener);

        void observePath(String path, ValueEventListener callback);

        void observeUser(String userId, ValueEventListener callback);

        void observeGame(String gameId, ValueEventListener callback);

        void observeMessages(String gameId, ValueEventListener callback);

        void observeSchool(String schoolPath, ValueEventListener callback);

        DatabaseReference reference(String path);

        void sendHiddenMessage(MessageInfo messageInfo);

        void saveMessage(MessageInfo messageInfo, OnSuccessListener onSuccessListener);

        boolean setBlocked(String tId, boolean isBlocked);

        boolean setClosed(String tId, boolean isClosed);

        boolean setDuplicate(String tId, boolean isDuplicate);

        boolean setProtocol(String tId, String protocol);

        boolean setConversationHidden(String tId, boolean isHidden);

        boolean markIdentityMissing(String tId, boolean isMissing);

        boolean loadBlockedConversations(ListCallbacks.ListCallback<ConversationItem> listCallback);

        void syncGameAccess(String gameType, ValueEventListener valueEventListener);

        void addNewFriendListener(ValueEventListener valueEventListener);

        void removeNewFriendListener(ValueEventListener valueEventListener);

        boolean removeNewFriend(String friendId);

        void addUserValueListener(String userId, String key, ValueEventListener valueEventListener);

        void removeUserValueListener(String userId, String key, ValueEventListener valueEventListener);

        void addValueListener(String path, ValueEventListener valueEventListener);

        void removeValueListener(String path, ValueEventListener valueEventListener);

        void addAvatarListener(String tId, ValueEventListener valueEventListener);

        void removeAvatarListener(String tId, ValueEventListener valueEventListener);

        void addCustomNameListener(String tId, ValueEventListener valueEventListener);

        void removeCustomNameListener(String tId, ValueEventListener valueEventListener);

        void addConversationListListener(String type, ValueEventListener valueEventListener);

        void removeConversationListListener(ValueEventListener valueEventListener);

        void fetchGameInfo(String gameType, Interface.Callback<GameInfo> callback);

        void getGameInfo(String gameType, Interface.Callback<GameInfo> callback);
    }

    /**
     * The operations over the signed-in account's nodes in the IM database. Conversation flags are
     * merged into the account's conversation list entry; other paths are full IM database paths.
     */
    public static class DatabaseProvider implements DatabaseOperations {

        /**
         * Returns a new provider on each call; DatabaseController.getDatabase calls it once and
         * keeps the result.
         */
        public static DatabaseOperations create() {
            return new DatabaseProvider();
        }

        /**
         * Read from shared preferences on each call, so a change of account applies to the next
         * operation without rebuilding the provider.
         */
        private String account() {
            return SettingsController.getInstance().getAccountId();
        }

        /**
         * Shared by the set* flag methods. The info carries only the identifier and the one flag
         * that method sets, and the result of updateConversation is returned unchanged.
         */
        private boolean update(ConversationListInfo info) {
            return ConversationListApi.getInstance().updateConversation(account(), info);
        }

        @Override
        public boolean updateField(String field, String tId) {
            // Writes true at account/tId/field under the conversation list path. setValue is
            // asynchronous, so the returned true only means the write was started.
            reference(FirebaseHelper.buildPath(ConversationListApi.getInstance(), account(), tId, field)).setValue(true);
            return true;
        }

        /** A favourite in this app is a blocked user. */
        @Override
        public boolean setFavourite(String tId, boolean isFavourite) {
            return setBlocked(tId, isFavourite);
        }

        @Override
        public boolean loadConversations(ListCallbacks.ListCallback<ConversationItem> listCallback) {
            // Loads all friend conversations; loadBlockedConversations takes the same path with
            // the blocked filter turned on.
            return loadPersonal(false, listCallback);
        }

        /**
         * Reads the friend conversations once; with onlyBlocked, only the blocked ones.
         */
        private boolean loadPersonal(final boolean onlyBlocked, final ListCallbacks.ListCallback<ConversationItem> listCallback) {
            // The list arrives later through the callback, and this method returns true straight
            // away.
            ConversationListApi.getInstance().loadConversations(account(), ConversationFactory.TYPE_FRIEND, new Interface.Callback<List<ConversationListInfo>>() {
                @Override
                public void onGetResult(List<ConversationListInfo> infos) {
                    List<ConversationItem> items = new ArrayList<>();
                    for (ConversationListInfo info : infos) {
                        // Example: with entries marked blocked, not blocked and blocked, and
                        // onlyBlocked true, two PersonalConversation items are passed on; with
                        // onlyBlocked false, all three are.
                        if (!onlyBlocked || info.getIsBlocked()) {
                            items.add(new PersonalConversation(info));
                        }
                    }
                    listCallback.onListLoaded(items);
                }

                @Override
                public void onGetError(int errorCode) {
                    // A failed read yields an empty list, so the caller sees the same result as
                    // for an account with no friend conversations; the error code is dropped.
                    listCallback.onListLoaded(new ArrayList<ConversationItem>());
                }
            });
            return true;
        }

        @Override
        public void addListener(String field, ValueEventListener valueEventListener) {
            // Here field is a full database path, resolved by reference against the main URL.
            reference(field).addValueEventListener(valueEventListener);
        }

        @Override
        public void addListener(ValueEventListener callback) {
            // A null type is passed on to ConversationListApi; removeListener(ValueEventListener)
            // is the matching detach.
            addConversationListListener(null, callback);
        }

        @Override
        public void sendMessage(MessageInfo messageInfo) {
            // Pushes the message as a new entry, while the overload with a success listener
            // updates an existing message instead.
            FirebaseMessageApi.getInstance().pushMessage(messageInfo);
        }

        @Override
        public void sendMessage(MessageInfo message, OnSuccessListener onSuccessListener) {
            // Also reached through saveMessage; onSuccessListener is handed to FirebaseMessageApi
            // unchanged.
            FirebaseMessageApi.getInstance().updateMessage(message, onSuccessListener);
        }

        @Override
        public void fetchGame(String gameId, Interface.Callback<GameInfo> callback) {
            // Looks the game up by key, while fetchGameInfo and getGameInfo search by game type.
            GameRepository.getInstance().searchGameByKey(gameId, callback);
        }

        @Override
        public void removeListener(ValueEventListener callback) {
            removeConversationListListener(callback);
        }

        @Override
        public void remove(String path) {
            // Deletes the whole subtree at path on the main database.
            reference(path).removeValue();
        }

        @Override
        public void addChildListener(String path, String sortByChild, ValueEventListener valueEventListener) {
            // Despite the name, this attaches a value listener to the query ordered by
            // sortByChild, exactly as addListener(path, sortByChild, ...) does.
            addListener(path, sortByChild, valueEventListener);
        }

        @Override
        public void addChildListener(ValueEventListener childEventListener) {
            // Ends in addConversationListListener with a null type.
            addListener(childEventListener);
        }

        @Override
        public void removeListener(String path, ValueEventListener valueEventListener) {
            // Detaches from the plain reference at path, which matches listeners added by
            // addListener(path, ...), observePath, observeSchool and addValueListener.
            reference(path).removeEventListener(valueEventListener);
        }

        @Override
        public void removeListener(String path, String sortByChild, ValueEventListener valueEventListener) {
            // Rebuilds the same orderByChild query that addListener(path, sortByChild, ...)
            // registered on, then detaches from it.
            reference(path).orderByChild(sortByChild).removeEventListener(valueEventListener);
        }

        @Override
        public void deleteMessage(MessageInfo messageInfo) {
            // Removes only the message node named by the message identifier, under its
            // conversation's reference in FirebaseMessageApi.
            FirebaseMessageApi.getInstance().getConversationRef(messageInfo.getConversationID()).child(messageInfo.getIdentifier()).removeValue();
        }

        @Override
        public boolean setMuted(String tId, boolean isMuted) {
            // MuteListSync takes the state first and the id second, and this method returns true
            // without waiting for it.
            MuteListSync.getInstance().setMuteState(isMuted, tId);
            return true;
        }

        @Override
        public void addListener(String path, String sortByChild, ValueEventListener callback) {
            // The listener receives the whole ordered snapshot on each change, not one event per
            // child.
            reference(path).orderByChild(sortByChild).addValueEventListener(callback);
        }

        @Override
        public void addChildListener(String path, ValueEventListener childEventListener) {
            // Forwards to the two-argument addListener, so it attaches a value listener at path.
            addListener(path, childEventListener);
        }

        @Override
        public void observePath(String path, ValueEventListener callback) {
            addListener(path, callback);
        }

        @Override
        public void observeUser(String userId, ValueEventListener callback) {
            // Makes the same store call as FirebaseController.addUserListener.
            Identity.getInstance().addIdentityListener(userId, callback);
        }

        @Override
        public void observeGame(String gameId, ValueEventListener callback) {
            // Unlike reference, this resolves against the alternate database URL, with the path
            // built from GameRepository and the game id. removeListener through reference
            // therefore targets the other database and does not detach this listener.
            FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference()
                    .child(FirebaseHelper.buildPath(GameRepository.getInstance(), gameId)).addValueEventListener(callback);
        }

        @Override
        public void observeMessages(String gameId, ValueEventListener callback) {
            FirebaseMessageApi.getInstance().addMessageListener(gameId, null, callback);
        }

        @Override
        public void observeSchool(String schoolPath, ValueEventListener callback) {
            // The school path is treated as a full path on the main database, with no prefix
            // added.
            addListener(schoolPath, callback);
        }

        @Override
        public DatabaseReference reference(String path) {
            // Resolves path from the root of the main database. child accepts slash-separated
            // segments and throws for a path containing characters Firebase forbids, such as '.',
            // '#', '$', '[' or ']'.
            return FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path);
        }

        /** Hidden messages are stored like others; the message list shows their parts as nothing. */
        @Override
        public void sendHiddenMessage(MessageInfo messageInfo) {
            sendMessage(messageInfo);
        }

        @Override
        public void saveMessage(MessageInfo messageInfo, OnSuccessListener onSuccessListener) {
            // Goes to the update overload of sendMessage, not to a new push.
            sendMessage(messageInfo, onSuccessListener);
        }

        @Override
        public boolean setBlocked(String tId, boolean isBlocked) {
            // Example: setBlocked("t1", true) sends an entry with identifier t1 and the blocked
            // flag set to true. setFavourite also ends up here.
            return update(new ConversationListInfo().setIdentifier(tId).setIsBlocked(isBlocked));
        }

        /** A conversation the user may not enter any more is marked invalid. */
        @Override
        public boolean setClosed(String tId, boolean isClosed) {
            return update(new ConversationListInfo().setIdentifier(tId).setIsInvalid(isClosed));
        }

        @Override
        public boolean setDuplicate(String tId, boolean isDuplicate) {
            return update(new ConversationListInfo().setIdentifier(tId).setIsDuplicate(isDuplicate));
        }

        @Override
        public boolean setProtocol(String tId, String protocol) {
            return update(new ConversationListInfo().setIdentifier(tId).setProtocol(protocol));
        }

        @Override
        public boolean setConversationHidden(String tId, boolean isHidden) {
            // Hiding sets the deleted flag on the entry rather than removing the entry.
            return update(new ConversationListInfo().setIdentifier(tId).setIsDeleted(isHidden));
        }

        /**
         * Recorded on the conversation's row in the local cache only: a closed entry in the
         * account's list would make FriendListUpdateHandler drop the conversation, and with it a
         * "my roo" that lists no other participant.
         */
        @Override
        public boolean markIdentityMissing(String tId, boolean isMissing) {
            PersonalTable table = (PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName());
            ConversationListInfo info = table.getByIdentifier(tId);
            // With no cached row, nothing is written and false is returned.
            if (info == null) return false;
            // Sets the invalid flag on the cached info object and writes it back under the same
            // identifier.
            table.upsert(tId, info.setIsInvalid(isMissing));
            return true;
        }

        @Override
        public boolean loadBlockedConversations(ListCallbacks.ListCallback<ConversationItem> listCallback) {
            return loadPersonal(true, listCallback);
        }

        @Override
        public void syncGameAccess(String gameType, ValueEventListener valueEventListener) {
            // Makes the same call as addConversationListListener, with the game type as the list
            // type, so removeConversationListListener detaches it.
            ConversationListApi.getInstance().addConversationListener(account(), gameType, valueEventListener);
        }

        @Override
        public void addNewFriendListener(ValueEventListener valueEventListener) {
            // Add and remove both use the account read at call time, so they must run while the
            // same account is signed in.
            FriendList.getInstance().addPopupListener(account(), valueEventListener);
        }

        @Override
        public void removeNewFriendListener(ValueEventListener valueEventListener) {
            FriendList.getInstance().removePopupListener(account(), valueEventListener);
        }

        /** The friend's popup is marked shown, so it leaves the new-friend set. */
        @Override
        public boolean removeNewFriend(String friendId) {
            return FriendList.getInstance().setPopup(account(), friendId, true);
        }

        /** The key is a conversation id; the value heard is its start message id. */
        @Override
        public void addUserValueListener(String userId, String key, ValueEventListener valueEventListener) {
            ConversationStatusApi.getInstance().addStatusListener(userId, key, "startMessageID", valueEventListener);
        }

        @Override
        public void removeUserValueListener(String userId, String key, ValueEventListener valueEventListener) {
            // Uses the same key and the same child name as addUserValueListener.
            ConversationStatusApi.getInstance().removeStatusListener(userId, key, "startMessageID", valueEventListener);
        }

        @Override
        public void addValueListener(String path, ValueEventListener valueEventListener) {
            // Alias of the two-argument addListener; removeValueListener is likewise an alias of
            // the two-argument removeListener.
            addListener(path, valueEventListener);
        }

        @Override
        public void removeValueListener(String path, ValueEventListener valueEventListener) {
            removeListener(path, valueEventListener);
        }

        @Override
        public void addAvatarListener(String tId, ValueEventListener valueEventListener) {
            // Avatar and name listeners go to the Conversation store, keyed by tId rather than by
            // account.
            Conversation.getInstance().addAvatarImageListener(tId, valueEventListener);
        }

        @Override
        public void removeAvatarListener(String tId, ValueEventListener valueEventListener) {
            Conversation.getInstance().removeAvatarImageListener(tId, valueEventListener);
        }

        @Override
        public void addCustomNameListener(String tId, ValueEventListener valueEventListener) {
            Conversation.getInstance().addNameListener(tId, valueEventListener);
        }

        @Override
        public void removeCustomNameListener(String tId, ValueEventListener valueEventListener) {
            Conversation.getInstance().removeNameListener(tId, valueEventListener);
        }

        @Override
        public void addConversationListListener(String type, ValueEventListener valueEventListener) {
            ConversationListApi.getInstance().addConversationListener(account(), type, valueEventListener);
        }

        @Override
        public void removeConversationListListener(ValueEventListener valueEventListener) {
            // Detaches by listener alone, with no type, so it covers listeners added by either
            // addConversationListListener or syncGameAccess.
            ConversationListApi.getInstance().removeConversationListener(account(), valueEventListener);
        }

        /** Both lookups take a game type, which is what the game lists hold. */
        @Override
        public void fetchGameInfo(String gameType, Interface.Callback<GameInfo> callback) {
            GameRepository.getInstance().searchGameByType(gameType, callback);
        }

        @Override
        public void getGameInfo(String gameType, Interface.Callback<GameInfo> callback) {
            // Plain alias of fetchGameInfo.
            fetchGameInfo(gameType, callback);
        }
    }

}
