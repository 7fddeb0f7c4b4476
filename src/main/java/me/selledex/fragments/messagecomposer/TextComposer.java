/*
 * A text input bar fragment with an emoji popup, a send-text button and an optional picture
 * button, swapped by animation according to whether the field holds text. mLastTextCount keeps the
 * latest text length so that when a swap animation ends the opposite button can be brought back if
 * the text changed in the meantime. Typing status goes through MqttController, on the game channel
 * after enableGameMode, and only while a conversation id is set. The camera listener must be set
 * before the view is created for the picture button to be looked up and wired; send needs a sender
 * and posts the text under the current account id.
 */
package me.selledex.fragments.messagecomposer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;

import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import me.selledex.R;
import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.SettingsController;
import me.selledex.fragments.BaseFragment;
import me.selledex.realm.model.RlmMsgListOffline;
import me.selledex.sender.Sender;
import me.selledex.util.KeyboardHelper;
import me.selledex.util.Logger;

public class TextComposer extends BaseFragment implements IComposerTool {
    private static final String TAG = "TextComposer";
    private EmojiEditText mInputText;
    private ImageButton mBtnSendText;
    private ImageButton mBtnSendPicture;
    private ImageButton mBtnEmoji;
    private View mRootView;
    private Sender mTextSender;
    private String mConversationId;
    private boolean mUserTyping;
    /**
     * Latest text length, read by animation end callbacks to decide whether to swap back.
     */
    private int mLastTextCount = 0;
    private EmojiPopup mEmojiPopup;
    /**
     * Kept in step with the popup by its shown and dismiss callbacks.
     */
    private boolean mIsEmojiShown;
    /**
     * Selects sendGameTypingStatus instead of sendTypingStatus.
     */
    private boolean mIsGameMode;
    private OnClickListener mCameraClickListener;
    private OnClickListener mSendClickListener;

    public static TextComposer newInstance() {
        TextComposer fragment = new TextComposer();
        return fragment;
    }

    public final void setCameraClickListener(OnClickListener listener) {
        mCameraClickListener = listener;
    }

    public final void setSendClickListener(OnClickListener listener) {
        mSendClickListener = listener;
    }

    public final void enableGameMode() {
        mIsGameMode = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_composer_text_bar, container, false);
        mInputText = mRootView.findViewById(R.id.text_input);
        // The popup is anchored to the root view and attached to the input; its callbacks
        // null-check mBtnEmoji because that button is looked up only after build.
        mEmojiPopup = EmojiPopup.Builder.fromRootView(mRootView)
                .setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
                    @Override
                    public void onKeyboardOpen(@Px int keyBoardHeight) {
                        Logger.trace(TAG, "onKeyboardOpen");
                    }
                })
                .setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
                    @Override
                    public void onKeyboardClose() {
                        Logger.trace(TAG, "onKeyboardClose");
                    }
                })
                .setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        Logger.trace(TAG, "onEmojiPopupShown");
                        mIsEmojiShown = true;
                        if (null != mBtnEmoji) {
                            mBtnEmoji.setSelected(mIsEmojiShown);
                        }
                    }
                })
                .setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                    @Override
                    public void onEmojiPopupDismiss() {
                        Logger.trace(TAG, "onEmojiPopupDismiss");
                        mIsEmojiShown = false;
                        if (null != mBtnEmoji) {
                            mBtnEmoji.setSelected(mIsEmojiShown);
                        }
                    }
                })
                .build(mInputText);
        mBtnSendText = mRootView.findViewById(R.id.button_send);
        // Without a camera listener at this point the picture button stays null, and every later
        // use checks for that.
        if (null != mCameraClickListener) {
            mBtnSendPicture = mRootView.findViewById(R.id.button_picture);
        }
        mBtnEmoji = mRootView.findViewById(R.id.button_emoji);
        mBtnEmoji.setVisibility(View.VISIBLE);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInputText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change picks which button to show from the new length, then reports typing.
                toggleSender(s.length());
                enableUserTyping(true);
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mInputText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus closes the emoji popup if it is showing.
                if (hasFocus && mEmojiPopup.isShowing()) {
                    mEmojiPopup.dismiss();
                }
            }
        });
        mInputText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the field while the popup is shown toggles it, which closes it.
                if (mIsEmojiShown) {
                    mEmojiPopup.toggle();
                }
            }
        });
        mBtnSendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: send clears the field, whose change callback reports typing as
                // true, so typing is turned off afterwards.
                send();
                enableUserTyping(false);
                if (null != mSendClickListener) {
                    mSendClickListener.onClick(view);
                }
            }
        });
        // Same condition as the picture button lookup in onCreateView.
        if (null != mCameraClickListener) {
            mBtnSendPicture.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCameraClickListener.onClick(view);
                    enableUserTyping(false);
                }
            });
        }
        mBtnEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmojiPopup.toggle();
            }
        });

        slideIn();
    }

    /**
     * If the text button is already visible only the picture button is hidden; otherwise the text
     * button fades and slides in, and at the end the picture button is hidden and, if the text was
     * emptied meanwhile (e.g. "a" typed then deleted, count 0), the bar switches back to picture.
     */
    private void enableTextSend() {
        if (mBtnSendText.getVisibility() == View.VISIBLE) {
            if (null != mBtnSendPicture) {
                mBtnSendPicture.setVisibility(View.GONE);
            }
        } else {
            mBtnSendText.setVisibility(View.VISIBLE);
            AnimationSet spin = ComposerAnimationSet.fadeInSlideInRightAnimation();
            spin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null != mBtnSendPicture) {
                        mBtnSendPicture.setVisibility(View.GONE);
                    }
                    if (mLastTextCount <= 0) {
                        enablePictureSend();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mBtnSendText.startAnimation(spin);
        }
    }

    /**
     * If the text button is already gone the picture button just appears; otherwise the text
     * button animates out, the picture button animates in, and if text was typed meanwhile (count
     * above 0) the bar switches back to text.
     */
    private void enablePictureSend() {
        if (View.GONE == mBtnSendText.getVisibility()) {
            if (null != mBtnSendPicture) {
                mBtnSendPicture.setVisibility(View.VISIBLE);
            }
        } else {
            AnimationSet spin = ComposerAnimationSet.fadeOutSlideOutRightAnimation();
            spin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBtnSendText.setVisibility(View.GONE);
                    if (null != mBtnSendPicture) {
                        mBtnSendPicture.setVisibility(View.VISIBLE);

                        AnimationSet spin = ComposerAnimationSet.fadeInSlideInRightAnimation();
                        mBtnSendPicture.startAnimation(spin);
                    }
                    if (mLastTextCount > 0) {
                        enableTextSend();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mBtnSendText.startAnimation(spin);
        }
    }

    /**
     * Records the length for the animation callbacks, then e.g. "" (0) shows the picture button
     * and "hi" (2) shows the text button.
     */
    private void toggleSender(int count) {
        mLastTextCount = count;
        if (count <= 0) {
            enablePictureSend();
        } else {
            enableTextSend();
        }
    }

    private void slideIn() {
        Animation slideIn = ComposerAnimationSet.slideInRightAnimation();
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Falls back to an empty string, so a failed read leads to toggleSender(0) and the
                // picture button.
                String input = "";
                try {
                    input = mInputText.getText().toString();
                } catch (Exception e) {

                }
                // The initial button state is set only once the bar has slid in, from whatever
                // text the field already holds.
                toggleSender(input.length());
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
     * A status is sent only when it differs from the last one and a conversation id exists;
     * mUserTyping is updated only in that case.
     */
    private void enableUserTyping(boolean enable) {
        if (mUserTyping != enable) {
            Logger.trace(TAG, "enableUserTyping", enable);
            if (!TextUtils.isEmpty(mConversationId)) {
                if (mIsGameMode) {
                    MqttController.getInstance().sendGameTypingStatus(mConversationId, enable);
                } else {
                    MqttController.getInstance().sendTypingStatus(mConversationId, enable);
                }
                mUserTyping = enable;
            }
        }
    }

    /**
     * Hides the keyboard when both views exist and returns true only if it also dismissed a
     * showing emoji popup.
     */
    public boolean disableKeyboard() {
        if (null == mInputText || null == mEmojiPopup) {
            return false;
        }

        KeyboardHelper.setSoftInputVisible(getContext(), mInputText, false);
        if (mEmojiPopup.isShowing()) {
            mEmojiPopup.dismiss();
            return true;
        }
        return false;
    }

    public void setTextSender(Sender textSender) {
        mTextSender = textSender;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    @Override
    public void send() {
        // With no sender nothing happens and the text stays in the field.
        if (null == mTextSender) {
            return;
        }

        // Without a conversation id no text is sent, yet the sync is still scheduled and the field
        // cleared below.
        if (!TextUtils.isEmpty(mConversationId)) {
            mTextSender.sendText(mConversationId, SettingsController.getInstance().getAccountId(), mInputText.getText().toString());
        }
        RlmMsgListOffline.SyncWorker.schedulePeriodicSync();
        // Clearing fires onTextChanged with length 0, which swaps the bar back to the picture
        // button.
        mInputText.setText("");
    }

    @Override
    public boolean backKeyPressed() {
        return false;
    }

    @Override
    public boolean isOpen() {
        if (null == mInputText) {
            return false;
        }

        // Open means the text field currently has focus.
        return mInputText.isFocused();
    }
}
