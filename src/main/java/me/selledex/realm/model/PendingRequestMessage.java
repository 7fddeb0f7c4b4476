/*
 * Keeps at most one outstanding request message per conversation in Realm, keyed by conversation
 * ID, so the app can tell whether a conversation is waiting on the local account. Messages come in
 * through resolvePendingRequests, which scans recent history for a choice-button message, or
 * through resolvePendingRequest for a single input request. Both end in push, which writes in a
 * background transaction. hasPendingRequest reads on the calling thread and treats a record with
 * no message parts as not pending, which is why remove overwrites the record with an empty one
 * instead of deleting it.
 */
package me.selledex.realm.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.util.Logger;
import me.selledex.view.cell.firebasemessage.ChoiceResponseCell;
import me.selledex.view.cell.firebasemessage.InputResponseCell;

public class PendingRequestMessage extends RealmObject {
    private static final String TAG = "RlmRequestMsg";

    /**
     * As primary key, this makes insertOrUpdate replace any earlier request stored for the same
     * conversation.
     */
    @PrimaryKey
    @Expose
    private String conversationID;

    @Expose
    private String identifier;

    @Expose
    private RealmList<MessagePartEntity> messageParts;

    public PendingRequestMessage() {
    }

    public PendingRequestMessage(MessageInfo messageInfo) {
        setConversationID(messageInfo.getConversationID());
        setIdentifier(messageInfo.getIdentifier());

        // The list is set before the loop so that getMessageParts returns this same list and the
        // added parts land in the field, not in a throwaway empty list.
        this.setMessageParts(new RealmList<MessagePartEntity>());

        for (MessagePartInfo part : messageInfo.getMessageParts()) {
            this.getMessageParts().add(new MessagePartEntity(part));
        }
    }

    public String getConversationID() {
        return conversationID;
    }

    public PendingRequestMessage setConversationID(String conversationID) {
        this.conversationID = conversationID;
        return this;
    }

    public String getIdentifier() {
        return identifier != null ? identifier : "";
    }

    public PendingRequestMessage setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public RealmList<MessagePartEntity> getMessageParts() {
        // When nothing is stored, a fresh empty list is returned, and anything added to it is not
        // kept.
        return (messageParts != null) ? messageParts : new RealmList<MessagePartEntity>();
    }

    public PendingRequestMessage setMessageParts(RealmList<MessagePartEntity> messageParts) {
        this.messageParts = messageParts;
        return this;
    }

    /**
     * Walks the list from its last element backwards and looks at no more than four messages. It
     * stops without pushing at an input response sent by this account or at a message aimed at
     * another reader, and it pushes the first choice-button message it reaches. Example: with five
     * plain messages, counter goes 4→3→2→1→0 and the loop ends after the fourth one.
     */
    public static void resolvePendingRequests(List<MessageInfo> items) {
        final String accountId = SettingsController.getInstance().getAccountId();

        int counter = 4;

        for (int i = items.size() - 1; i >= 0; i--) {
            MessageInfo message = items.get(i);

            if (InputResponseCell.isType(message) && message.getSenderID().equals(accountId)) {
                break;
            }

            // An empty or null target reader means the message is for everyone, so the scan goes
            // on.
            if (!TextUtils.isEmpty(message.getTargetReader()) && !message.getTargetReader().equals(accountId)) {
                break;
            }

            if (ChoiceResponseCell.isChoiceButtonType(message)) {
                push(message);
                break;
            }

            if (--counter <= 0) {
                break;
            }
        }
    }

    /**
     * Opens and closes its own Realm on the calling thread. The result is worked out before close
     * because the found object can't be read after it.
     */
    public static boolean hasPendingRequest(String conversationId) {
        Realm realm = Realm.getDefaultInstance();
        PendingRequestMessage pendingRequest = realm.where(PendingRequestMessage.class)
            .equalTo("conversationID", conversationId)
            .findFirst();
        boolean isPending = pendingRequest != null && pendingRequest.getMessageParts().size() > 0;
        realm.close();

        return isPending;
    }

    /**
     * Clears instead of deleting: it writes a record with this conversation ID and no parts, which
     * replaces any stored one, so hasPendingRequest then reports false. The call returns before
     * the write commits.
     */
    public static void remove(final String conversationId) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(new PendingRequestMessage().setConversationID(conversationId));
            }

        }, new Realm.Transaction.OnSuccess() {

            @Override
            public void onSuccess() {

            }

        }, new Realm.Transaction.OnError() {

            @Override
            public void onError(Throwable error) {

            }

        });
    }

    public static void push(final MessageInfo message) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                PendingRequestMessage pendingRequest = realm.where(PendingRequestMessage.class)
                    .equalTo("conversationID", message.getConversationID())
                    .findFirst();
                // A request is written when nothing is stored, when the stored one was cleared by
                // remove, or when its identifier differs from the new message's. The same message
                // arriving twice is skipped.
                boolean pushable = pendingRequest == null || pendingRequest.getMessageParts().size() <= 0;
                if (!pushable) {
                    pushable = !pendingRequest.getIdentifier().equals(message.getIdentifier());
                }

                if (pushable) {
                    realm.insertOrUpdate(new PendingRequestMessage(message));
                }
            }

        }, new Realm.Transaction.OnSuccess() {

            @Override
            public void onSuccess() {

            }

        }, new Realm.Transaction.OnError() {

            @Override
            public void onError(Throwable error) {

            }

        });
    }

    public static void resolvePendingRequest(final MessageInfo messageInfo) {
        // Only input-request messages are stored here, and only when the conversation has no
        // pending request yet.
        boolean isResolved = MessagePartInfo.isInputRequest(messageInfo);
        boolean isOverwriteable = false;

        if (isResolved) {
            isOverwriteable = PendingRequestMessage.hasPendingRequest(messageInfo.getConversationID());
            if (!isOverwriteable) {
                PendingRequestMessage.push(messageInfo);
            }
        }

        Logger.trace(TAG, "resolvePendingRequest", isResolved, isOverwriteable);
    }

}
