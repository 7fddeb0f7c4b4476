/*
 * Adapts onboarding message records and shows every sender as the bot. It uses the identifier
 * constructor, so the start message is looked up once at construction and not followed afterwards.
 * The found branch passes the start message's time to execute and trims older history, while the
 * empty branch falls back to the last item's time. setBotInfo supplies the name and avatar that
 * tryBindCustomUser draws.
 */
package me.selledex.view.adapter;

import android.content.Context;
import android.view.View;

import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.model.RealmMsgListOnboarding;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.realm.sync.OnboardingMessageListHandler;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;
import me.selledex.view.cell.firebasemessage.ViewHolder;

public class OnboardingAdapter extends BaseMessageAdapter<RealmMsgListOnboarding> {

    private String botId;
    private String botName;
    private String botAvatarUrl;

    public OnboardingAdapter(Context context, ConversationListStatusInfo statusInfo, ImageLoader loader) {
        // Only the identifier is passed on; any other fields of statusInfo are not kept, because
        // the base class builds a fresh status info.
        super(RealmMsgListOnboarding.class, context, statusInfo.getIdentifier(), loader);
    }

    /**
     * The values are read at bind time, so rows bound before this call use whatever name and
     * avatar were held then.
     */
    public OnboardingAdapter setBotInfo(String botId, String botName, String botAvatarUrl){
        this.botId = botId;
        this.botName = botName;
        this.botAvatarUrl = botAvatarUrl;
        Logger.trace("RlmMsgListOnboardingAdapter", "setBotInfo", this.botId, this.botName, this.botAvatarUrl);
        return this;
    }

    @Override
    public MessageListHandler createQuery(String identifierId) {
        return new OnboardingMessageListHandler(identifierId);
    }

    @Override
    public MessageInfo toMessageInfo(RealmMsgListOnboarding rlmObj) {
        return new MessageInfo(rlmObj);
    }

    @Override
    protected void onStartMessageFound(RealmMsgListOnboarding rmo) {
        if(rmo != null){
            Logger.trace("RlmMsgListOnboardingAdapter", "onHandleUpdateStartMessage",
                    "onMessageFound", rmo.getSourceId());
            MessageInfo info = toMessageInfo(rmo);
            double curTime = info.getCreateTime();
            execute(curTime);
            MessageListHandler listHandler = createQuery(statusInfo.getIdentifier());
            listHandler.removeHistoryBefore(curTime, (RealmUtils.BooleanCallback) null);
        } else {
            Logger.trace("RlmMsgListOnboardingAdapter", "onHandleUpdateStartMessage", "fresh start");
            // A null start message means the cutoff is the last item's create time, or 0 when the
            // list is empty.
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

    @Override
    protected boolean tryBindCustomUser(String senderId, ViewHolder.UserViewHolder holder, int failId) {
        holder.mUserName.setVisibility(View.VISIBLE);
        holder.mUserName.setText(botName);
        loadAvatar(botAvatarUrl, holder.mUserPicture, failId);
        return true;
    }
}
