/*
 * Shows a list of talking messages, each with sender name, avatar, time, like state and count, and
 * a comment that is clipped when long, with an expand view. The adapter keeps its own copy of the
 * messages: setMessages replaces it and addMessages appends to it, and each sends range
 * notifications. Every row uses one TalkingMessageViewHolder. The holder fetches the sender's
 * identity asynchronously and uses the sender ID in nameView's tag to drop answers that arrive
 * after the holder was rebound. Like and more taps go to listeners given at holder creation, with
 * the position carried in the tapped view's tag.
 */
package me.selledex.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.selledex.App;
import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.TalkingMessageInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.util.ImageHelper;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;
import me.selledex.util.TimeUtil;

public class TalkingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list; callers' lists are copied in, so later changes to them are not seen.
     */
    private final List<TalkingMessageInfo> messages = new ArrayList<>();
    private final ImageLoader imageLoader;
    private ItemClickListener likeListener;
    private ItemClickListener moreListener;
    private Context context;

    public TalkingHistoryAdapter(Context context, ImageLoader loader) {
        this.context = context;
        this.imageLoader = loader;
    }

    public void setMessages(List<TalkingMessageInfo> messages) {

        // The old count is read before clearing, so the removal covers every row shown before.
        int startPosition = getItemCount();
        this.messages.clear();
        // The removal is reported before the new messages are added, and then the new range is
        // reported as inserted.
        notifyItemRangeRemoved(0, startPosition);

        // A null list leaves the adapter empty, and the insert notification then covers zero rows.
        if (messages != null) {
            this.messages.addAll(messages);
        }

        notifyItemRangeInserted(0, getItemCount());
    }

    public void addMessages(List<TalkingMessageInfo> messages) {

        // messages must be non-null, since addAll is called on it directly.
        int startPosition = this.messages.size();
        this.messages.addAll(messages);
        // The old last row is refreshed too, as its bottom margin must now be hidden. An empty list
        // has no such row.
        if (startPosition > 0) notifyItemChanged(startPosition - 1);
        notifyItemRangeInserted(startPosition, messages.size());
    }

    public TalkingMessageInfo getMessage(int position) {
        return messages.get(position);
    }

    public TalkingHistoryAdapter setLikeListener(ItemClickListener likeListener) {
        this.likeListener = likeListener;
        return this;
    }

    public TalkingHistoryAdapter setMoreListener(ItemClickListener moreListener) {
        this.moreListener = moreListener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_clist_talking_message, parent, false);
        // Each holder keeps the listeners that were current when it was created, so a listener set
        // later reaches only holders created afterward.
        return new TalkingMessageViewHolder(view, imageLoader,likeListener,moreListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TalkingMessageViewHolder messageHolder = (TalkingMessageViewHolder) holder;
        TalkingMessageInfo message = messages.get(position);

        // The item count is passed so the holder can tell whether it is the last row.
        messageHolder.bind(position, getItemCount(), message);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class TalkingMessageViewHolder extends BaseTalkingViewHolder {
        /**
         * Held weakly so the holder does not keep the loader alive; the avatar is skipped once the
         * loader is gone.
         */
        protected WeakReference<ImageLoader> imageLoaderRef;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timestampView;
        private TextView commentView;
        private TextView centeredCommentView;
        private ImageView likeView;
        private View commentAllView;
        private TextView likeCountView;

        private View lastMarginView;

        protected ItemClickListener likeListener;
        protected ItemClickListener moreListener;
        private ImageView moreView;

        public TalkingMessageViewHolder(View itemView, ImageLoader loader, ItemClickListener likeListener, ItemClickListener moreListener) {
            super(itemView);

            imageLoaderRef = new WeakReference<>(loader);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timestampView = (TextView) itemView.findViewById(R.id.timestamp);
            commentView = (TextView) itemView.findViewById(R.id.comment);
            centeredCommentView = (TextView) itemView.findViewById(R.id.comment_centered);
            likeView = (ImageView) itemView.findViewById(R.id.like);
            commentAllView = itemView.findViewById(R.id.comment_all);
            lastMarginView = itemView.findViewById(R.id.last_margin);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's tag holds the bound position, set in bind, and info is
                    // passed as null.
                    TalkingMessageViewHolder.this.likeListener.onItemClicked(v, null);
                }
            });
            likeCountView=(TextView)itemView.findViewById(R.id.like_count);
            this.likeListener=likeListener;
            this.moreListener=moreListener;
            commentAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the message JSON stored by the clipping step in bind. Restoring
                    // from it shows the full content and hides the expand view.
                    TalkingMessageInfo info= TalkingMessageInfo.fromJson((String) commentView.getTag());
                    if (info==null)return;
                    commentView.setVisibility(View.VISIBLE);
                    centeredCommentView.setVisibility(View.INVISIBLE);
                    commentView.setText(info.getContent());
                    commentAllView.setVisibility(View.GONE);
                }
            });
            moreView=(ImageView)itemView.findViewById(R.id.more);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TalkingMessageViewHolder.this.moreListener.onItemClicked(v,null);
                }
            });
        }

        public void bind(int position, int length, final TalkingMessageInfo info) {
            // The identity callback compares against the sender ID in this tag to tell whether the
            // holder still shows this message.
            nameView.setTag(info.getSender_id());
            likeView.setTag(position);
            moreView.setTag(position);
            // A recycled holder may carry an expand view or bottom margin from an earlier message.
            // Both are reset here and shown again below only when needed.
            commentAllView.setTag(null);
            commentAllView.setVisibility(View.GONE);
            lastMarginView.setVisibility(View.GONE);
            FirebaseController.getInstance().requestUserIdentity(info.getSender_id(), new Interface.Callback() {
                @Override
                public void onGetResult(Object result) {
                    bindIdentity((UserIdentity) result);
                }

                @Override
                public void onGetError(int resultCode) {
                    Logger.trace("TalkingHistoryListAdapter", "onGetError", resultCode);
                }

                public void bindIdentity(UserIdentity identity) {

                    // Is this holder still valid?
                    if (identity.getIdentityID().equals(nameView.getTag())) {

                        nameView.setText(identity.getDisplayName());

                        // set profile picture
                        ImageLoader loader = TalkingHistoryAdapter.TalkingMessageViewHolder.this.imageLoaderRef.get();
                        if (null != loader) {
                            ImageHelper.loadCircleImage(loader, identity.getAvatarImageUrl(), R.drawable.rsz_local_profilepic_user, avatarView);
                        }
                    }
                }
            });

            // Starts from the plain view with the full text. The clipping decision needs a line
            // count, so it is made in a Runnable posted to run later on the UI thread, once the
            // view has laid out the text.
            commentView.setVisibility(View.VISIBLE);
            centeredCommentView.setVisibility(View.INVISIBLE);
            commentView.setText(info.getContent());
            commentView.post(new Runnable() {
                @Override
                public void run() {
                    // A holder bound again before this runs shows another message: skip.
                    if (!TextUtils.equals(info.getContent(), commentView.getText())) return;
                    if (commentView.getLineCount() > 7) {
                        // Line indices start at 0, so getLineEnd(7) is the end of the eighth line.
                        // Three characters, the length of "...", are dropped before that point and
                        // an ellipsis is added. If the eighth line ends at offset 400, the first
                        // 397 characters are kept.
                        int lineEndIndex = commentView.getLayout().getLineEnd(7);
                        String text = commentView.getText().subSequence(
                                0, lineEndIndex - "...".length()) + "\u2026";
                        commentView.setText(text);
                        commentView.setTag(info.toJson());
                        commentAllView.setVisibility(View.VISIBLE);
                    } else {
                        // Short comments are shown in the centered view instead; INVISIBLE keeps
                        // commentView's space in the layout.
                        commentView.setVisibility(View.INVISIBLE);
                        centeredCommentView.setVisibility(View.VISIBLE);
                        centeredCommentView.setText(info.getContent());
                    }
                }
            });


            // The timestamp is multiplied by 1000 in long arithmetic, so 1,500,000,000 becomes
            // 1,500,000,000,000, a value an int could not hold.
            String dateText = TimeUtil.getRelativeTime(App.getInstance().getApplicationContext(), (long) info.getTimestamp() * 1000L);
            timestampView.setText(dateText);

            if (info.getIs_like()){
                likeView.setImageResource(R.drawable.ic_like);
            }else {
                likeView.setImageResource(R.drawable.ic_unlike);
            }

            String likeCount = String.format("%s",info.getLike_count());
            likeCountView.setText(likeCount);

            // set last margin
            if (position == length - 1) {
                // With five messages, only position 4 shows the margin. Because bind hides the
                // margin first, a recycled row that used to be last loses it.
                lastMarginView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface ItemClickListener {
        /**
         * Callers in this class always pass null for info; the row's position is read from the
         * view's tag.
         */
        void onItemClicked(View v, TalkingMessageInfo info);
    }

    /**
     * Base for the message holder, keeping the row's root view.
     */
    public abstract static class BaseTalkingViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public BaseTalkingViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }
}
