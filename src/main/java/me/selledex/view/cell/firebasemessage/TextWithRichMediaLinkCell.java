/*
 * Renders a message with exactly two parts, text plus a rich-media link preview, as a text bubble
 * and a preview card. bindCellHolder pulls the text and the preview JSON out separately by mime
 * type through the two static parsers. It fills title, subtitle, image, optional site icon and
 * optional site name, then wires the link area to the open and long-click listeners. The link URL
 * is stored in the view's tag so those shared listeners can tell which link was tapped. Listeners
 * come from chained setters; the two setOnLongClickListener overloads are chosen by parameter
 * type, one for the text and one for the link card.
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

public class TextWithRichMediaLinkCell implements IMessageCell<ViewHolder.TextCellWithRichMediaLinkHolder, MessageInfo> {

    private static final String TAG = "TextWithRichMediaLinkCell";
    private LongTextClickListener mOnLongClickListener;
    /**
     * Attached to the link card, unlike mOnLongClickListener, which handles long clicks on the
     * text.
     */
    private View.OnLongClickListener mOnLongClickLinkListener;
    private View.OnClickListener mOpenLinkListener;
    private ImageLoader mImageLoader;
    private LinkTransformationMethod mLinkTransformationMethod;
    public TextWithRichMediaLinkCell(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
        this.mLinkTransformationMethod = new LinkTransformationMethod();
    }

    public static boolean isType(MessageInfo model) {
        // should have 2 message parts only
        if (2 != model.getMessageParts().size())
            return false;

        return MessagePartInfo.isTextWithRichMediaLink(model);
    }

    public TextWithRichMediaLinkCell setOnClickURLListener(UrlClickEvents.OnUrlClickListener listener) {
        this.mLinkTransformationMethod.setOnUrlClickListener(listener);
        return this;
    }

    public TextWithRichMediaLinkCell setOnLongClickListener(LongTextClickListener longTextClickListener) {
        this.mOnLongClickListener = longTextClickListener;
        return this;
    }

    public TextWithRichMediaLinkCell setOnLongClickListener(View.OnLongClickListener longClickListener) {
        this.mOnLongClickLinkListener = longClickListener;
        return this;
    }

    /**
     * This listener gets the link host view, whose tag holds the URL set in bindCellHolder.
     */
    public TextWithRichMediaLinkCell setOpenLinkUrl(View.OnClickListener strings) {
        this.mOpenLinkListener = strings;

        return this;
    }

    @Override
    public boolean isBindable(MessageInfo model) {
        return isType(model);
    }

    @Override
    public ViewHolder.TextCellWithRichMediaLinkHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean receive) {
        View itemView = inflater.inflate(ViewHolder.TextCellWithRichMediaLinkHolder.getResourceId(receive), parent, true);
        return new ViewHolder.TextCellWithRichMediaLinkHolder(itemView, receive);
    }

    @Override
    public void bindCellHolder(final ViewHolder.TextCellWithRichMediaLinkHolder holder, final MessageInfo model, int displayTextColor) {

        // set text message color
        holder.mText.setTextColor(displayTextColor);
        GradientDrawable drawable = (GradientDrawable) holder.mText.getBackground();
        // The bubble colour is reset on every bind so a recycled view cannot carry over another
        // colour.
        drawable.setColor(App.getInstance().getResources().getColor(R.color.bkg_default_message));

        String textData = parseTextInfo(model.getMessageParts());
        holder.mText.setTransformationMethod(mLinkTransformationMethod);
        // No LinkTextListener is passed, so links in this text trigger no preview fetch, unlike
        // TextCell.
        holder.mText.setLinkText(textData, EmojiTextHandler.calibratedConversationTextSizeRes(textData, true), null);
        holder.mText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(null != mOnLongClickListener)
                mOnLongClickListener.onLongTextClick(v, model, holder.isMe());
                return false;
            }
        });


        RichMediaInfo info = parseRichMediaInfo(model.getMessageParts());
        holder.mTitle.setText(info.getTitle());
        holder.mSubTitle.setText(info.getSubTitle());
        // The image loads with the app logo as placeholder.
        mImageLoader.loadString(info.getImageUrl(), R.drawable.icon_logo, holder.mImage);

        // An empty icon URL hides the icon with GONE, which also removes its space from the
        // layout. Otherwise the icon is shown and loaded with a profile placeholder.
        if (TextUtils.isEmpty(info.getIconUrl())) {
            holder.mSiteIcon.setVisibility(View.GONE);
        } else {
            holder.mSiteIcon.setVisibility(View.VISIBLE);
            mImageLoader.loadString(info.getIconUrl(), R.drawable.rsz_local_profilepic_chatgame, holder.mSiteIcon);
        }

        // The site name row is likewise collapsed when the heading is empty.
        if (TextUtils.isEmpty(info.getHeading())) {
            holder.mSiteName.setVisibility(View.GONE);
        } else {
            holder.mSiteName.setVisibility(View.VISIBLE);
            holder.mSiteName.setText(info.getHeading());
        }

        holder.mSiteLink.setText(info.getLinkUrl());
        // Storing the URL in the tag lets one shared click listener serve every bound message.
        holder.mLinkHost.setTag(info.getLinkUrl());
        holder.mLinkHost.setOnClickListener(mOpenLinkListener);
        holder.mLinkHost.setOnLongClickListener(mOnLongClickLinkListener);
    }

    /**
     * Returns the data of the first text-type part, or an empty string when no part is text.
     */
    public static String parseTextInfo(List<MessagePartInfo> parts) {
        String text = "";
        for (MessagePartInfo part : parts) {
            if (MessagePartInfo.isText(part.getMimeType())) {
                text = part.getData();
                break;
            }
        }
        return text;
    }

    /**
     * Returns the parsed first rich-media link part, or null when no part has that mime type.
     */
    public static RichMediaInfo parseRichMediaInfo(List<MessagePartInfo> parts) {
        RichMediaInfo info = null;
        for (me.selledex.firebase.model.MessagePartInfo part : parts) {
            if (MessagePartInfo.isRichMediaLinkType(part.getMimeType())) {
                info = RichMediaInfo.fromJson(part.getData());
                break;
            }
        }
        return info;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String mimeType() {
        return "text/plain";
    }
}
