/*
 * Sends chat messages to the realtime database at the primary URL and mirrors them to the backend
 * API, using one shared instance. pushMessage writes a message under a new key in its
 * conversation. After the write completes without error, it records last-seen and calls
 * pushBackendWithoutCallback, which routes to pushBackend with no callback. updateMessage merges
 * changed fields into an existing message. The listener methods attach to or detach from a
 * conversation's messages through getConversationRef.
 */
package me.selledex.firebase.store;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.selledex.App;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.model.Message;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.sync.LastSeenSyncHandler;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * Remote API for the 'MessageList' node:
 * push messages, update messages, listen to message events.
 */

public class FirebaseMessageApi  implements SyncProvider{

    private static FirebaseMessageApi instance = new FirebaseMessageApi();

    public static FirebaseMessageApi getInstance() {
        return instance;
    }

    private FirebaseMessageApi() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    /**
     * Writes the message under a new push key in its conversation. Once the write succeeds, it
     * records last-seen for that key and posts the message to the backend. It always returns
     * false, so the outcome is seen only through the completion listener.
     */
    public boolean pushMessage(final MessageInfo message) {

        String location =  FirebaseHelper.buildPath(this, message.getConversationID());
        // push() generates the key on the client before anything is sent, so the key is available
        // to put into the message before the write.
        DatabaseReference reference = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(location).push();
        final String key = reference.getKey();

        reference.setValue(message.setIdentifier(key), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // On a failed write the error is only traced; neither last-seen nor the backend is
                // updated.
                if (databaseError != null) {
                    Logger.trace("firebase.MessageList", "pushMessage", key, databaseError);
                    return;
                }
                String sender = SharedPrefs.getUserId(App.getInstance().getApplicationContext());
                LastSeenSyncHandler lastSeenSyncHandler = new LastSeenSyncHandler();
                // Last-seen is recorded at the new key only after the database has confirmed the
                // write.
                lastSeenSyncHandler.pushLastSeen(message.getConversationID(), key, true);
                // The broadcast flag is true whenever the target reader differs from the stored
                // user id. getTargetReader() must return non-null for equals to be called.
                message.setIsBroadcast(!message.getTargetReader().equals(sender));
                pushBackendWithoutCallback(message);
            }
        });
        return false;
    }
    public void pushBackendWithoutCallback(final MessageInfo message){
        pushBackend(message, null);
    }

    /**
     * Posts the message to the backend with its exists flag set to true. The callback may be null,
     * in which case an error is only traced.
     */
    public void pushBackend(final MessageInfo message, final BackendApi.ResultCallback<ServerResult> callback){
        BackendApi.postUserMessage(new Message().setMessage(message.setIsMsgExist(true)), new BackendApi.ResultCallback(){
            @Override
            public void onResult(Object result) {
                // The raw callback hands over an Object, which is cast to ServerResult; any other
                // type throws ClassCastException.
                handleResult((ServerResult) result);
            }

            public void handleResult(ServerResult theResult) {
                if(callback != null) callback.onResult(theResult);
            }

            @Override
            public void onError(int errorCode, String data) {

                Logger.trace("firebase.MessageList", "pushBackend", errorCode, data);
                if (callback != null) callback.onError(errorCode, data);
            }
        });
    }

    /**
     * Merges message.toMap() into the existing child at the conversation and identifier. The
     * listener runs only on success, and the method returns false regardless.
     */
    public boolean updateMessage(final MessageInfo message, OnSuccessListener<Void> onSuccessListener) {
        String location =  FirebaseHelper.buildPath(this, message.getConversationID(), message.getIdentifier());
        Logger.trace("firebase.MessageList", "update", location, message);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(location).updateChildren(message.toMap()).addOnSuccessListener(onSuccessListener);
        return false;
    }

    public DatabaseReference getConversationRef(String conversationID){
        String threadLocation =  FirebaseHelper.buildPath(this, conversationID);
        return FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(threadLocation);
    }

    public void addMessageListener(String conversationID, String lastMessageID, ValueEventListener listener){

        if(TextUtils.isEmpty(lastMessageID)){
            // When no last message is known, only the two newest messages by key are watched.
            getConversationRef(conversationID).orderByKey().limitToLast(2).addValueEventListener(listener);
        }else{
            // startAt includes lastMessageID itself, and limitToLast(100) keeps the newest 100
            // from there on. The last known message is therefore delivered only while it is among
            // those 100.
            getConversationRef(conversationID).orderByKey().startAt(lastMessageID).limitToLast(100).addValueEventListener(listener);
        }

    }

    public void removeMessageListener(String conversationID, ValueEventListener listener){

        // Must be given the same listener instance that addMessageListener attached.
        getConversationRef(conversationID).removeEventListener(listener);

    }

    @Override
    public String getName() {
        return "MessageList";
    }


}
