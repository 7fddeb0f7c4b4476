/*
 * Adapts game-topic message records for BaseMessageAdapter, following start-ID changes through the
 * status-info constructor. A found start message supplies the time passed to execute, and stored
 * history before that time is removed; a missing one falls back to the last item's time.
 */
package me.selledex.view.adapter;

import android.content.Context;

import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.model.RealmMsgListGameTopics;
import me.selledex.realm.sync.GameTopicsMessageListHandler;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;

public class GameTopicAdapter extends BaseMessageAdapter<RealmMsgListGameTopics> {

    public GameTopicAdapter(Context context, ConversationListStatusInfo statusInfo, ImageLoader loader) {
        super(RealmMsgListGameTopics.class, context, statusInfo, loader);
    }

    @Override
    public MessageListHandler createQuery(String identifierId) {
        return new GameTopicsMessageListHandler(identifierId);
    }

    @Override
    public MessageInfo toMessageInfo(RealmMsgListGameTopics rlmObj) {
        return new MessageInfo(rlmObj);
    }

    @Override
    protected void onStartMessageFound(RealmMsgListGameTopics rmo) {
        if(rmo != null){
            Logger.trace("RlmMsgListGameTopicAdapter", "onHandleUpdateStartMessage",
                    "onMessageFound", rmo.getSourceId());
            MessageInfo info = toMessageInfo(rmo);
            double curTime = info.getCreateTime();
            execute(curTime);
            MessageListHandler listHandler = createQuery(statusInfo.getIdentifier());
            // History is trimmed only after execute has been given the cutoff, through a new
            // handler and with no callback.
            listHandler.removeHistoryBefore(curTime, (RealmUtils.BooleanCallback) null);
        } else {
            // Without a start message, the last adapter item's create time is used, or 0 when
            // there are no items; both values are logged.
            double curTime;
            int adSize = getItemCount();
            if(adSize > 0){
                MessageInfo info = getItem(adSize - 1);
                curTime = info.getCreateTime();
            } else {
                curTime = 0;
            }
            Logger.trace("RlmMsgListGameTopicAdapter", "onHandleUpdateStartMessage",
                    "onError", adSize, curTime);
            execute(curTime);
        }
    }
}
