/*
 * Represents a one-to-one conversation whose title comes from the other participant's UserIdentity
 * once that identity has loaded. The constructor works out the other user's ID from the
 * participants and the signed-in account, then loads the last-message preview. fetchIdentity
 * returns a cached identity, starts a remote request, or returns null at once when loading has
 * been marked as having no user. reset clears that mark and the cache so the next fetch asks
 * again. Sorting compares preview message IDs so that the larger ID comes first.
 */
package me.selledex.conversation;

import android.text.TextUtils;

import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.UserIdentity;

public class PersonalConversation extends PreviewedConversation<UserIdentity> {

    private static final int STATE_NO_USER = 0;
    private UserIdentity identity;

    private Interface.Callback<UserIdentity> identityCallback;
    /**
     * -1 means nothing is known yet; STATE_NO_USER stops further requests until reset.
     */
    private int loadState = -1;
    private String otherUserId;

    /**
     * Forwards to whichever callback the latest requestIdentity stored, so an earlier caller is no
     * longer notified once another request replaces it. A result is forwarded before it is cached;
     * an error sets the state to no user and is reported with code 2.
     */
    private Interface.Callback<UserIdentity> identityListener = new Interface.Callback<UserIdentity>() {
        @Override
        public void onGetResult(UserIdentity identity) {
            if (identityCallback != null) {
                identityCallback.onGetResult(identity);
            }
            PersonalConversation.this.identity = identity;
        }

        @Override
        public void onGetError(int errorWhere) {
            loadState = STATE_NO_USER;
            if (identityCallback != null) {
                identityCallback.onGetError(2);
            }
        }
    };

    @Override
    public int compareTo(Object o) {
        return compareByPriority((OrderedItem) o);
    }

    public PersonalConversation() {

    }

    public PersonalConversation(ConversationListInfo item) {
        super(item);
        this.otherUserId = ConversationListInfo.getOtherParticipant(participantIds,
                SettingsController.getInstance().getAccountId());
        this.loadPreview();
    }

    @Override
    public String getTitle() {
        return identity != null ? identity.getDisplayName() : super.getTitle();
    }

    @Override
    public int compareByPriority(OrderedItem item) {
        PersonalConversation pc = (PersonalConversation) item;
        String selfMsgId = getPreview().getMessageId();
        return pc.getPreview().getMessageId().compareTo(selfMsgId);
    }

    public String getOtherUserId() {
        return otherUserId == null ? "" : otherUserId;
    }

    public UserIdentity getIdentity() {
        return identity;
    }

    public UserIdentity fetchIdentity(Interface.Callback<UserIdentity> callback) {
        if (loadState == STATE_NO_USER) {
            return null; // no identity for this conversation
        }
        if (identity == null) {
            requestIdentity(callback);
            return null; // no cached identity now, waiting server callback
        } else {
            if (callback != null) {
                callback.onGetResult(identity);
            }
            return identity; // there is a cached user identity
        }
    }

    public final void reset() {
        loadState = -1;
        identity = null;
    }

    /**
     * With no other user ID, no remote request is made: the state becomes no user, the callback
     * gets error 2, and markIdentityMissing is called for this identifier.
     */
    private void requestIdentity(Interface.Callback<UserIdentity> callback) {
        if (TextUtils.isEmpty(otherUserId)) {
            loadState = STATE_NO_USER;
            if (callback != null) {
                callback.onGetError(2);
            }
            DatabaseController.getInstance().getDatabase().markIdentityMissing(identifier, true);
            return;
        }

        this.identityCallback = callback;
        FirebaseController.getInstance().requestUserIdentityByPhone(identifier,
                otherUserId, identityListener);
    }
}
