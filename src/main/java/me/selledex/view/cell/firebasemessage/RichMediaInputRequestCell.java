/*
 * Renders a rich-media input request, a titled prompt with up to two answer buttons, and records
 * which answer the user picks. bindCellHolder parses the request JSON from the message parts. If
 * nothing has been chosen yet it shows the choose panel; otherwise it shows the chosen panel with
 * the saved answer's text. A click re-parses the message, stamps the picked choice with the
 * request's tag and stores it as the chosen JSON. It then replaces the message's parts with one
 * updated request part and either passes the message straight to the choice listener (realm mode)
 * or sends it through the database controller and notifies the listener only on success.
 */
package me.selledex.view.cell.firebasemessage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import me.selledex.broadcast.DatabaseController;
import me.selledex.firebase.model.InputChoiceData;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.RichMediaRequestInfo;
import me.selledex.util.Logger;
import me.selledex.view.cell.MessageCellChoices;

public class RichMediaInputRequestCell implements IMessageCell<ViewHolder.RichMediaRequestCellHolder, MessageInfo> {
    private static final String TAG = "RichMediaInputRequestCell";
    /**
     * Invoked from the click path without a null check, so setOnChoiceListener must be called
     * before any choice button can be pressed.
     */
    private MessageCellChoices.MessageChoiceListener<RichMediaRequestInfo> mListener;
    private boolean mIsRealm;
    public RichMediaInputRequestCell(boolean isRealm) {
        this.mIsRealm = isRealm;
    }

    /**
     * A message with no parts is rejected before MessagePartInfo is asked to classify it.
     */
    public static boolean isType(MessageInfo model) {
        if (model.getMessageParts().size() == 0)
            return false;

        return MessagePartInfo.isRichMediaInputRequestType(model);
    }

    @Override
    public boolean isBindable(MessageInfo model) {
        return isType(model);
    }


    public RichMediaInputRequestCell setOnChoiceListener(MessageCellChoices.MessageChoiceListener<RichMediaRequestInfo> choiceListener) {
        this.mListener = choiceListener;
        return this;
    }


    @Override
    public ViewHolder.RichMediaRequestCellHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean receive) {
        View itemView = inflater.inflate(ViewHolder.RichMediaRequestCellHolder.getResourceId(), parent);
        return new ViewHolder.RichMediaRequestCellHolder(itemView);
    }

    @Override
    public void bindCellHolder(ViewHolder.RichMediaRequestCellHolder holder, MessageInfo model, int displayTextColor) {
        // parseRichMediaInfo starts from a new empty RichMediaRequestInfo, so info is not null
        // even when no part matches.
        RichMediaRequestInfo info = parseRichMediaInfo(model.getMessageParts());

        holder.mTitle.setText(info.getTitle());

        // An empty or null chosen value means the request is still unanswered.
        if (TextUtils.isEmpty(info.getChosen())) {
            holder.mChoosePanel.setVisibility(View.VISIBLE);
            holder.mChosenPanel.setVisibility(View.INVISIBLE);

            // One listener is shared by both buttons; the "left" or "right" view tag set below
            // tells onClick which choice index was pressed.
            OnClickListenerExt listener = new OnClickListenerExt().setMessage(model, this.mListener).setIsRealm(this.mIsRealm);

            // Only indexes 0 and 1 are bound, so a third or later choice is ignored. With a single
            // choice, the right button is left untouched here.
            for (int i = 0; info.getChoices().size() > i; i += 1) {

                InputChoiceData data = info.getChoices().get(i);
                if (0 == i) {
                    holder.mChooseLeft.setText(data.getText());
                    holder.mChooseLeft.setTag("left");
                    holder.mChooseLeft.setOnClickListener(listener);
                } else if (1 == i) {
                    holder.mChooseRight.setText(data.getText());
                    holder.mChooseRight.setTag("right");
                    holder.mChooseRight.setOnClickListener(listener);
                }
            }
        } else {
            holder.mChoosePanel.setVisibility(View.INVISIBLE);
            holder.mChosenPanel.setVisibility(View.VISIBLE);
            // The chosen value is the JSON written by onClick, so it decodes back into the
            // InputChoiceData whose text is shown.
            InputChoiceData data = InputChoiceData.fromJson(info.getChosen());
            holder.mChosen.setText(data.getText());
        }
    }

    /**
     * Returns the first part whose mime type is a rich-media input request. If none matches, the
     * default empty object is returned.
     */
    public static RichMediaRequestInfo parseRichMediaInfo(List<MessagePartInfo> parts) {
        RichMediaRequestInfo info = new RichMediaRequestInfo();
        for (MessagePartInfo part : parts) {
            if (MessagePartInfo.isRichMediaInputRequestType(part.getMimeType())) {
                info = RichMediaRequestInfo.fromJson(part.getData());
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
        return "application/rich-media-input-request";
    }

    private static class OnClickListenerExt implements View.OnClickListener {

        private boolean mIsRealm;
        private MessageInfo mMessage;
        private MessageCellChoices.MessageChoiceListener<RichMediaRequestInfo> mListener;

        public OnClickListenerExt setIsRealm(boolean isRealm) {
            this.mIsRealm = isRealm;
            return this;
        }

        public OnClickListenerExt setMessage(MessageInfo message, MessageCellChoices.MessageChoiceListener<RichMediaRequestInfo> choiceListener) {
            this.mMessage = message;
            this.mListener = choiceListener;

            return this;
        }

        @Override
        public void onClick(View view) {
            // The message is parsed again at click time rather than reusing the bind-time info, so
            // the choice reflects the message's current parts.
            String which = (String) view.getTag();
            RichMediaRequestInfo rmi = parseRichMediaInfo(mMessage.getMessageParts());
            InputChoiceData data = null;

            // "left" maps to choice 0 and "right" to choice 1. Any other tag leaves data null, and
            // the click does nothing.
            if (which.equals("left")) {
                data = rmi.getChoices().get(0);
            } else if (which.equals("right")) {
                data = rmi.getChoices().get(1);
            }

            if (null != data) {
                // Copies the request's tag onto the choice so the stored chosen JSON carries it.
                data.setTag(rmi.getTag());
                RichMediaRequestInfo newInfo = rmi.setChosen(data.toJson());
                onPostClickAction(newInfo, data);
            }
        }

        private void onPostClickAction(final RichMediaRequestInfo newInfo, final InputChoiceData data) {
            final List<MessagePartInfo> parts = new ArrayList<>();
            // The updated request becomes the only part, with the same mime type that mimeType()
            // reports.
            MessagePartInfo newPart = new MessagePartInfo().setMimeType("application/rich-media-input-request").setData(newInfo.toJson());
            parts.add(newPart);

            if (mIsRealm) {
                // Java evaluates arguments left to right, so the last parseRichMediaInfo call
                // reads the message's parts after setMessageParts has run.
                this.mListener.onChoice(null, -1, this.mMessage.setMessageParts(parts), -1, parseRichMediaInfo(this.mMessage.getMessageParts()));
            } else {
                DatabaseController.getInstance()
                        .getDatabase()
                        .sendMessage(this.mMessage.setMessageParts(parts), new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                // Runs only after the send succeeds; the listener is never called
                                // if the send does not report success.
                                Logger.trace(TAG, "onSuccess", mMessage.toJson());
                                mListener.onChoice(null, -1, mMessage, -1, parseRichMediaInfo(mMessage.getMessageParts()));
                            }
                        });
            }
        }
    }
}
