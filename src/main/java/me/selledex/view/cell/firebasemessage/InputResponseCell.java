/*
 * Renders a two-part input-response message with non-empty text as a plain text bubble with
 * tappable links, handing long presses to an optional chainable listener. isType, used by
 * isBindable, checks the part count, mime types and text. parseText picks the first text part, and
 * bindCellHolder hides the holder when that text is empty.
 */
package me.selledex.view.cell.firebasemessage;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.selledex.App;
import me.selledex.R;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.view.LongTextClickListener;

public class InputResponseCell implements IMessageCell<ViewHolder.TextCellHolder, MessageInfo> {

    private static final String TAG = "InputResponseCell";

    private LongTextClickListener mOnLongClickListener;

    public InputResponseCell setOnLongClickListener(LongTextClickListener onLongTextClick) {
        this.mOnLongClickListener = onLongTextClick;
        return this;
    }

    public InputResponseCell() {
    }

    /**
     * Needs exactly two parts, one input-response and one text with data; a response whose text
     * data is empty or null fails even with the right mime types, since TextUtils.isEmpty treats
     * null as empty.
     */
    public static boolean isType(MessageInfo messageInfo) {
        boolean inputResponse = false;
        boolean text = false;
        List<MessagePartInfo> messageParts = messageInfo.getMessageParts();
        if (2 != messageParts.size())
            return false;
        for (MessagePartInfo messagePart : messageParts) {
            if (MessagePartInfo.isInputResponse(messagePart.getMimeType())) {
                inputResponse = true;
            }
            if (MessagePartInfo.isText(messagePart.getMimeType()) && !TextUtils.isEmpty(messagePart.getData())) {
                text = true;
            }
        }
        return inputResponse && text;
    }

    @Override
    public boolean isBindable(MessageInfo item) {
        return isType(item);
    }

    @Override
    public ViewHolder.TextCellHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean me) {
        return new ViewHolder.TextCellHolder(inflater.inflate(ViewHolder.TextCellHolder.getResourceId(me), parent, true), me);
    }

    @Override
    public void bindCellHolder(final ViewHolder.TextCellHolder holder, final MessageInfo model, int position) {
        // Colors are the same for every sender, unlike InputRequestCell.
        holder.mTextView.setTextColor(App.getInstance().getResources().getColor(R.color.text_secondary_light_focused));
        ((GradientDrawable) holder.mTextView.getBackground()).setColor(App.getInstance().getResources().getColor(R.color.bkg_default_message));
        String text = parseText(model.getMessageParts());
        // Empty text hides the holder; isType already rejects that case, so this only applies to
        // messages bound without passing it.
        if (TextUtils.isEmpty(text)) {
            holder.hide();
        } else {
            holder.show();
            holder.mTextView.setTextWithEmojiSize(text, EmojiTextHandler.calibratedConversationTextSizeRes(text, true));
            // LinkMovementMethod makes link spans in the text respond to taps.
            holder.mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.mTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.onLongTextClick(v, model, holder.isMe());
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Returns the first text part's data, or an empty string when no part is text.
     */
    private String parseText(List<MessagePartInfo> list) {
        String text = "";
        for (MessagePartInfo messagePartInfo : list) {
            if (MessagePartInfo.isText(messagePartInfo.getMimeType())) {
                text = messagePartInfo.getData();
                break;
            }
        }
        return text;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String mimeType() {
        return "application/input-response";
    }
}
