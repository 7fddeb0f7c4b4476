/*
 * A composer fragment that answers an input request carried in a message: the user types text,
 * switches a quote flag held as the tag of an image button, and on send the text is wrapped into a
 * long-text response message. The host sets the conversation id, the sender and the message
 * through the chained setters; send reads the message's parts and casts the sender to
 * RlmTextSender. Typing status goes through MqttController only while a conversation id is set,
 * and is turned off after a send, on stop and when the view is destroyed. The flag's starting
 * value comes from remote config and the last switch saved in SharedPrefs.
 */
package me.selledex.fragments.messagecomposer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vanniktech.emoji.EmojiEditText;

import me.selledex.R;
import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.InputRequestData;
import me.selledex.firebase.model.InputResponseData;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.realm.model.RlmMsgListOffline;
import me.selledex.sender.RlmTextSender;
import me.selledex.sender.Sender;
import me.selledex.util.KeyboardHelper;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public class TalkComposer extends BaseFragment implements IComposerTool {
    private static final String TAG = "TalkComposer";
    /**
     * Remote config key; when it is true and the saved switch is false, the quote flag starts off
     * instead of on.
     */
    private static final String MEMORY_QUOTE_ENABLE = "memoryQuoteEnable";
    private EmojiEditText mInputText;
    /**
     * The tag is a Boolean read back by the click handler and by send, and the icon mirrors it.
     */
    private ImageView mBtnAccept; // If user need a quote
    private View mBtnSend;
    private View mRootView;
    private Sender mTextSender;
    private String mConversationId;
    /**
     * Last typing state actually published; enableUserTyping compares against it so repeated calls
     * with the same value send nothing.
     */
    private boolean mUserTyping;
    private MessageInfo mMessage;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private OnClickListener mSendClickListener;

    public static TalkComposer newInstance() {
        TalkComposer fragment = new TalkComposer();
        return fragment;
    }

    public final void setSendClickListener(OnClickListener listener) {
        mSendClickListener = listener;
    }

    public final void hide() {
        if (null != mRootView) {
            mRootView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_talking_create, container, false);
        mInputText = mRootView.findViewById(R.id.text_input);
        mBtnAccept = mRootView.findViewById(R.id.btn_accept);
        mBtnSend = mRootView.findViewById(R.id.btn_send);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInputText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit reports typing, but after the first publish mUserTyping is true and
                // further calls are dropped.
                enableUserTyping(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Default is quote on with the choose-photo icon, e.g. remote config false gives tag true
        // whatever was saved.
        mBtnAccept.setTag(true);
        mBtnAccept.setImageResource(R.drawable.icon_profile_choosephoto);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (mFirebaseRemoteConfig.getBoolean(MEMORY_QUOTE_ENABLE) && !SharedPrefs.isLastQuoteSwitch(mContext)) {
            mBtnAccept.setTag(false);
            mBtnAccept.setImageResource(R.drawable.bg_circle_breath_white);
        }
        mBtnAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unboxes the Boolean set above, then the icon, tag and saved switch all take the
                // opposite value.
                boolean tag = (boolean) view.getTag();
                if (tag) {
                    mBtnAccept.setImageResource(R.drawable.bg_circle_breath_white);
                } else {
                    mBtnAccept.setImageResource(R.drawable.icon_profile_choosephoto);
                }

                Logger.trace(TAG, "onAccept", tag, !tag);
                mBtnAccept.setTag(!tag);
                // Saved so that the next composer, when remote config enables the key, starts from
                // this choice.
                SharedPrefs.setLastQuoteSwitch(mContext, !tag);
            }
        });
        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = mInputText.getText().toString();
                // Empty input neither sends, nor resets typing, nor notifies the host listener.
                if(TextUtils.isEmpty(input))
                    return;

                send();
                // Must follow send: clearing the field inside send fires onTextChanged, which
                // reports typing as true, and this call turns it back off.
                enableUserTyping(false);
                if (null != mSendClickListener) {
                    mSendClickListener.onClick(view);
                }
            }
        });

        // The whole composer view slides in from the right once the listeners are attached.
        slideIn();
    }

    private void slideIn() {
        Animation slideIn = ComposerAnimationSet.slideInRightAnimation();
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mRootView.startAnimation(slideIn);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping the fragment withdraws any typing status still published.
        enableUserTyping(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        disableKeyboard();
        enableUserTyping(false);
    }

    /**
     * Hides the soft keyboard when the view exists; the result is false in both branches.
     */
    public boolean disableKeyboard() {
        if (null == mInputText)
            return false;

        KeyboardHelper.setSoftInputVisible(getContext(), mInputText, false);
        return false;
    }

    @Override
    public boolean backKeyPressed() {
        // The back key is reported as not consumed.
        return false;
    }

    @Override
    public boolean isOpen() {
        if (null == mInputText) {
            return false;
        }

        // The composer counts as open while its text field holds focus.
        return mInputText.isFocused();
    }

    /**
     * mUserTyping changes only when a status is actually sent, so with no conversation id the
     * state stays put and a later call tries again; this composer always uses the game typing
     * channel.
     */
    private void enableUserTyping(boolean enable) {
        if (mUserTyping != enable) {
            Logger.trace(TAG, "enableUserTyping", enable);
            if (!TextUtils.isEmpty(mConversationId)) {
                MqttController.getInstance().sendGameTypingStatus(mConversationId, enable);
                mUserTyping = enable;
            }
        }
    }

    public TalkComposer setTextSender(Sender textSender) {
        mTextSender = textSender;
        return this;
    }

    public TalkComposer setConversationId(String conversationId) {
        mConversationId = conversationId;
        return this;
    }

    public final TalkComposer setData(MessageInfo message) {
        mMessage = message;
        return this;
    }

    @Override
    public void send() {
        disableKeyboard();
        InputRequestData inputRequest = null;
        // Takes the first part whose mime type is the input-request type and parses its data as
        // the request.
        for (MessagePartInfo part: mMessage.getMessageParts()) {
            String mime = part.getMimeType();
            if (mime.equals("application/input-request")) {
                inputRequest = InputRequestData.fromJson(part.getData());
                break;
            }
        }

        // Without an input request nothing is sent and the text stays in the field, though the
        // keyboard has already been hidden.
        if (null == inputRequest) {
            return;
        }

        String text = mInputText.getText().toString();
        // The response carries the typed text, the request's tag and the current quote flag from
        // the button's tag, and is addressed from the current account.
        MessageInfo response = MessageInfo.formatLongTextResponseMessage(mConversationId, SettingsController.getInstance().getAccountId(),
                InputResponseData.formatLongTextResponseData(text, inputRequest.getTag(), (boolean) mBtnAccept.getTag()), text);
        Logger.trace(TAG, "send", response.toJson());
        ((RlmTextSender) mTextSender).sendMessage(mConversationId, response);
        // After sending, the pending request for this conversation is dropped, a periodic sync is
        // scheduled and the field is cleared.
        PendingRequestMessage.remove(mConversationId);
        RlmMsgListOffline.SyncWorker.schedulePeriodicSync();
        mInputText.setText("");
    }
}
