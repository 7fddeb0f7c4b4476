/*
 * Renders a two-part message that pairs an input request with text as a chat bubble, and adds a
 * link preview to the stored message when the text view reports a link. isType, isTypeWithText and
 * isPrivate classify a MessageInfo by the mime types of its parts, and isBindable relies only on
 * isTypeWithText. bindCellHolder colors the bubble by comparing the sender with the bot id from
 * setBotId, shows the text from parseText, and wires the link and long-click callbacks. mBotId is
 * read during binding, while mOnLongClickListener is read only when a long click happens; both
 * setters return this so they can be chained.
 */
package me.selledex.view.cell.firebasemessage;

import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

import me.selledex.App;
import me.selledex.R;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.LongTextClickListener;

public class InputRequestCell implements IMessageCell<ViewHolder.TextCellHolder, MessageInfo> {

    private static final String TAG = "InputRequestCell";

    /**
     * Compared with the sender id in bindCellHolder; if it was never set, equals(null) is false
     * and every message gets the non-bot colors.
     */
    private String mBotId;
    private LongTextClickListener mOnLongClickListener;

    public InputRequestCell setBotId(String botId) {
        this.mBotId = botId;
        return this;
    }

    public InputRequestCell setOnLongClickListener(LongTextClickListener onLongTextClick) {
        this.mOnLongClickListener = onLongTextClick;
        return this;
    }

    public InputRequestCell() {
    }

    /**
     * True when at least one part has an input-request mime type, and the loop stops at the first
     * match; an empty part list returns false without looping.
     */
    public static boolean isType(MessageInfo messageInfo) {
        boolean inputRequest = false;
        List<MessagePartInfo> messageParts = messageInfo.getMessageParts();
        if (1 > messageParts.size())
            return inputRequest;
        for (MessagePartInfo messagePart : messageParts) {
            if (MessagePartInfo.isInputRequest(messagePart.getMimeType())) {
                inputRequest = true;
                break;
            }
        }
        return inputRequest;
    }

    /**
     * Requires exactly two parts: [input-request, text] gives true, while three parts or two text
     * parts give false. The two flags are set independently, so the order of the parts does not
     * matter.
     */
    public static boolean isTypeWithText(MessageInfo messageInfo) {
        boolean inputRequest = false;
        boolean text = false;
        List<MessagePartInfo> messageParts = messageInfo.getMessageParts();
        if (2 != messageParts.size())
            return false;
        for (MessagePartInfo messagePart : messageParts) {
            if (MessagePartInfo.isInputRequest(messagePart.getMimeType())) {
                inputRequest = true;
            }
            if (MessagePartInfo.isText(messagePart.getMimeType())) {
                text = true;
            }
        }
        return inputRequest && text;
    }

    /**
     * Returns on the first part with a private input-request mime type; unlike the other checks it
     * puts no limit on the part count, and an empty list gives false.
     */
    public static boolean isPrivate(MessageInfo messageInfo) {
        List<MessagePartInfo> messageParts = messageInfo.getMessageParts();
        for (MessagePartInfo messagePartInfo : messageParts) {
            if (MessagePartInfo.isInputRequestPrivate(messagePartInfo.getMimeType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isBindable(MessageInfo item) {
        // Only the two-part request-plus-text shape is bound here, not every message that isType
        // accepts.
        return isTypeWithText(item);
    }

    @Override
    public ViewHolder.TextCellHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean me) {
        return new ViewHolder.TextCellHolder(inflater.inflate(ViewHolder.TextCellHolder.getResourceId(me), parent, true), me);
    }

    @Override
    public void bindCellHolder(final ViewHolder.TextCellHolder holder, final MessageInfo model, int position) {
        // check sender is bot but not user
        if (model.getSenderID().equals(mBotId)) {
            // Bot messages get dark primary text on a translucent black background; the cast
            // assumes the text view's background is a GradientDrawable.
            holder.mTextView.setTextColor(App.getInstance().getResources().getColor(R.color.text_primary_dark));
            ((GradientDrawable) holder.mTextView.getBackground()).setColor(App.getInstance().getResources().getColor(R.color.black_transparent_4));
        } else {
            // Any other sender, the user included, gets the default message background and
            // secondary text color.
            holder.mTextView.setTextColor(App.getInstance().getResources().getColor(R.color.text_secondary_light_focused));
            ((GradientDrawable) holder.mTextView.getBackground()).setColor(App.getInstance().getResources().getColor(R.color.bkg_default_message));
        }

        // With the two-part shape this is the single text part; if there is no text part, it is an
        // empty string.
        String text = parseText(model.getMessageParts());
        // Whenever the view reports a link through onLinkText, a background task fetches a preview
        // for that link and saves it into the message.
        holder.mTextView.setLinkText(text, EmojiTextHandler.calibratedConversationTextSizeRes(text, true), new EmojiTextViewExt.LinkTextListener() {
            @Override
            public void onLinkText(String linkText) {
                Logger.trace(TAG, "onLinkText", linkText);
                // The model is passed in as JSON and rebuilt in doInBackground, so the preview
                // part is added to a fresh copy rather than to the bound model.
                new AsyncTask<String, String, MessageInfo>() {
                    @Override
                    protected MessageInfo doInBackground(String... params) {
                        MessageInfo messageInfo = MessageInfo.fromJson(params[0]);
                        final String messageId = messageInfo.getIdentifier();
                        final String conversationId = messageInfo.getConversationID();
                        final String url = params[1];
                        Logger.trace(TAG, "onLinkText", messageId, conversationId, url);
                        // The preview is fetched off the main thread; a null result means no
                        // preview, so null is returned and onPostExecute skips the update.
                        MessagePartInfo messagePartInfo = CommonUtil.fetchLinkPreview(url);
                        if (messagePartInfo != null) {
                            messageInfo.getMessageParts().add(messagePartInfo);
                            return messageInfo;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(MessageInfo messageInfo) {
                        // Runs on the main thread and writes the message back with no success
                        // callback; it now has three parts, so isTypeWithText no longer accepts
                        // it.
                        if (messageInfo != null) {
                            FirebaseMessageApi.getInstance().updateMessage(messageInfo, (OnSuccessListener) null);
                        }
                    }
                }.execute(model.toJson(), linkText);
            }
        });

        holder.mTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling still runs.
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongTextClick(v, model, holder.isMe());
                }
                return false;
            }
        });
    }

    /**
     * Does not break, so if several text parts exist the last one wins; returns an empty string
     * when none matches.
     */
    private String parseText(List<MessagePartInfo> list) {
        String text = "";
        for (MessagePartInfo messagePartInfo : list) {
            if (MessagePartInfo.isText(messagePartInfo.getMimeType())) {
                text = messagePartInfo.getData();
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
        // The mime type this cell reports for itself; isBindable does not consult it.
        return "application/input-request";
    }
}
