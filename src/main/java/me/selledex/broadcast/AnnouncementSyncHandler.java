/*
 * Fetches announcements from the backend after a stored marker, hands those meant for the current
 * user to the message dispatcher, and moves the marker forward. sync() checks the account id, the
 * marker, the stored conversation id and that conversation's info, in that order. An empty marker
 * sends the flow through initLastSyncId, which only seeds it. Otherwise syncLatestAnnouncements
 * tags each fetched message with the conversation, enqueues the matching ones and posts the last
 * identifier to the backend. The marker in SharedPrefs is the shared state, and it is written only
 * from the value the backend returns after updateMyRooAnnLastId succeeds.
 */
package me.selledex.broadcast;

import android.text.TextUtils;

import java.util.List;

import me.selledex.App;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.realm.model.UserIdentityRecord;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.AnnouncementsResult;
import me.selledex.webapi.model.LastSyncRooIdResult;
import me.selledex.webapi.purchase.IdentitySyncRequest;

public class AnnouncementSyncHandler {
    /**
     * Each early return leaves the stored marker untouched, and with no account id no request is
     * sent at all.
     */
    public void sync() {
        String accountId = SettingsController.getInstance().getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        // The last-synced announcement marker; when it is empty nothing has been synced yet, so
        // only the marker is seeded and no messages are delivered.
        String lastMyRoo = SharedPrefs.getLastMyRoo(App.getInstance().getApplicationContext());
        if (TextUtils.isEmpty(lastMyRoo)) {
            initLastSyncId(accountId);
            return;
        }
        // The conversation the fetched messages are filed under; if it or its info is missing,
        // nothing is fetched even though a marker exists.
        String id = SharedPrefs.getConversationRoo(App.getInstance().getApplicationContext());
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ConversationListInfo myRooInfo = ConversationListInfo.getConversationInfo(id);
        if (myRooInfo == null) {
            return;
        }

        syncLatestAnnouncements(accountId, myRooInfo, lastMyRoo);
    }

    private void initLastSyncId(final String accountId) {
        Logger.trace("MyRooAnnSyncHandler", "initLastSyncID");
        // An empty id is sent here, and the returned messages are read only for their final
        // identifier, never enqueued.
        BackendApi.requestMyRooAnnouncements(new IdentitySyncRequest(accountId, ""), new BackendApi.ResultCallback<AnnouncementsResult>() {
            @Override
            public void onResult(AnnouncementsResult result) {
                handleAnnouncements(result);
            }

            public void handleAnnouncements(AnnouncementsResult result) {
                List<MessageInfo> messages = result.getAnnouncements().getResult();
                // On an empty result no marker is stored, so the next sync() takes this seeding
                // path again.
                if (messages.size() > 0)
                {
                    // The list's last element supplies the marker; for ids a, b, c the backend is
                    // sent c.
                    final String lastId = messages.get(messages.size() - 1).getIdentifier();
                    Logger.trace("MyRooAnnSyncHandler", "initLastSyncID", lastId);
                    BackendApi.updateMyRooAnnLastId(new IdentitySyncRequest(accountId, lastId), new BackendApi.ResultCallback<LastSyncRooIdResult>() {
                        @Override
                        public void onResult(LastSyncRooIdResult result) {
                            handleLastSyncResult(result);
                        }

                        @Override
                        public void onError(int code, String message) {
                            Logger.debug("MyRooAnnSyncHandler", "initLastSyncID", "updateMyRooAnnLastID", code, message);
                        }

                        public void handleLastSyncResult(LastSyncRooIdResult result) {
                            Logger.trace("MyRooAnnSyncHandler", "initLastSyncID", "updateMyRooAnnLastID", result.getResult());
                            // The local marker is the value the backend returns, not lastId
                            // itself; onError only logs, so the marker stays empty.
                            SharedPrefs.setLastMyRoo(App.getInstance().getApplicationContext(), result.getResult());
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.trace("MyRooAnnSyncHandler", "initLastSyncID", code, message);
            }
        });
    }

    /**
     * @param lastId the last message ID belonging to the MyRoo tag that was downloaded
     */
    private void syncLatestAnnouncements(final String accountId, final ConversationListInfo myRooInfo, final String lastId) {
        Logger.trace("MyRooAnnSyncHandler", "syncLatestMyRoo", lastId);
        // The stored marker is sent as the request id.
        BackendApi.requestMyRooAnnouncements(new IdentitySyncRequest(accountId, lastId), new BackendApi.ResultCallback<AnnouncementsResult>() {
            @Override
            public void onResult(AnnouncementsResult result) {
                handleAnnouncements(result);
            }

            public void handleAnnouncements(AnnouncementsResult result) {
                List<MessageInfo> messages = result.getAnnouncements().getResult();
                Logger.trace("MyRooAnnSyncHandler", "syncLatestMyRoo", messages.size());
                // Nothing fetched, so no update call is made and the marker keeps its value.
                if (messages.size() == 0)
                    return;

                for (MessageInfo messageInfo : messages) {
                    // The conversation id is set before dispatch so each message is filed under
                    // the stored conversation.
                    messageInfo.setConversationID(myRooInfo.getIdentifier());
                    updateMessageList(messageInfo);
                }
                // The marker is advanced only after every message in the batch has gone through
                // updateMessageList.
                final String lastId = messages.get(messages.size() - 1).getIdentifier();
                Logger.trace("MyRooAnnSyncHandler", "syncLatestMyRoo", lastId);
                BackendApi.updateMyRooAnnLastId(new IdentitySyncRequest(accountId, lastId), new BackendApi.ResultCallback<LastSyncRooIdResult>() {
                    @Override
                    public void onResult(LastSyncRooIdResult result) {
                        handleLastSyncResult(result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        Logger.debug("MyRooAnnSyncHandler", "syncLatestMyRoo", "updateMyRooAnnLastID", code, message);
                    }

                    // If the update fails, onError only logs, so the next sync sends the old
                    // marker again.
                    public void handleLastSyncResult(LastSyncRooIdResult result) {
                        Logger.trace("MyRooAnnSyncHandler", "syncLatestMyRoo", "updateMyRooAnnLastID", result.getResult());
                        SharedPrefs.setLastMyRoo(App.getInstance().getApplicationContext(), result.getResult());
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                Logger.trace("MyRooAnnSyncHandler", "syncLatestMyRoo", code, message);
            }
        });
    }

    /**
     * Returns the identifier, which the caller here ignores; the identity record is looked up on
     * every call, even for untargeted messages.
     */
    private String updateMessageList(MessageInfo messageInfo) {
        String messageId = messageInfo.getIdentifier();
        UserIdentity identity = UserIdentityRecord.get(SettingsController.getInstance().getAccountId());
        int gender = messageInfo.getTargetGender();

        // Gender 0 passes without reading the identity. For target 2, a valid identity with gender
        // 2 gets the message and one with gender 1 does not. An invalid identity receives only
        // gender-0 messages.
        if (gender == 0 || (identity.isValid() && gender == identity.getGender())) {
            Logger.trace("MyRooAnnSyncHandler", "updateMqttMessageList", messageId);
            MqttController.MessageDispatcher.getInstance().enqueue(messageInfo, true);
        }
        return messageId;
    }
}
