package me.selledex.broadcast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.MessageInfo;

/**
 * Lazily creates a single DatabaseOperations from DatabaseProvider on first use.
 */
public class DatabaseController {
    private static DatabaseController INSTANCE = new DatabaseController();
    DatabaseOperations database;

    public static DatabaseController getInstance() {
        return INSTANCE;
    }

    private DatabaseController() {
    }

    /**
     * The lazy creation is not synchronized, so first access from two threads may create two
     * instances.
     */
    public final DatabaseOperations getDatabase() {
        if (database != null) {
            return database;
        }
        database = DatabaseProvider.create();
        return database;
    }

    /**
     * Operations on conversations, messages and listeners. Methods that return boolean report
     * whether the operation was accepted.
     */
    public interface DatabaseOperations {
        boolean updateField(String field, String tId);

        boolean setFavourite(String tId, boolean isFavourite);

        boolean loadConversations(me.selledex.broadcast.ListCallbacks.ListCallback<ConversationItem> listCallback);

        void addListener(String field, ValueEventListener valueEventListener);

        void addListener(ValueEventListener callback);

        void sendMessage(MessageInfo messageInfo);

        void sendMessage(MessageInfo messageInfo2, OnSuccessListener onSuccessListener);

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

    }

}
