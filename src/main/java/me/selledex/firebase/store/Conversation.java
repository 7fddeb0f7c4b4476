/*
 * Lets callers watch two fields of one conversation, its custom name and its custom avatar image
 * URL, by attaching and detaching live ValueEventListeners. Each remove rebuilds the same path
 * from the conversationId and detaches the given listener object. An add therefore needs a
 * matching remove with the same id and the same listener, or the listener keeps firing on every
 * change.
 */
package me.selledex.firebase.store;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.util.FirebaseUrlHelper;

public class Conversation implements SyncProvider {
    private static Conversation instance = new Conversation();

    public static Conversation getInstance() {
        return instance;
    }

    private Conversation() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "Conversation";
    }

    public void addNameListener(String conversationId, ValueEventListener listener) {
        // Listening on the customName child alone means that changes elsewhere in the conversation
        // do not trigger this listener.
        String path = FirebaseHelper.buildPath(this, conversationId, "customName");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addValueEventListener(listener);
    }

    public void removeNameListener(String conversationId, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, conversationId, "customName");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }

    public void addAvatarImageListener(String conversationId, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, conversationId, "customAvatarImageUrl");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addValueEventListener(listener);
    }

    public void removeAvatarImageListener(String conversationId, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, conversationId, "customAvatarImageUrl");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }
}
