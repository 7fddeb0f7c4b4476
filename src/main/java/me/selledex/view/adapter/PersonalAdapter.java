/*
 * Adapts personal message records for BaseMessageAdapter, following start-ID changes through the
 * status-info constructor. A found start message sets the time passed to execute and trims older
 * stored history. When no record matches, the cutoff comes from StartMessageSyncInfo for this
 * conversation rather than from the adapter's items.
 */
package me.selledex.view.adapter;

import android.content.Context;

import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.StartMessageSyncInfo;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.realm.sync.PersonalMessageListHandler;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;

public class PersonalAdapter extends BaseMessageAdapter<PersonalMessageList> {

    public PersonalAdapter(Context context, ConversationListStatusInfo statusInfo, ImageLoader loader) {
        super(PersonalMessageList.class, context, statusInfo, loader);
    }

    @Override
    public MessageListHandler createQuery(String identifierId) {
        return new PersonalMessageListHandler(identifierId);
    }

    @Override
    public MessageInfo toMessageInfo(PersonalMessageList rlmObj) {
        return new MessageInfo(rlmObj);
    }

    @Override
    protected void onStartMessageFound(PersonalMessageList rmo) {
        if(rmo != null){
            Logger.trace("RlmMsgListPersonalAdapter", "onHandleUpdateStartMessage",
                    "onMessageFound", rmo.getSourceId());
            MessageInfo info = toMessageInfo(rmo);
            double curTime = info.getCreateTime();
            execute(curTime);
            MessageListHandler listHandler = createQuery(statusInfo.getIdentifier());
            // Removes stored history older than the start message, with no completion callback.
            listHandler.removeHistoryBefore(curTime, (RealmUtils.BooleanCallback) null);
        } else {
            Logger.trace("RlmMsgListPersonalAdapter", "onHandleUpdateStartMessage", "onError");
            // Unlike the other adapters, the fallback does not depend on what the adapter
            // currently holds; it reads the stored start-message time for this identifier.
            double curTime = StartMessageSyncInfo.getStartMessageTime(statusInfo.getIdentifier());
            execute(curTime);
        }
    }

}
