/*
 * Presents the blocked-conversation list. loadConversations fills a local copy from the database
 * and passes it to the view, which then refers to items by position. requestConversationAction
 * fetches the item's UserIdentity for the view, and unblockConversation or deleteConversation then
 * act on that same position. Each ignores positions at or past the list end, removes the item
 * locally on success and reports the original position back. Failed identity lookups and backend
 * errors produce no view callback.
 */
package me.selledex.presenter;

import java.util.ArrayList;
import java.util.List;

import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.ListCallbacks;
import me.selledex.broadcast.SettingsController;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.PersonalConversation;
import me.selledex.firebase.Interface;
import me.selledex.firebase.store.ConversationListApi;
import me.selledex.firebase.store.ConversationStatusApi;
import me.selledex.firebase.model.BlockListReq;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.BlockedListContract;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.StartMessageSyncInfo;
import me.selledex.util.CommonUtil;
import me.selledex.util.TimeUtil;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

public class ConversationListPresenter extends BasePresenter<BlockedListContract
        .ConversationListView> {
    /**
     * Local copy of the rows the view shows; the view's positions index into it. Every item is
     * cast to PersonalConversation when used.
     */
    private List<ConversationItem> conversations = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Results that arrive after the view detached are neither cached nor shown.
     */
    public void loadConversations() {
        DatabaseController.getInstance().getDatabase()
                .loadBlockedConversations(new ListCallbacks.ListCallback<ConversationItem>() {

                    @Override
                    public void onListLoaded(List<ConversationItem> body) {
                        if (isViewAttached()) {
                            conversations.addAll(body);
                            getView().onListChanged(body);
                        }
                    }
                });
    }

    public void requestConversationAction(final int position) {
        // Stale positions at or past the end, for example after a removal, are ignored.
        if (conversations.size() <= position) {
            return;
        }

        PersonalConversation conversation = (PersonalConversation) conversations.get(position);

        // onGetError is empty, so a failed lookup leaves the view without any callback.
        conversation.fetchIdentity(new Interface.Callback() {
            @Override
            public void onGetResult(Object body) {
                handleIdentity((UserIdentity) body);
            }

            public void handleIdentity(UserIdentity identity) {
                if (isViewAttached()) {
                    getView().onRequestConversationAction(position, identity);
                }
            }

            @Override
            public void onGetError(int code) {

            }
        });
    }

    /**
     * First unblocks on the backend by the identity ID. On success, it clears the blocked flag,
     * sets a new start message ID locally and remotely, drops the cached messages and preview, and
     * resets the last-seen marker to an empty string.
     */
    public void unblockConversation(final int position, UserIdentity identity) {
        if (conversations.size() <= position) {
            return;
        }

        final PersonalConversation conversation = (PersonalConversation) conversations.get
                (position);
        // Captured before the async call, so the callback acts on this conversation even if the
        // list shifts meanwhile.
        final String identifier = conversation.getIdentifier();
        BackendApi.postBlockList(new BlockListReq()
                .setIdentityID(SettingsController.getInstance().getAccountId())
                .setUnBlockList(identity.getIdentityID()), new BackendApi.ResultCallback() {
            @Override
            public void onResult(Object body) {
                handleResult((ServerResult) body);
            }

            public void handleResult(ServerResult body) {
                DatabaseController.getInstance().getDatabase()
                        .setBlocked(identifier, false);

                // One server-time reading feeds both values. The seconds go to
                // StartMessageSyncInfo, and milliseconds seed the push ID: 1700.5 s becomes
                // 1700500 ms. The same ID goes to the remote status and the local record.
                double currTime = CommonUtil.serverTimeSeconds(0);
                String startMessageID = TimeUtil.generatePushId((long) (currTime * 1000));

                ConversationStatusApi.getInstance()
                        .updateStatus(SettingsController.getInstance().getAccountId(),
                                identifier,
                                new ConversationListStatusInfo()
                                        .setStartMessageID(startMessageID));
                StartMessageSyncInfo.push(identifier, currTime, startMessageID);

                PersonalMessageList.remove(identifier);
                LastMsgPreviewEntity.remove(identifier);
                LastSeenSyncEntity.push(identifier, "");

                // Removes by object, not index, because other removals may have shifted positions
                // before this callback ran. The view is still told the original position.
                conversations.remove(conversation);
                if (isViewAttached()) {
                    getView().onConversationUnblocked(position);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Marks the conversation deleted remotely without waiting for a result, then drops it locally
     * at once. The identity argument is not used.
     */
    public void deleteConversation(int position, UserIdentity identity) {
        if (conversations.size() <= position) {
            return;
        }

        final PersonalConversation conversation = (PersonalConversation) conversations.get
                (position);
        ConversationListApi.getInstance()
                .updateConversation(SettingsController.getInstance().getAccountId(),
                        new ConversationListInfo()
                                .setIdentifier(conversation.getIdentifier())
                                .setIsDeleted(true));

        conversations.remove(conversation);
        if (isViewAttached()) {
            getView().onConversationDeleted(position);
        }
    }
}
