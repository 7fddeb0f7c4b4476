/*
 * Renders a three-part message that MessagePartInfo recognises as an input request with a
 * rich-media link, as a text bubble plus a link card with image, title, subtitle, optional site
 * icon and site name, and the link URL. isType checks the part count, then defers the shape test.
 * bindCellHolder fills the text from parseTextInfo and the card from parseRichMediaInfo. URL
 * clicks on the text go through the LinkTransformationMethod created in the constructor. The
 * card's click and long-click listeners are attached to the link host view, whose tag holds the
 * URL.
 */
package me.selledex.view.cell.firebasemessage;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.selledex.App;
import me.selledex.LinkTransformationMethod;
import me.selledex.R;
import me.selledex.UrlClickEvents;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.RichMediaInfo;
import me.selledex.util.ImageLoader;
import me.selledex.view.LongTextClickListener;

public class InputRequestWithRichMediaLinkCell implements IMessageCell<ViewHolder.TextCellWithRichMediaLinkHolder, MessageInfo> {

    private static final String TAG = "InputRequestWithRichMediaLinkCell";

    private ImageLoader mImageLoader;
    /**
     * Gets the message on long presses of the text, while mOnLongClickLinkListener is attached
     * unchanged to the link card.
     */
    private LongTextClickListener mOnLongClickListener;

    private View.OnLongClickListener mOnLongClickLinkListener;
    private View.OnClickListener mOpenLinkListener;

    public InputRequestWithRichMediaLinkCell(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
        // One transformation instance is shared by every text view this cell binds, so
        // setOnClickURLListener affects all of them.
        this.mLinkTransformationMethod = new LinkTransformationMethod();
    }

    public static boolean isType(MessageInfo messageInfo) {
        // Exactly three parts are required before the shape check, so two-part messages never
        // reach it.
        if (3 != messageInfo.getMessageParts().size()) {
            return false;
        }
        return MessagePartInfo.isInputRequestWithRichMediaLink(messageInfo);
    }

    private LinkTransformationMethod mLinkTransformationMethod;

    public InputRequestWithRichMediaLinkCell setOnClickURLListener(UrlClickEvents.OnUrlClickListener listener) {
        mLinkTransformationMethod.setOnUrlClickListener(listener);
        return this;
    }

    public InputRequestWithRichMediaLinkCell setOnLongClickListener(LongTextClickListener onLongTextClick) {
        this.mOnLongClickListener = onLongTextClick;
        return this;
    }

    /**
     * Overload by parameter type: a plain View.OnLongClickListener goes to the link card, a
     * LongTextClickListener to the text.
     */
    public InputRequestWithRichMediaLinkCell setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.mOnLongClickLinkListener = onLongClickListener;
        return this;
    }

    /**
     * The listener receives the link host view, whose tag holds the link URL set in
     * bindCellHolder.
     */
    public InputRequestWithRichMediaLinkCell setOpenLinkUrl(View.OnClickListener openLinkListener) {
        this.mOpenLinkListener = openLinkListener;
        return this;
    }

    @Override
    public boolean isBindable(MessageInfo item) {
        return isType(item);
    }

    @Override
    public ViewHolder.TextCellWithRichMediaLinkHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean me) {
        return new ViewHolder.TextCellWithRichMediaLinkHolder(inflater.inflate(ViewHolder.TextCellWithRichMediaLinkHolder.getResourceId(me), parent, true), me);
    }

    @Override
    public void bindCellHolder(final ViewHolder.TextCellWithRichMediaLinkHolder holder, final MessageInfo model, int displayTextColor) {
        // The int argument is used directly as the text color, while the background always gets
        // the default message color regardless of sender.
        holder.mText.setTextColor(displayTextColor);
        ((GradientDrawable) holder.mText.getBackground()).setColor(App.getInstance().getResources().getColor(R.color.bkg_default_message));
        String text = parseTextInfo(model.getMessageParts());
        // The shared transformation method handles URL taps, and null is passed as the link
        // listener, so no preview fetch starts from this cell.
        holder.mText.setTransformationMethod(mLinkTransformationMethod);
        holder.mText.setLinkText(text, EmojiTextHandler.calibratedConversationTextSizeRes(text, true), null);
        holder.mText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongTextClick(v, model, holder.isMe());
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // parseRichMediaInfo returns null when no part has the rich-media-link mime type; the
        // lines below read it without a check, so they rely on isType having matched that part.
        RichMediaInfo richMediaInfo = parseRichMediaInfo(model.getMessageParts());
        holder.mTitle.setText(richMediaInfo.getTitle());
        holder.mSubTitle.setText(richMediaInfo.getSubTitle());
        // The main image falls back to the app logo drawable.
        mImageLoader.loadString(richMediaInfo.getImageUrl(), R.drawable.icon_logo, holder.mImage);

        // An empty or null icon URL hides the icon with GONE so it takes no space; the site name
        // below follows the same rule for its heading.
        if (TextUtils.isEmpty(richMediaInfo.getIconUrl())) {
            holder.mSiteIcon.setVisibility(View.GONE);
        } else {
            holder.mSiteIcon.setVisibility(View.VISIBLE);
            mImageLoader.loadString(richMediaInfo.getIconUrl(), R.drawable.rsz_local_profilepic_chatgame, holder.mSiteIcon);
        }

        if (TextUtils.isEmpty(richMediaInfo.getHeading())) {
            holder.mSiteName.setVisibility(View.GONE);
        } else {
            holder.mSiteName.setVisibility(View.VISIBLE);
            holder.mSiteName.setText(richMediaInfo.getHeading());
        }

        holder.mSiteLink.setText(richMediaInfo.getLinkUrl());
        // The URL is both shown and stored as the link host's tag, so the open and long-click
        // listeners can read it from the view they receive; null listeners clear any earlier ones
        // on that view.
        holder.mLinkHost.setTag(richMediaInfo.getLinkUrl());
        holder.mLinkHost.setOnClickListener(mOpenLinkListener);
        holder.mLinkHost.setOnLongClickListener(mOnLongClickLinkListener);

    }

    /**
     * Returns the data of the first text part, or an empty string if there is none.
     */
    public static String parseTextInfo(List<MessagePartInfo> list) {
        String text = "";
        for (MessagePartInfo messagePartInfo : list) {
            if (MessagePartInfo.isText(messagePartInfo.getMimeType())) {
                text = messagePartInfo.getData();
                break;
            }
        }
        return text;
    }

    /**
     * Decodes the first rich-media-link part from JSON, or returns null if there is none.
     */
    public static RichMediaInfo parseRichMediaInfo(List<MessagePartInfo> list) {
        RichMediaInfo richMediaInfo = null;
        for (MessagePartInfo messagePartInfo : list) {
            if (MessagePartInfo.isRichMediaLinkType(messagePartInfo.getMimeType())) {
                richMediaInfo = RichMediaInfo.fromJson(messagePartInfo.getData());
                break;
            }
        }
        return richMediaInfo;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String mimeType() {
        // The mime type reported for this cell; binding is decided by isType, not by this value.
        return "text/plain";
    }
}
