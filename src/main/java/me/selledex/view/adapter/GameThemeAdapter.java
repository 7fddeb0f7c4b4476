/*
 * Adapts game-theme message records for BaseMessageAdapter, following start-ID changes through the
 * status-info constructor. When the start message is found, its create time goes to execute and
 * older stored history is deleted; when it is not found, the time of the last item is used
 * instead.
 */
package me.selledex.view.adapter;

import android.content.Context;

import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.model.RealmMsgListGameThemes;
import me.selledex.realm.sync.GameThemesMessageListHandler;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;

public class GameThemeAdapter extends BaseMessageAdapter<RealmMsgListGameThemes> {

    public GameThemeAdapter(Context context, ConversationListStatusInfo statusInfo,
                            ImageLoader loader) {
        super(RealmMsgListGameThemes.class, context, statusInfo, loader);
    }

    @Override
    public MessageListHandler createQuery(String identifierId) {
        return new GameThemesMessageListHandler(identifierId);
    }

    @Override
    public MessageInfo toMessageInfo(RealmMsgListGameThemes rlmObj) {
        return new MessageInfo(rlmObj);
    }

    @Override
    protected void onStartMessageFound(RealmMsgListGameThemes rmo) {
        if(rmo != null){
            Logger.trace("RlmMsgListGameThemeAdapter", "onHandleUpdateStartMessage",
                    "onMessageFound", rmo.getSourceId());
            MessageInfo info = toMessageInfo(rmo);
            double curTime = info.getCreateTime();
            execute(curTime);
            MessageListHandler listHandler = createQuery(statusInfo.getIdentifier());
            // Deletes stored messages older than the start message through a fresh handler, with
            // no completion callback.
            listHandler.removeHistoryBefore(curTime, (RealmUtils.BooleanCallback) null);
        } else {
            Logger.trace("RlmMsgListGameThemeAdapter", "onHandleUpdateStartMessage", "onError");
            // Falls back to the create time of the item at the last position, for example the 12th
            // of 12, or to 0 when the adapter is empty.
            double curTime;
            int adSize = getItemCount();
            if(adSize > 0){
                MessageInfo info = getItem(adSize - 1);
                curTime = info.getCreateTime();
            } else {
                curTime = 0;
            }
            execute(curTime);
        }
    }

}
