/*
 * Hosts the chat composer bar, which switches among a text input tool, a choice-button panel and a
 * long-text talk panel, each committed into its own anchor view, plus an optional bot button with
 * a breathing animation. The host calls newInstance or setupFirebase, along with the setters,
 * before the view is created. It then feeds incoming messages through
 * updateComposerUponLastMessage and updateComposerChoice, which read the message's request type
 * and the mode to decide which panel to show. Panels are switched one after another by passing
 * Animation.AnimationListener callbacks, so the next panel appears only after the previous one has
 * finished hiding. The bot info and target sender are kept across recreation through the saved
 * instance state, and a choice that could not yet be committed is kept through the onAsleep and
 * onAwake bundle.
 */
package me.selledex.fragments.messagecomposer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.model.BotInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.sender.Sender;
import me.selledex.sender.SenderFactory;
import me.selledex.sender.TextSender;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.ImageHelper;
import me.selledex.util.Logger;
import me.selledex.view.cell.CellFactory;
import me.selledex.view.cell.firebasemessage.ChoiceResponseCell;
import me.selledex.view.cell.firebasemessage.InputRequestCell;

public class MessageComposerFragment extends BaseFragment {
    /**
     * Mode values are compared against mMode. GAME never shows text input from
     * updateComposerUponLastMessage and is the only mode that opens the talk panel. GAME and
     * TUTORIAL hide text input before showing choices, while DEFAULT shows choices without
     * touching text input.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_GAME = 1;
    public static final int MODE_TUTORIAL = 2;
    private static final String TAG = "MessageComposerFragment";
    private final static String KEY_NEXT_PENDING_CHOICE = "key_nextPendingChoice";
    private final static String KEY_TARGET_SENDER = "key_targetSender";
    private final static String KEY_BOT_INFO = "key_bot_info";

    private View mRootView;
    private View mTalkAnchor;
    private View mMainComposer;
    private View mEmojiAnchor;
    private View mChoiceAnchor;
    private View mBotTool;
    private ImageView mBotIcon;

    private String mConversationId;
    /**
     * Passed to each FirebaseChoiceFragment so that the choice panel can build its response cells.
     */
    private CellFactory mChoiceResponse;
    private TextComposer mTextComposer;
    /**
     * Records the state last requested from enableTextInput. It is set as soon as an animation
     * starts, not when it ends.
     */
    private boolean mTextInputEnabled;
    private ChoiceFragment mCurrentChoice;
    private TalkComposer mTalkComposer;
    private String mTargetSender;
    private MessageInfo mLastMessage;
    /**
     * Choice message whose panel has been requested but whose commit did not succeed yet. It is
     * cleared on success or when choices are disabled.
     */
    private MessageInfo mNextChoiceMessage;
    private boolean mEnableCamera;
    private View.OnClickListener mSendButtonClickListener;
    private BotInfo mBotInfo;
    private OnBotClickListener mBotToolClickListener;
    private View.OnClickListener mCameraToolClickListener;
    private MessageInfo mInitialMessage;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private static final String TOPIC_ENABLED = "topic_enabled";

    public interface OnBotClickListener {
        void onBotClicked(BotInfo botInfo);
    }

    private BotBreathController mBotBreath;

    private int mMode = MODE_DEFAULT;

    public static MessageComposerFragment newInstance(String conversationId, MessageInfo initialMessage, CellFactory choiceResponse, boolean enableCamera, int mode) {
        MessageComposerFragment fragment = new MessageComposerFragment();
        fragment.setupFirebase(conversationId, initialMessage, choiceResponse, enableCamera, mode);
        return fragment;
    }

    /**
     * Stores the values straight into fields rather than into the arguments bundle, so it must be
     * called before the view is created for isComponentReady and the initial layout to see them.
     */
    public void setupFirebase(String conversationId, MessageInfo initialMessage, CellFactory choiceResponse, boolean enableCamera, int mode) {
        mConversationId = conversationId;
        mChoiceResponse = choiceResponse;
        mEnableCamera = enableCamera;
        mInitialMessage = initialMessage;
        mMode = mode;
    }

    @Override
    protected void onAwake(Bundle args) {
        super.onAwake(args);
        String nextPendingChoiceJson = args.getString(KEY_NEXT_PENDING_CHOICE);
        if (!TextUtils.isEmpty(nextPendingChoiceJson)) {
            newChoiceInstance(MessageInfo.fromJson(nextPendingChoiceJson));
        }
    }

    @Override
    protected void onAsleep(Bundle args) {
        super.onAsleep(args);
        if (mNextChoiceMessage != null) {
            args.putString(KEY_NEXT_PENDING_CHOICE, mNextChoiceMessage.toJson());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBotInfo != null) {
            outState.putString(KEY_BOT_INFO, mBotInfo.toJson());
        }

        if (!TextUtils.isEmpty(mTargetSender)) {
            outState.putString(KEY_TARGET_SENDER, mTargetSender);
        }
    }

    public void setCameraToolClickListener(View.OnClickListener listener) {
        mCameraToolClickListener = listener;
    }

    public void setSendButtonClickListener(View.OnClickListener listener) {
        this.mSendButtonClickListener = listener;
    }

    /**
     * Must be called before onCreateView, since the bot tool view and BotBreathController are only
     * set up when mBotInfo is non-null at that point.
     */
    public void setBotInfo(BotInfo botInfo, OnBotClickListener listener) {
        mBotInfo = botInfo;
        mBotToolClickListener = listener;
    }

    public void setTargetSender(String targetSender) {
        mTargetSender = targetSender;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            String botInfoJson = savedInstanceState.getString(KEY_BOT_INFO);
            if (null != botInfoJson) {
                mBotInfo = BotInfo.fromJson(botInfoJson);
            }

            // This may restore null when no sender was saved, which makes prepareTextInput and
            // newTalkInstance build no sender.
            mTargetSender = savedInstanceState.getString(KEY_TARGET_SENDER);
        }

        mRootView = inflater.inflate(R.layout.fragment_composer_bar, container, false);
        mMainComposer = mRootView.findViewById(R.id.main_composer);
        mChoiceAnchor = mRootView.findViewById(R.id.choice_anchor);
        mEmojiAnchor = mRootView.findViewById(R.id.emoji_input_tool_anchor);
        mTalkAnchor = mRootView.findViewById(R.id.talk_anchor);

        // With no bot info, mBotTool and mBotBreath stay null. The null checks in
        // onActivityCreated and enableBotBreath depend on this.
        if (null != mBotInfo) {
            mBotTool = mRootView.findViewById(R.id.tool_bot);
            mBotTool.setVisibility(View.VISIBLE);
            mBotIcon = (ImageView) mRootView.findViewById(R.id.bot_icon);
            mBotBreath = new BotBreathController(mBotTool);
        }
        return mRootView;
    }

    /**
     * repeatCount is the number of extra breath cycles, so 2 gives three cycles. The call does
     * nothing until the component is ready and a bot tool exists.
     */
    public void enableBotBreath(int repeatCount) {
        if (!isComponentReady()) {
            return;
        }

        if (null == mBotBreath) {
            return;
        }
        mBotBreath.botBreath(repeatCount);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mBotTool is non-null only when onCreateView found bot info, so mBotInfo and mBotBreath
        // are also set inside this block.
        if (null != mBotTool) {
            mBotTool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBotBreath.botBreath();
                    if (null != mBotToolClickListener) {
                        mBotToolClickListener.onBotClicked(mBotInfo);
                    }
                }
            });

            ImageHelper.loadCircleImage(getImageLoader(), mBotInfo.getIconUrl(), 0, mBotIcon);

            // Starts the first breath 300 ms after setup, when the bot button has had time to be
            // laid out.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBotBreath != null) {
                        mBotBreath.botBreath();
                    }
                }
            }, 300L);

            mBotTool.getViewTreeObserver().addOnGlobalLayoutListener(mBotLayoutListener);
        }

        // With an initial message the composer state follows that message. Otherwise text input is
        // shown right away.
        if (null != mInitialMessage) {
            updateComposerUponLastMessage(mInitialMessage);
        } else {
            enableTextInput(true, null);
        }
    }

    /**
     * Waits for the first layout pass in which the bot button has a non-empty on-screen rectangle.
     * It then unregisters itself so the broadcast is sent once, and sends that rectangle in a
     * tutorial broadcast.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mBotLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mBotTool.getGlobalVisibleRect(r);
            Logger.trace(TAG, "onGlobalLayout", r.toString());
            if (r.width() > 0 && r.height() > 0) {
                mBotTool.getViewTreeObserver().removeOnGlobalLayoutListener(mBotLayoutListener);

                LocalBroadcasts.getInstance().send(mContext,
                        LocalBroadcasts.TutorialBotButtonAction.getIntent(r));
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanUp();
    }

    /**
     * When there is no bot tool, mBotTool is null, and the exception from the call is caught and
     * ignored.
     */
    private void cleanUp() {
        try {
            mBotTool.getViewTreeObserver().removeOnGlobalLayoutListener(mBotLayoutListener);
        } catch (Exception e) {

        }
    }

    /**
     * Ready means the view has been inflated and a conversation id was supplied through
     * setupFirebase.
     */
    public boolean isComponentReady() {
        return null != mRootView && !TextUtils.isEmpty(mConversationId);

    }

    /**
     * Chooses the panel for an incoming message. A hidden message hides any choice panel and then
     * re-enables text input through the mEnableTextInput callback.
     */
    public void updateComposerChoice(MessageInfo messageInfo) {
        if (!isComponentReady()) {
            return;
        }

        if (MessagePartInfo.isHidden(messageInfo)) {
            enableChoice(false, null, mEnableTextInput);
            return;
        }
        Logger.trace(TAG, "updateComposerChoice", messageInfo.toJson());

        boolean needChoiceUI = false, needTalkUI = false;

        // Only input-request messages can ask for UI. A choice-button request needs choices, and a
        // long-text request needs the talk panel only when the remote config flag topic_enabled is
        // true or the build is staging.
        if (InputRequestCell.isType(messageInfo)) {
            String requestType = ChoiceResponseCell.checkRequestType(messageInfo);
            if (ChoiceResponseCell.isChoiceButtonType(requestType)) {
                needChoiceUI = true;
            } else if (ChoiceResponseCell.isLongTextType(requestType)) {
                mFirebaseRemoteConfig =  FirebaseRemoteConfig.getInstance();
                Logger.trace(TAG, "RemoteConfig", "topic_enabled_enableLongText", mFirebaseRemoteConfig.getBoolean(TOPIC_ENABLED));
                if (mFirebaseRemoteConfig.getBoolean(TOPIC_ENABLED) || BuildConfigUtil.isStaging()) {
                    needTalkUI = true;
                }
            }
        }

        Logger.trace(TAG, "updateComposerChoice", needChoiceUI, needTalkUI, mMode);

        // GAME: for a choice request, text input is hidden first and EnableChoiceHandler shows the
        // choices once hiding ends. For any other message the choice panel is hidden, text input
        // is re-enabled, and a talk panel opens when needTalkUI is set.
        if (MODE_GAME == mMode) {
            if (needChoiceUI) {
                enableTextInput(false, new EnableChoiceHandler(messageInfo));
            } else {
                enableChoice(false, messageInfo, mEnableTextInput);
                if (needTalkUI) {
                    newTalkInstance(messageInfo);
                }
            }
        } else if (MODE_TUTORIAL == mMode) {
            if (needChoiceUI) {
                enableTextInput(false, new EnableChoiceHandler(messageInfo));
            } else {
                enableChoice(false, messageInfo, mEnableTextInput);
            }
        } else if (needChoiceUI) {
            enableChoice(true, messageInfo, null);
        }
    }

    /**
     * Returns true only when the message was accepted as the new last message. A null or invalid
     * message, an unready component, or a message equal to the previous one returns false and
     * changes nothing.
     */
    public boolean updateComposerUponLastMessage(MessageInfo messageInfo) {
        if (null == messageInfo || !isComponentReady()) {
            Logger.trace(TAG, "updateComposerUponLastMessage", "skip1");
            return false;
        }

        if (!MessagePartInfo.isValid(messageInfo)) {
            Logger.trace(TAG, "updateComposerUponLastMessage", "skip2");
            return false;
        }

        if (messageInfo.equals(mLastMessage)) {
            Logger.trace(TAG, "updateComposerUponLastMessage", "skip3");
            return false;
        }

        mLastMessage = messageInfo;

        boolean needChoiceUI = false, needTextUI;

        String requestType = ChoiceResponseCell.checkRequestType(messageInfo);
        if (InputRequestCell.isType(messageInfo)) {
            needChoiceUI = ChoiceResponseCell.isChoiceButtonType(requestType);
        }

        Logger.trace(TAG, "updateComposerUponLastMessage", needChoiceUI, requestType);

        // This method only ever turns text input on. For example, in DEFAULT mode a choice-button
        // request gives needTextUI false, so nothing changes, while in GAME mode text input is
        // never shown from here.
        if (MODE_GAME == mMode) {
            needTextUI = false;
        } else {
            needTextUI = !needChoiceUI;
        }

        if (needTextUI) {
            enableTextInput(needTextUI, null);
        }
        return true;
    }

    @Override
    public boolean backKeyPressed() {
        if (null != mTalkComposer) {
            mTalkComposer.hide();
            mTalkComposer = null;
            return true;
        }

        if (null != mTextComposer && mTextComposer.disableKeyboard()) {
            return true;
        }

        return false;
    }

    /*=====================================================
                      Choice Btn Block
    =====================================================*/
    private void newChoiceInstance(MessageInfo messageInfo) {
        // The message is recorded as pending before the commit. If safeCommit does not succeed, it
        // stays pending, so onAsleep can save it and onAwake can retry it.
        FirebaseChoiceFragment choice = FirebaseChoiceFragment.newInstance(messageInfo, mChoiceResponse);
        mNextChoiceMessage = messageInfo;
        boolean newUI = safeCommit(R.id.choice_anchor,
                choice,
                R.anim.slide_in_bottom_long, R.anim.slide_out_bottom_long);
        if (newUI) {
            Logger.trace(TAG, "newChoiceInstance", "new choice...");
            mNextChoiceMessage = null;
            mCurrentChoice = choice;
        }
    }

    /**
     * Shows a new choice panel or hides the current one and drops any pending choice. In both
     * cases lis runs synchronously afterward with a null Animation, which is how the next step of
     * a UI switch is chained.
     */
    private void enableChoice(boolean needChoiceUI, MessageInfo messageInfo, Animation.AnimationListener lis) {
        Logger.trace(TAG, "enableChoice", needChoiceUI);
        if (needChoiceUI) {
            newChoiceInstance(messageInfo);
            if (null != lis) {
                lis.onAnimationEnd(null);
            }
        } else {
            mNextChoiceMessage = null;
            if (null != mCurrentChoice) {
                mCurrentChoice.hide();
            }
            if (null != lis) {
                lis.onAnimationEnd(null);
            }
        }

    }

    /**
     * When invoked, hides the choice panel with no follow-up callback.
     */
    private Animation.AnimationListener mDisableChoiceInput = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            enableChoice(false, null, null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /*=====================================================
                      Talk Block
    =====================================================*/

    private void newTalkInstance(MessageInfo messageInfo) {
        // A target sender containing "firebase" gets a TextSender bound to this conversation, and
        // any other sender comes from SenderFactory. With no conversation id or an empty target
        // sender, the sender stays null.
        Sender textSender = null;
        if (null != mConversationId && !TextUtils.isEmpty(mTargetSender)) {
            if (mTargetSender.contains("firebase")) {
                textSender = new TextSender().setConversationId(mConversationId);
            } else {
                textSender = SenderFactory.createTextSender(mTargetSender);
            }
        }
        TalkComposer talkComposer = TalkComposer.newInstance()
                .setConversationId(mConversationId)
                .setData(messageInfo)
                .setTextSender(textSender);

        boolean newUI = safeCommit(R.id.talk_anchor,
                talkComposer,
                R.anim.slide_in_bottom_long, R.anim.slide_out_bottom_long);
        // mTalkComposer is set only when the commit succeeds. Its send button closes the panel and
        // clears the field, which is the state backKeyPressed checks.
        if (newUI) {
            Logger.trace(TAG, "newTalkInstance", "new choice...");
            mTalkComposer = talkComposer;
            mTalkComposer.setSendClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTalkComposer.hide();
                    mTalkComposer = null;
                }
            });
        }
    }

    /*=====================================================
                      Text Input Block
    =====================================================*/
    private Animation.AnimationListener mEnableTextInput = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            enableTextInput(true, null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * When invoked, hides the text input with no follow-up callback.
     */
    private Animation.AnimationListener mDisableTextInput = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            enableTextInput(false, null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Always returns true.
     */
    private boolean enableTextInput(boolean needInputUI, Animation.AnimationListener lis) {
        // Fast path: the composer already exists and the requested state matches, so only the
        // visibility is corrected, without animation, and lis runs synchronously. Until
        // prepareTextInput's posted commit succeeds, mTextComposer is null and every call takes
        // the animated path.
        if (null != mTextComposer && mTextInputEnabled == needInputUI) {
            Logger.trace(TAG, "enableTextInput1", needInputUI);
            int oldVisibility = mMainComposer.getVisibility();
            if (needInputUI && (oldVisibility != View.VISIBLE)) {
                mMainComposer.setVisibility(View.VISIBLE);
            } else if (!needInputUI && (oldVisibility != View.GONE)) {
                mMainComposer.setVisibility(View.GONE);
            }
            if (null != lis) {
                lis.onAnimationEnd(null);
            }
        } else {
            Logger.trace(TAG, "enableTextInput2", needInputUI);
            Animation anim;
            if (needInputUI) {
                // The view is made visible before the fade-in so the animation can be seen. The
                // TextComposer is created lazily the first time the fade-in finishes.
                mMainComposer.setVisibility(View.VISIBLE);
                anim = ComposerAnimationSet.fadeInSlideInBottomAnimation();
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (null == mTextComposer) {
                            prepareTextInput();
                        }

                        if (null != lis) {
                            // lis runs 300 ms after the animation ends, which gives a short pause
                            // before the next panel appears.
                            mRootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.trace(TAG, "enableTextInput", "onAnimationEnd");
                                    lis.onAnimationEnd(null);
                                }
                            }, 300L);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mMainComposer.startAnimation(anim);
            } else {
                // Hiding also dismisses the keyboard. The view becomes GONE only when the fade-out
                // ends, so its space is held until then.
                mMainComposer.setVisibility(View.INVISIBLE);
                if (null != mTextComposer) {
                    mTextComposer.disableKeyboard();
                }

                anim = ComposerAnimationSet.fadeOutSlideOutBottomAnimation();
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMainComposer.setVisibility(View.GONE);
                        if (null != lis) {
                            mRootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.trace(TAG, "enableTextInput", "onAnimationEnd");
                                    lis.onAnimationEnd(null);
                                }
                            }, 300L);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mMainComposer.startAnimation(anim);
            }
            // The state is recorded now, before either animation finishes, so a repeated request
            // with the same value goes to the fast path.
            mTextInputEnabled = needInputUI;
        }

        return true;
    }

    /**
     * Dismisses the keyboard before passing the click to the host's camera listener. It is
     * attached only when the camera was enabled.
     */
    private View.OnClickListener mCameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mTextComposer.disableKeyboard();
            if (null != mCameraToolClickListener) {
                mCameraToolClickListener.onClick(view);
            }
        }
    };

    private void prepareTextInput() {
        // Uses the same sender choice as newTalkInstance: a TextSender for target senders
        // containing "firebase", SenderFactory for the rest, and null without a conversation id or
        // target sender.
        Sender textSender = null;
        if (null != mConversationId && !TextUtils.isEmpty(mTargetSender)) {
            if (mTargetSender.contains("firebase")) {
                textSender = new TextSender().setConversationId(mConversationId);
            } else {
                textSender = SenderFactory.createTextSender(mTargetSender);
            }
        }

        Logger.trace(TAG, "prepareTextInput", mTargetSender, textSender);

        final TextComposer composer = TextComposer.newInstance();
        if (null != mConversationId) {
            composer.setConversationId(mConversationId);
        }

        composer.setTextSender(textSender);

        if (mEnableCamera) {
            composer.setCameraClickListener(mCameraClickListener);
        }
        if (MODE_GAME == mMode) {
            composer.enableGameMode();
        }

        if (null != mSendButtonClickListener) {
            composer.setSendClickListener(mSendButtonClickListener);
        }

        // The commit is posted to the root view's queue, and mTextComposer is set only when
        // safeCommit reports success. Until then, enableTextInput still sees no composer.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                boolean ret = safeCommit(R.id.text_input_tool_anchor, composer);
                if (ret) {
                    mTextComposer = composer;
                }
            }
        });
    }

    /**
     * Drives the two glow images behind the bot button. A breath dips and restores the blue glow,
     * then fades both glows out, and mIsBreathing blocks overlapping runs.
     */
    private static class BotBreathController {
        private ImageView mBotBreathBlue;
        private ImageView mBotBreathCyan;
        private boolean mIsBreathing;

        public BotBreathController(View container) {
            mBotBreathBlue = (ImageView) container.findViewById(R.id.bot_breath_blue);
            mBotBreathCyan = (ImageView) container.findViewById(R.id.bot_breath_cyan);
        }

        public void botBreath() {
            botBreath(0);
        }

        /**
         * Calls made while a breath is running are ignored. A repeatCount of zero or less gives a
         * single cycle.
         */
        public void botBreath(int repeatCount) {
            if (mIsBreathing) {
                return;
            }

            // The value runs from 2 to 0 over 1600 ms and is folded into an alpha that goes from 1
            // down to 0 and back to 1. For example, 1.5 gives 0.5, 1 gives 0, and 0.5 gives 0.5
            // again. The cyan glow stays at 1 during this phase.
            ValueAnimator anim = ValueAnimator.ofFloat(2f, 0f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    float alpha;
                    if (1f <= value) {
                        alpha = value - 1f;
                    } else {
                        alpha = 1f - value;
                    }
                    mBotBreathBlue.setAlpha(alpha);
                }
            });

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The flag is raised when the animator starts, and both glows are reset to
                    // fully opaque so that every breath begins from the same state.
                    mIsBreathing = true;
                    mBotBreathBlue.setAlpha(1f);
                    mBotBreathCyan.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // This runs after all repeats have finished, so the fade-out happens once per
                    // call and not once per cycle.
                    botBreathOut();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            anim.setDuration(1600L);
            if (repeatCount > 0) {
                anim.setRepeatCount(repeatCount);
            }
            anim.start();
        }

        private void botBreathOut() {
            // Fades both glows from 1 to 0 over 800 ms. Only when this finishes is mIsBreathing
            // cleared, which allows the next breath.
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    mBotBreathBlue.setAlpha(value);
                    mBotBreathCyan.setAlpha(value);
                }
            });

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsBreathing = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            anim.setDuration(800L);
            anim.start();
        }
    }

    /**
     * Used as the follow-up for hiding text input in GAME and TUTORIAL modes, so the choice panel
     * for the held message appears only after text input has been hidden.
     */
    private class EnableChoiceHandler implements Animation.AnimationListener {
        private MessageInfo mChoice;

        public EnableChoiceHandler(MessageInfo messageInfo) {
            mChoice = messageInfo;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            enableChoice(true, mChoice, null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
}
