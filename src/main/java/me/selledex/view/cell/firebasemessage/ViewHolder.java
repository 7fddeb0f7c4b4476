/*
 * Binds the child views of conversation row layouts to fields, so that list-binding code can fill
 * and toggle parts of a row without repeated lookups. The outer holder finds an optional date
 * separator, last-message gap and tag view, and its toggle methods do nothing when the inflated
 * layout lacks one. Each nested message-cell holder pairs its looked-up child views with a static
 * getResourceId naming the layout it expects, and some pick between a "me" layout and another one
 * by a boolean. SystemViewHolder, UserViewHolder and HiddenViewHolder extend the outer holder and
 * override getTag, so each row kind reports a distinct key.
 */
package me.selledex.view.cell.firebasemessage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.view.EmojiTextViewExt;

public class ViewHolder extends RecyclerView.ViewHolder{

    public static final String TAG = "ViewHolder";

    /**
     * Looked up by R.id.root. show and hide dereference it with no null check, so any layout used
     * with them needs a view with that id.
     */
    public ViewGroup mRootView;
    public IMessageCell.MessageCellHolder mMessageCell;
    /**
     * Assigned only by the SystemViewHolder and UserViewHolder constructors, so it stays null for
     * the base holder and for HiddenViewHolder.
     */
    public ViewGroup mCell;
    private TextView mMsgDate;
    private Space mLastMessageGap;
    private TextView mMsgTag;
    /**
     * Stored exactly as passed in. The one-argument constructor always passes false.
     */
    public boolean mNotShow;

    public ViewHolder(View itemView) {
        this(itemView, false);
    }

    public ViewHolder(View itemView, boolean notShow) {
        super(itemView);

        // Any of these lookups can return null when the layout has no view with that id, which is
        // why every enable method below checks its view first.
        mRootView = (ViewGroup) itemView.findViewById(R.id.root);
        mMsgDate = (TextView) itemView.findViewById(R.id.msg_date);
        mLastMessageGap = (Space) itemView.findViewById(R.id.space_last_message);
        mMsgTag = (TextView) itemView.findViewById(R.id.conversation_tag);
        // The separator starts hidden, so a new row shows no date until enableDateSeparator(true,
        // ...) is called.
        if(mMsgDate != null) {
            mMsgDate.setVisibility(View.GONE);
        }
        mNotShow = notShow;
    }

    /**
     * Text is applied only when enabling. Disabling hides the view but keeps its old text, so the
     * next enable must supply the text again.
     */
    public void enableDateSeparator(boolean enable, String text) {
        if(mMsgDate == null) return ;

        if(enable) {
            mMsgDate.setVisibility(View.VISIBLE);
            mMsgDate.setText(text);
        } else {
            mMsgDate.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the spacer; unlike the other toggles, it takes no text.
     */
    public void enableLastMessageGap(boolean enable) {
        if(mLastMessageGap == null) return;

        if(enable) {
            mLastMessageGap.setVisibility(View.VISIBLE);
        } else {
            mLastMessageGap.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by subclasses, for example UserViewHolder.enableWhisperTag, which passes a localized
     * label.
     */
    public void enableMessageTag(boolean enable, String text) {
        if(mMsgTag == null) return;
        if(enable) {
            mMsgTag.setVisibility(View.VISIBLE);
            mMsgTag.setText(text);
        } else {
            mMsgTag.setVisibility(View.GONE);
        }
    }

    /**
     * Final, so subclasses cannot change how the whole row is shown or hidden.
     */
    public final void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Returns a fixed key that each subclass overrides, so callers can tell row kinds apart by
     * string.
     */
    public String getTag() {
        return "ViewHolder";
    }

    /**
     * Passes notShow as false. The choice button is hidden at construction, and mValue is
     * dereferenced at once, so the layout must contain R.id.choice_button.
     */
    public static class RichMediaResponseCellHolder extends IMessageCell.MessageCellHolder {

        ImageView mImage;
        TextView mTitle;
        TextView mValue;

        public RichMediaResponseCellHolder(View itemView) {
            super(itemView, false);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mValue = (TextView) itemView.findViewById(R.id.choice_button);
            mValue.setVisibility(View.GONE);
        }

        public static int getResourceId() {
            return R.layout.row_item_cell_rich_media;
        }
    }

    /**
     * The left and right choice texts are searched only inside choose_panel, and the chosen text
     * only inside chosen_pane. Both panels must exist in the layout, because the constructor calls
     * findViewById on them without checks.
     */
    public static class RichMediaRequestCellHolder extends IMessageCell.MessageCellHolder {

        View mContainer;
        TextView mTitle;
        View mChoosePanel;
        View mChosenPanel;
        TextView mChooseLeft;
        TextView mChooseRight;
        TextView mChosen;

        public RichMediaRequestCellHolder(View itemView) {
            super(itemView, false);
            mContainer = itemView;
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mChoosePanel = itemView.findViewById(R.id.choose_panel);
            mChooseLeft = (TextView) mChoosePanel.findViewById(R.id.choose_text_left);
            mChooseRight = (TextView) mChoosePanel.findViewById(R.id.choose_text_right);
            mChosenPanel = itemView.findViewById(R.id.chosen_pane);
            mChosen = (TextView) mChosenPanel.findViewById(R.id.chosen_text);
        }

        public static int getResourceId() {
            return R.layout.row_item_cell_rich_media_input_request;
        }
    }

    /**
     * Holds an image, a title and a subtitle for one rich-media layout, with mContainer kept as
     * the whole item view.
     */
    public static class RichMediaType1CellHolder extends IMessageCell.MessageCellHolder {

        View mContainer;
        ImageView mImage;
        TextView mTitle;
        TextView mSubTitle;

        public RichMediaType1CellHolder(View itemView) {
            super(itemView, false);
            mContainer = itemView;
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mSubTitle = (TextView) itemView.findViewById(R.id.subtitle);
        }

        public static int getResourceId() {
            return R.layout.row_item_cell_rich_media_type1;
        }
    }

    /**
     * Adds site icon, site name and site link views to the image and title set, for link-preview
     * cells.
     */
    public static class RichMediaLinkTypeCellHolder extends IMessageCell.MessageCellHolder {

        View mContainer;
        ImageView mImage;
        TextView mTitle;
        TextView mSubTitle;

        ImageView mSiteIcon;
        TextView mSiteName;
        TextView mSiteLink;

        public RichMediaLinkTypeCellHolder(View itemView) {
            super(itemView, false);
            mContainer = itemView;
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mSubTitle = (TextView) itemView.findViewById(R.id.subtitle);
            mSiteIcon = (ImageView) itemView.findViewById(R.id.icon);
            mSiteName = (TextView) itemView.findViewById(R.id.site_name);
            mSiteLink = (TextView) itemView.findViewById(R.id.site_link);
        }

        public static int getResourceId() {
            return R.layout.row_item_cell_rich_media_link;
        }
    }

    /**
     * The richest of the rich-media cells: an image, title, subtitle, a heading and a body content
     * view.
     */
    public static class RichMediaType0CellHolder extends IMessageCell.MessageCellHolder {

        View mContainer;
        ImageView mImage;
        TextView mTitle;
        TextView mSubTitle;
        TextView mHeading;
        TextView mContent;

        public RichMediaType0CellHolder(View itemView) {
            super(itemView, false);
            mContainer = itemView;
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mSubTitle = (TextView) itemView.findViewById(R.id.subtitle);
            mHeading = (TextView) itemView.findViewById(R.id.heading);
            mContent = (TextView) itemView.findViewById(R.id.content);
        }

        public static int getResourceId() {
            return R.layout.row_item_cell_rich_media_type0;
        }
    }

    /**
     * Unlike the rich-media holders, this one forwards the caller's notShow flag to the parent
     * holder.
     */
    public static class PictureCellHolder extends IMessageCell.MessageCellHolder {

        View mContainer;
        ImageView mPictureView;
        ImageView mPictureShare;
        public PictureCellHolder(View itemView, boolean notShow) {
            super(itemView, notShow);
            mContainer = itemView;
            mPictureView = (ImageView) itemView.findViewById(R.id.picture);
            mPictureShare = (ImageView) itemView.findViewById(R.id.btn_share);
        }
        /**
         * Returns the image row layout whose ids (picture, btn_share) the constructor looks up.
         */
        public static int getResourceId() {
            return R.layout.row_item_cell_image;
        }
    }

    /**
     * Uses the one-argument parent constructor instead of passing an explicit notShow value.
     */
    public static class DiaryCellHolder extends IMessageCell.MessageCellHolder {

        View mContainer;
        TextView mTextView;
        public DiaryCellHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mTextView = (TextView) itemView.findViewById(R.id.txt_dt_diary);
        }
        public static int getResourceId() {
            return R.layout.row_item_cell_diary;
        }
    }

    /**
     * Holds only the single text view of a system-message cell.
     */
    public static class SystemCellHolder extends IMessageCell.MessageCellHolder {

        TextView mTextView;
        public SystemCellHolder(final View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.textview_cell_system_text);
        }

        public static int getResourceId() {
            return R.layout.row_item_cell_system_text;
        }
    }

    /**
     * Combines an emoji-capable message text with the same link-preview ids as
     * RichMediaLinkTypeCellHolder. mLinkHost is looked up separately from its child views.
     */
    public static class TextCellWithRichMediaLinkHolder extends IMessageCell.MessageCellHolder {

        EmojiTextViewExt mText;
        View mLinkHost;
        ImageView mImage;
        TextView mTitle;
        TextView mSubTitle;

        ImageView mSiteIcon;
        TextView mSiteName;
        TextView mSiteLink;

        public TextCellWithRichMediaLinkHolder(View itemView, boolean notShow) {
            super(itemView, notShow);
            mText = (EmojiTextViewExt) itemView.findViewById(R.id.text);
            mLinkHost = itemView.findViewById(R.id.link_host);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mSubTitle = (TextView) itemView.findViewById(R.id.subtitle);
            mSiteIcon = (ImageView) itemView.findViewById(R.id.icon);
            mSiteName = (TextView) itemView.findViewById(R.id.site_name);
            mSiteLink = (TextView) itemView.findViewById(R.id.site_link);
        }

        /**
         * isMe true selects the "_me" variant of the layout, and false selects the plain one. Both
         * must define the same ids.
         */
        public static int getResourceId(boolean isMe) {
            if (isMe) {
                return R.layout.row_item_cell_text_with_rich_media_link_me;
            }
            return R.layout.row_item_cell_text_with_rich_media_link;
        }
    }

    public static class TextCellHolder extends IMessageCell.MessageCellHolder {

        EmojiTextViewExt mTextView;
        public TextCellHolder(final View itemView, boolean notShow) {
            super(itemView, notShow);
            mTextView = (EmojiTextViewExt) itemView.findViewById(R.id.textview_cell_text);
        }

        /**
         * Same choice as above: for example, getResourceId(true) gives row_item_cell_text_me.
         */
        public static int getResourceId(boolean isMe) {
            if(isMe) {
                return R.layout.row_item_cell_text_me;
            }
            return R.layout.row_item_cell_text;
        }
    }

    /**
     * Built through the one-argument base constructor, so notShow is false. It fills mCell from
     * framelayout_conversation_cell and also finds a send-time view.
     */
    public static class SystemViewHolder extends ViewHolder {

        public static final String TAG = "SystemViewHolder";
        public TextView mSendTime;

        public SystemViewHolder(View itemView) {
            super(itemView);

            mCell = (ViewGroup) itemView.findViewById(R.id.framelayout_conversation_cell);
            mSendTime = (TextView) itemView.findViewById(R.id.textview_conversation_send_time);
        }

        public static int getResourceId() {
            return R.layout.row_item_conversation_system;
        }

        @Override
        public String getTag() {
            return TAG;
        }
    }

    /**
     * A user message row. The isMe flag chooses the layout through getResourceId and is also part
     * of the tag.
     */
    public static class UserViewHolder extends ViewHolder{

        public boolean mIsMe;

        public static final String TAG = "UserViewHolder";

        public ImageView mUserPicture;
        public TextView mUserName;
        public TextView mSendTime;
        public ImageView mActionSend;
        public View mActionSendErrorIcon;
        public View mActionSendErrorGap;
        private String mId;

        public UserViewHolder(View itemView, boolean isMe) {
            this(itemView, isMe, false);
        }

        public UserViewHolder(View itemView, boolean isMe, boolean notShow) {
            super(itemView, notShow);
            mIsMe = isMe;
            mUserPicture = (ImageView) itemView.findViewById(R.id.imageview_conversation_user_picture);
            mUserName = (TextView) itemView.findViewById(R.id.textview_conversation_user_name);
            mSendTime = (TextView) itemView.findViewById(R.id.textview_conversation_send_time);
            mCell = (ViewGroup) itemView.findViewById(R.id.framelayout_conversation_cell);
            mActionSend = (ImageView) itemView.findViewById(R.id.action_send);
            mActionSendErrorIcon = itemView.findViewById(R.id.action_send_error_icon);
            mActionSendErrorGap = itemView.findViewById(R.id.action_send_error_icon_gap);
        }

        @Override
        public String getTag() {
            // The flag is appended as text, so a row from the current user reports
            // "UserViewHoldertrue" and any other row reports "UserViewHolderfalse".
            return TAG + mIsMe;
        }

        /**
         * The label is read from the item view's context on every call, even when disabling, and
         * disabling only hides the tag view.
         */
        public void enableWhisperTag (boolean enable) {
            enableMessageTag(enable, itemView.getContext().getString(R.string.system_tag_whisper));
        }

        public void setTargetId(String targetId) {
            mId = targetId;
        }

        /**
         * Never returns null: it gives the empty string when no target id has been set.
         */
        public String getTargetId() {
            return mId == null ? "" : mId;
        }

        /**
         * Only "send" and "send_failed" have their own branches. Any other value, including null,
         * hides all three views, because "send".equals(null) is false.
         */
        public void enableActionSend(String status) {
            if(mActionSend == null) return;
            if("send".equals(status)) {
                mActionSend.setVisibility(View.VISIBLE);
                mActionSendErrorIcon.setVisibility(View.GONE);
                mActionSendErrorGap.setVisibility(View.GONE);
            } else if("send_failed".equals(status)) {
                mActionSend.setVisibility(View.GONE);
                // Replaces the send-time text with the error message. The other branches leave
                // that text unchanged, so a row that later succeeds keeps the error text until it
                // is set again.
                mSendTime.setText(R.string.action_message_send_error);
                mActionSendErrorIcon.setVisibility(View.VISIBLE);
                mActionSendErrorGap.setVisibility(View.VISIBLE);
            } else {
                mActionSend.setVisibility(View.GONE);
                mActionSendErrorIcon.setVisibility(View.GONE);
                mActionSendErrorGap.setVisibility(View.GONE);
            }
        }

        /**
         * Chooses the current-user or the other-user conversation row. The isMe passed to the
         * constructor should match, because getTag reports that flag.
         */
        public static int getResourceId(boolean isMe) {
            if(isMe) {
                return R.layout.row_item_conversation_me;
            }

            return R.layout.row_item_conversation_them;
        }
    }

    /**
     * Holds an empty row layout. It sets no cell container, and only its tag and layout differ
     * from the base holder.
     */
    public static class HiddenViewHolder extends ViewHolder {

        public static final String TAG = "HiddenViewHolder";

        public HiddenViewHolder(View v) {
            super(v);
        }

        public static int getResourceId() {
            return R.layout.row_item_empty;
        }

        @Override
        public String getTag() {
            return TAG;
        }
    }
}
