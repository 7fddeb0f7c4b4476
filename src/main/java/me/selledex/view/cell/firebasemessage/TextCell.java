/*
 * Displays a single-part text message with clickable links, bot-specific colours, a long-click
 * callback and link-preview detection. When the text view reports a link, an AsyncTask rebuilds a
 * copy of the message from its JSON on a background thread, fetches a preview part for the URL and
 * appends it. Back on the UI thread, the extended copy goes to the OnTextLinkDetector. Setters
 * return this so they can be chained before binding. setBotId decides which sender gets the bot
 * styling.
 */
package me.selledex.view.cell.firebasemessage;

import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.App;
import me.selledex.LinkTransformationMethod;
import me.selledex.R;
import me.selledex.UrlClickEvents;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.LongTextClickListener;

public class TextCell implements IMessageCell<ViewHolder.TextCellHolder, MessageInfo> {
    private static final String TAG = "TextCell";
    /**
     * Compared against each message's sender ID; while it is null, equals never matches, so no
     * message gets bot colours.
     */
    private String mBotId;
    private LongTextClickListener mOnLongClickListener;
    private OnTextLinkDetector mOnDetectListener;
    private LinkTransformationMethod mLinkTransformationMethod;
    private boolean mIsRealm;

    public static boolean isType(MessageInfo model) {
        // should have 1 message part only
        if (1 != model.getMessageParts().size())
            return false;

        return MessagePartInfo.isText(model);
    }

    public TextCell(boolean isRealm) {
        this.mIsRealm = isRealm;
        this.mLinkTransformationMethod = new LinkTransformationMethod();
    }

    public TextCell setBotId(String botId) {
        this.mBotId = botId;
        return this;
    }

    public TextCell setOnClickURLListener(UrlClickEvents.OnUrlClickListener listener) {
        this.mLinkTransformationMethod.setOnUrlClickListener(listener);
        return this;
    }

    public TextCell setOnLongClickListener(LongTextClickListener longTextClickListener) {
        this.mOnLongClickListener = longTextClickListener;
        return this;
    }

    public TextCell setOnTextLinkDetector(OnTextLinkDetector listener) {
        this.mOnDetectListener = listener;

        return this;
    }

    @Override
    public boolean isBindable(MessageInfo model) {
        return isType(model);
    }

    @Override
    public ViewHolder.TextCellHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean receive) {
        View itemView = inflater.inflate(ViewHolder.TextCellHolder.getResourceId(receive), parent, true);
        return new ViewHolder.TextCellHolder(itemView, receive);
    }

    @Override
    public void bindCellHolder(final ViewHolder.TextCellHolder holder, final MessageInfo model, int displayTextColor) {

        // for bot message, make text primary dark
        if (model.getSenderID().equals(this.mBotId)) {
            holder.mTextView.setTextColor(App.getInstance().getResources().getColor(R.color.text_primary_dark));
            // The background is cast to GradientDrawable, and its colour is set in both branches
            // so a recycled view does not keep the previous message's bubble colour.
            GradientDrawable drawable = (GradientDrawable) holder.mTextView.getBackground();
            drawable.setColor(App.getInstance().getResources().getColor(R.color.black_transparent_4));
        } else {
            // Unlike SystemCell, a 0 colour is applied as is here.
            holder.mTextView.setTextColor(displayTextColor);
            GradientDrawable drawable = (GradientDrawable) holder.mTextView.getBackground();
            drawable.setColor(App.getInstance().getResources().getColor(R.color.bkg_default_message));

        }

        // isType allows only one part, so index 0 is the text.
        String textData = model.getMessageParts().get(0).getData();

        holder.mTextView.setTransformationMethod(mLinkTransformationMethod);
        // The third argument receives each URL the text view detects, which starts the preview
        // fetch below.
        holder.mTextView.setLinkText(textData, EmojiTextHandler.calibratedConversationTextSizeRes(textData, true), new EmojiTextViewExt.LinkTextListener() {
            @Override
            public void onLinkText(final String url) {
                Logger.trace(TAG, "onLinkText", url);
                // The message goes in as JSON and comes back as a fresh MessageInfo, so the
                // preview part is added to that copy, not to the bound model.
                new AsyncTask<String, String, MessageInfo>() {

                    @Override
                    protected MessageInfo doInBackground(final String... strings) {
                        MessageInfo message = MessageInfo.fromJson(strings[0]);
                        String key = message.getIdentifier();
                        String conversationId = message.getConversationID();
                        String url = strings[1];
                        Logger.trace(TAG, "onLinkText", key, conversationId, url);

                        // Fetch the link preview for the URL
                        MessagePartInfo part = CommonUtil.fetchLinkPreview(url);
                        // Without a preview the task yields null, and onPostExecute then notifies
                        // nobody.
                        if (null != part) {
                            message.getMessageParts().add(part);
                            return message;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(MessageInfo o) {
                        // The detector is read when the task finishes, so it may be set or
                        // replaced after binding.
                        if (null != o && null != mOnDetectListener)
                            mOnDetectListener.onLinkDetected(o);
                    }
                }.execute(model.toJson(), url);
            }
        });

        holder.mTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mOnLongClickListener)
                    mOnLongClickListener.onLongTextClick(v, model, holder.isMe());
                // Returning false reports the long click as not consumed.
                return false;
            }
        });


    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String mimeType() {
        return "text/plain";
    }

    public interface OnTextLinkDetector {
        void onLinkDetected(MessageInfo message);
    }
}
