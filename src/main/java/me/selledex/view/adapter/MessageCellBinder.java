/*
 * Maps each message row to a view type, builds the holder for that type and fills it.
 * registerCells records every cell in priority order, each with an own and an others' key.
 * getItemViewType asks the cells in turn which one accepts the row's message, checks whether the
 * sender is this user, and returns the matching key's number. createMessageHolder picks a hidden,
 * system or user layout from that key's MIME type. bindMessageHolder fills the date separator,
 * sender name and avatar, send time and status, then hands the message to the cell. The owning
 * adapter sets the package fields that change how rows are drawn.
 */
package me.selledex.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.selledex.App;
import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.util.CommonUtil;
import me.selledex.util.ImageHelper;
import me.selledex.util.ImageLoader;
import me.selledex.util.SharedPrefs;
import me.selledex.util.TimeUtil;
import me.selledex.view.cell.firebasemessage.IMessageCell;
import me.selledex.view.cell.firebasemessage.ViewHolder;

/**
 * Cell registry, view types and row binding of one conversation's message list, shared by the
 * Realm adapters (BaseMessageAdapter) and the Firebase one (MessageAdapter). Rows are read from
 * the adapter that owns it.
 */
class MessageCellBinder {

    /**
     * Pairs a registered cell with the side (own or others') a message is drawn on; its hash is
     * the RecyclerView view type.
     */
    private static class ViewTypeKey{
        /**
         * The registered cell that builds and binds this type's content.
         */
        IMessageCell cell;
        /**
         * True for the layout of the user's own messages, false for others'.
         */
        Boolean isSelf;
        /**
         * A tag hashing to h gives h + 1231 for own messages and h + 1237 for others, since
         * Boolean.hashCode returns 1231 for true and 1237 for false.
         */
        public static int computeKey(IMessageCell cell, Boolean isSelf){  //unique viewTypeId is key of viewTypes
            return cell.getTag().hashCode() + isSelf.hashCode();
        }
        public ViewTypeKey(IMessageCell cell, boolean isSelf){
            this.cell = cell;
            this.isSelf = isSelf;
        }

        @Override
        public int hashCode() {
            return computeKey(cell, isSelf);
        }
    }

    /**
     * Registration order is the priority order that getItemViewType follows.
     */
    private final List<IMessageCell> cells = new ArrayList<>();
    /**
     * Maps each view type number to its key; registerCells fills it, and it is read back when
     * holders are created and bound.
     */
    private final HashMap<Integer, ViewTypeKey> viewTypes = new HashMap<>();

    /**
     * Supplies rows through getItem and getItemCount; bindDateSeparator also reads the row before
     * the one being bound.
     */
    private final AbstractItemAdapter<? extends MessageInfo, ?> adapter;
    private final ConversationListStatusInfo statusInfo;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Receives the sender id when an avatar is tapped; may stay null.
     */
    BaseMessageAdapter.ItemClickListener userClickListener;
    /**
     * On others' rows, senders equal to this id have their name hidden; null or empty hides no
     * names.
     */
    String currentUserId;
    /**
     * Compared with each message's target reader to decide the whisper tag; null never matches.
     */
    String targetReaderId;
    /**
     * 0 keeps the layout colors; any other value recolors names and send times.
     */
    int textColor;

    MessageCellBinder(AbstractItemAdapter<? extends MessageInfo, ?> adapter, Context context,
                      ConversationListStatusInfo statusInfo, ImageLoader loader){
        this.adapter = adapter;
        this.statusInfo = statusInfo;
        imageLoader = loader;
        inflater = LayoutInflater.from(context);
    }

    public int getItemViewType(int position) {
        // The row's message and its sender id must not be null, since equals is called on the
        // sender id directly.
        MessageInfo info = adapter.getItem(position);
        // A message counts as its own when the sender matches either the account id or this
        // device's unique id.
        boolean isSelf = info.getSenderID()
                .equals(SettingsController.getInstance().getAccountId());
        if(!isSelf) {
            isSelf = info.getSenderID()
                    .equals(CommonUtil.getUniqueId(App.getInstance().getApplicationContext()));
        }
        // Cells are tried in registration order and the first one that accepts the message decides
        // the type; -1 means none accepted.
        int tid = -1;
        for (IMessageCell cell : cells){
            if(cell.isBindable(info)){
                // Later cells are not asked, even if they would also accept the message.
                tid = ViewTypeKey.computeKey(cell, isSelf);
                break;
            }
        }
        return tid;
    }

    public ViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        ViewTypeKey key = viewTypes.get(viewType);
        // The MIME type of the registered cell, not of the message, decides the layout.
        String mimeType = key != null ? key.cell.mimeType() : null;
        ViewHolder holder;
        // A view type with no registered key falls back to the hidden holder, which gets no
        // message cell.
        if (key == null || "application/hidden".equals(mimeType)) { //Hidden Message
            holder = new ViewHolder.HiddenViewHolder(inflater.inflate(ViewHolder.HiddenViewHolder
                .getResourceId(), parent, false));
        } else {
            if ("application/system".equals(mimeType)) { //system message
                holder = new ViewHolder.SystemViewHolder(inflater.inflate(ViewHolder.SystemViewHolder
                    .getResourceId(), parent, false));
                // System rows still pass the key's side to the cell, though their layout does not
                // depend on it.
                holder.mMessageCell = key.cell.createCellHolder(inflater, holder.mCell, key.isSelf);
            } else { //normal chat message
                holder = new ViewHolder.UserViewHolder(inflater.inflate(ViewHolder.UserViewHolder
                    .getResourceId(key.isSelf), parent, false), key.isSelf);
                holder.mMessageCell = key.cell.createCellHolder(inflater, holder.mCell, key.isSelf);
            }
        }
        return holder;
    }

    public void bindMessageHolder(ViewHolder holder, int position) {
        // A recycled holder has its message tag turned off first. Hidden holders get only this and
        // the last-message gap.
        MessageInfo info = adapter.getItem(position);
        holder.enableMessageTag(false, null);
        //Bind Holders
        if(holder instanceof ViewHolder.SystemViewHolder){
            bindSystemMessage((ViewHolder.SystemViewHolder)holder, info, position);
        } else if(holder instanceof ViewHolder.UserViewHolder){
            bindUserMessage((ViewHolder.UserViewHolder)holder, info, position);
        }

        // Only the final row shows the gap; every other row clears it, since holders are reused.
        boolean lastMessage = position == adapter.getItemCount() - 1;
        if(lastMessage){
            holder.enableLastMessageGap(true);
        } else {
            holder.enableLastMessageGap(false);
        }
    }

    public void bindSystemMessage(ViewHolder.SystemViewHolder holder, MessageInfo info, int position){
        // Never null here, since a SystemViewHolder is only created for a registered key.
        ViewTypeKey key = viewTypes.get(holder.getItemViewType());
        bindDateSeparator(holder, info, position);
        Date createdUtcDate = info.internalCreatedDate();
        // Formatted from the stored creation time in milliseconds; internalCreatedDate must not be
        // null.
        String sendTime = TimeUtil.formatDateTime(holder.mCell.getContext(), createdUtcDate.getTime());
        // A color of 0 means none was set, so the layout's own text color stays.
        if(textColor != 0) {
            holder.mSendTime.setTextColor(textColor);
        }
        holder.mSendTime.setText(sendTime);
        // System rows show the created date as stored, without the offset applied to user rows.
        key.cell.bindCellHolder(holder.mMessageCell, info, textColor);
    }

    /**
     * A null or blank URL is replaced before loading, so the image helper always gets a non-empty
     * string.
     */
    protected void loadAvatar(String url, ImageView view, int failId){
        // trim makes a whitespace-only URL count as blank too.
        if(url == null || url.trim().length() == 0){
            url = "1234";
        }
        ImageHelper.loadCircleImage(imageLoader, url, failId, view);
    }

    /**
     * Returns true when a subclass has set the sender's name and avatar itself; then the identity
     * lookup and the name visibility rule below are skipped.
     */
    protected boolean tryBindCustomUser(String userId, ViewHolder.UserViewHolder holder, int failId){
        // The base version always returns false, so by default every others' row goes through
        // loadUserIdentity.
        return false;
    }

    /**
     * The key is taken from the holder's view type, which createMessageHolder only turns into a
     * UserViewHolder for a registered key.
     */
    public void bindUserMessage(final ViewHolder.UserViewHolder holder, MessageInfo info, int position){
        ViewTypeKey key = viewTypes.get(holder.getItemViewType());
        final Context context = holder.mCell.getContext();
        final String senderId = info.getSenderID();
        bindDateSeparator(holder, info, position); //Check date status
        // The whisper tag shows only when the message's target reader equals targetReaderId.
        holder.enableWhisperTag(info.getTargetReader().equals(targetReaderId));

        if(key.isSelf){
            if(View.GONE != holder.mUserName.getVisibility() ){
                holder.mUserName.setVisibility(View.GONE);
            }
        }else{
            //Others' message: custom binding first, otherwise load the sender's identity
            if(!tryBindCustomUser(senderId, holder, R.drawable.rsz_local_profilepic_user)) {
                loadUserIdentity(senderId, holder, R.drawable.rsz_local_profilepic_user);
                // With currentUserId null or empty, every other sender's name is shown.
                if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(senderId)) {
                    holder.mUserName.setVisibility(View.GONE);
                } else {
                    holder.mUserName.setVisibility(View.VISIBLE);
                }
            }
        }
        // The stored difference is scaled by 1000 and subtracted from the creation time in
        // milliseconds; 1,700,000,000,000 with a difference of 3 gives 1,699,999,997,000.
        double deviseTime = info.internalCreatedTimeInMillis();
        double stDiff = SharedPrefs.getStDiff(context) * 1000.0;
        // The cast drops any fraction of a millisecond: with a difference of 2.9996,
        // 1,700,000,000,000 minus 2,999.6 gives 1,699,999,997,000.4, which becomes
        // 1,699,999,997,000.
        long diff = (long)(deviseTime - stDiff);
        String sendTime = TimeUtil.formatDateTime(context, diff);
        holder.mSendTime.setText(sendTime);
        if(textColor != 0) {
            holder.mUserName.setTextColor(textColor);
            holder.mSendTime.setTextColor(textColor);
        }
        // The send status indicator applies to own messages only.
        if(key.isSelf){
            holder.enableActionSend(info.getSendStatus());
        }
        // A new listener is set on every bind, so a reused row reports its current sender and not
        // the one it showed before.
        holder.mUserPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if(userClickListener != null){
                    userClickListener.onClick(senderId);
                }
            }
        });
        int prefillColor = holder.itemView.getResources().getColor(R.color.text_secondary_light_focused);
        // User rows pass the fixed secondary color to the cell, not textColor.
        key.cell.bindCellHolder(holder.mMessageCell.setHost(holder), info, prefillColor);
    }

    /**
     * Registers an own and an others' view type per cell. Call before items are shown, and in
     * priority order, as getItemViewType takes the first match.
     */
    public void registerCells(IMessageCell... messageCells) {
        // Adding a cell that is already registered appends it again to cells, while its two keys
        // replace the same viewTypes entries.
        for (IMessageCell type : messageCells) {
            cells.add(type);
            ViewTypeKey selfKey = new ViewTypeKey(type, true);
            viewTypes.put(selfKey.hashCode(), selfKey);  // self message
            ViewTypeKey othersKey = new ViewTypeKey(type, false);
            viewTypes.put(othersKey.hashCode(),  othersKey); // others message
        }
    }

    /**
     * The first row always gets a separator; any other row gets one only when its day differs from
     * the previous row's. The separator is cleared first so a reused holder drops a stale one.
     */
    private void bindDateSeparator(ViewHolder holder, MessageInfo info, int position){
        int preIndex = position - 1;
        if (preIndex < 0) {
            holder.enableDateSeparator(false, null);
            holder.enableDateSeparator(true, TimeUtil.formatDateOnly(holder.mCell.getContext(),
                    info.internalCreatedTimeInMillis()));
        } else {
            // The previous row is read from the adapter, so the separator depends on the row order
            // there.
            MessageInfo pre = adapter.getItem(preIndex);
            holder.enableDateSeparator(false, null);
            if(!isSameDay(info, pre)){
                holder.enableDateSeparator(true, TimeUtil.formatDateOnly(holder.mCell.getContext(),
                        info.internalCreatedTimeInMillis()));  //Set up date message
            }
        }
    }

    /**
     * A missing message counts as the same day, which suppresses the separator.
     */
    private boolean isSameDay(MessageInfo msg0, MessageInfo msg1){
        if(msg0 != null && msg1 != null){
            // Day boundaries are decided by TimeUtil.isSameDay on the two creation dates.
            return TimeUtil.isSameDay(msg0.internalCreatedDate(), msg1.internalCreatedDate());
        } else { return true; }
    }

    /**
     * A custom name and avatar stored for this conversation and identity take priority over the
     * server's display name and avatar URL.
     */
    private void loadUserIdentity(final String originId, final ViewHolder.UserViewHolder holder, final int failId){
        // The row is tagged with its sender and its name cleared, so a reused row neither keeps the
        // previous sender's name nor takes a late answer meant for that sender.
        holder.mUserName.setTag(originId);
        holder.mUserName.setText(null);
        // The lookup is keyed by this conversation's identifier and the sender id, and it answers
        // through the callback below.
        FirebaseController.getInstance().requestUserIdentityByPhone(statusInfo.getIdentifier(), originId,
                new Interface.Callback() {
            @Override
            public void onGetResult(Object object) {
                if(!originId.equals(holder.mUserName.getTag())) return;
                // The answer is taken to be a UserIdentity.
                handleIdentity((UserIdentity)object);
            }

            private void handleIdentity(UserIdentity user){
                Context context = App.getInstance().getApplicationContext();
                String cid = statusInfo.getIdentifier();
                String uid = user.getIdentityID();
                // The custom name and avatar are looked up by the conversation id and the identity
                // id from the answer, not by originId.
                String name = SharedPrefs.getCustomName(context, cid, uid);
                if(TextUtils.isEmpty(name)) {
                    holder.mUserName.setText(user.getDisplayName());
                } else {
                    holder.mUserName.setText(name);
                }
                String avatarUrl = SharedPrefs.getCustomAvatar(context, cid, uid);
                if(TextUtils.isEmpty(avatarUrl)){
                    // With no custom avatar the server URL is used, and loadAvatar substitutes a
                    // placeholder when that URL is blank.
                    loadAvatar(user.getAvatarImageUrl(), holder.mUserPicture, failId);
                } else {
                    loadAvatar(avatarUrl, holder.mUserPicture, failId);
                }
            }

            @Override
            public void onGetError(int errCode) {
            }
        });
    }}
