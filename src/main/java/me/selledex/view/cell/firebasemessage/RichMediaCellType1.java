/*
 * Binds a rich-media message of type 1 into a smaller card with only a circular image, title and
 * subtitle. isType requires a non-empty part list and asks MessagePartInfo whether the message is
 * rich media of type 1. bindCellHolder decodes the card data with parseRichMediaInfo and fills the
 * views.
 */
package me.selledex.view.cell.firebasemessage;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import me.selledex.R;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.RichMediaInfo;
import me.selledex.util.ImageHelper;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;

public class RichMediaCellType1 implements IMessageCell<ViewHolder.RichMediaType1CellHolder, MessageInfo> {

    private static final String TAG = "RichMediaCellType1";
    private ImageLoader mImageLoader;

    public static boolean isType(MessageInfo messageInfo) {
        if (0 == messageInfo.getMessageParts().size())
            return false;
        return MessagePartInfo.isRichMediaType(messageInfo, 1);
    }

    public RichMediaCellType1(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }

    @Override
    public boolean isBindable(MessageInfo item) {
        return isType(item);
    }

    @Override
    public ViewHolder.RichMediaType1CellHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean me) {
        Logger.trace(TAG, "onCreateCellHolder");
        // The me flag is ignored, so both sides of the conversation use the same layout.
        return new ViewHolder.RichMediaType1CellHolder(inflater.inflate(ViewHolder.RichMediaType1CellHolder.getResourceId(), parent));
    }

    @Override
    public void bindCellHolder(final ViewHolder.RichMediaType1CellHolder holder, final MessageInfo model, int position) {
        RichMediaInfo richMediaInfo = parseRichMediaInfo(model.getMessageParts());
        // Loaded as a circle through ImageHelper, falling back to the placeholder drawable.
        ImageHelper.loadCircleImage(this.mImageLoader, richMediaInfo.getImageUrl(), R.drawable.rsz_local_profilepic_chatgame, holder.mImage);
        holder.mTitle.setText(richMediaInfo.getTitle());
        holder.mSubTitle.setText(richMediaInfo.getSubTitle());
    }

    /**
     * Starts from a new RichMediaInfo, so a message with no rich-media part yields that object
     * instead of null; otherwise the first rich-media part's JSON is decoded.
     */
    public static RichMediaInfo parseRichMediaInfo(List<MessagePartInfo> list) {
        RichMediaInfo richMediaInfo = new RichMediaInfo();
        for (MessagePartInfo messagePartInfo : list) {
            if (MessagePartInfo.isRichMediaType(messagePartInfo.getMimeType())) {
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
        // Shares its mime type with type 0; the choice between the two cells is made by the type
        // number in isType.
        return "application/rich-media";
    }
}
