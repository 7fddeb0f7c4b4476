/*
 * Shows one conversation: a Realm-backed message list, a composer child fragment, and toolbar
 * overlays for unread count, mute state, bot status, typing dots and a bot bubble. onCreateView
 * reads the conversation id and type and binds views. onActivityCreated loads the cached list
 * entry, waits for its status info, then calls setupConversation either directly or from
 * sync-handler callbacks. setupConversation takes a game or a friend path; each fetches identity
 * data asynchronously before building the composer, adapter, mute state and live subscriptions.
 * MessageUpdateHandler reacts to adapter changes, and onDestroyView reverses the registrations.
 */
package me.selledex.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.selledex.FirebaseMessagingHandler;
import me.selledex.R;
import me.selledex.UrlClickEvents;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.MuteListSync;
import me.selledex.broadcast.SettingsController;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.conversation.LayoutCell;
import me.selledex.conversation.PersonalConversation;
import me.selledex.cache.ConversationCache;
import me.selledex.cropper.ImageCropper;
import me.selledex.listener.MessageUpdateListener;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.BlockListReq;
import me.selledex.firebase.model.BotInfo;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.InputChoiceData;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.MuteListReq;
import me.selledex.firebase.model.PopupInfo;
import me.selledex.firebase.model.ReportMessageInfo;
import me.selledex.firebase.model.RichMediaRequestInfo;
import me.selledex.firebase.model.SchoolUserInfo;
import me.selledex.firebase.model.SelectorUserInfo;
import me.selledex.firebase.model.TopicSubscriptionInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.firebase.sync.AvatarUpdateHandler;
import me.selledex.firebase.sync.BotInfoLoader;
import me.selledex.firebase.sync.ConversationPopupUpdateHandler;
import me.selledex.firebase.sync.ConversationStatusWatcher;
import me.selledex.firebase.sync.CustomNameUpdateHandler;
import me.selledex.firebase.sync.GameGrantsSync;
import me.selledex.fragments.diary.DiaryFragment;
import me.selledex.fragments.messagecomposer.ComposerAnimationSet;
import me.selledex.fragments.messagecomposer.MessageComposerFragment;
import me.selledex.fragments.popup.GameIntroFragment;
import me.selledex.fragments.popup.UserSelectorFragmentV2;
import me.selledex.fragments.popup.UserSelectorFragmentV3;
import me.selledex.fragments.popup.UserSelectorSchoolFragment;
import me.selledex.fragments.tutorial.TapBotTutorial;
import me.selledex.model.ConversationFactory;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.realm.model.RlmMsgListOffline;
import me.selledex.realm.sync.ConversationResultsWatcher;
import me.selledex.realm.sync.ConversationSync;
import me.selledex.realm.sync.DiarySync;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.realm.sync.RealmSyncHandler;
import me.selledex.realm.sync.SyncHandlerFactory;
import me.selledex.sender.RlmChoiceSender;
import me.selledex.sender.RlmPictureSender;
import me.selledex.sender.RlmTextSender;
import me.selledex.sender.SenderFactory;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.ImageLoader;
import me.selledex.util.KeyboardHelper;
import me.selledex.util.LocationHelper;
import me.selledex.util.Logger;
import me.selledex.util.PermissionHelper;
import me.selledex.util.ResponseCommandParser;
import me.selledex.util.SharedPrefs;
import me.selledex.util.TimeUtil;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.LongTextClickListener;
import me.selledex.view.adapter.BaseMessageAdapter;
import me.selledex.view.adapter.OnboardingAdapter;
import me.selledex.view.adapter.PersonalAdapter;
import me.selledex.view.adapter.GameThemeAdapter;
import me.selledex.view.adapter.GameTopicAdapter;
import me.selledex.view.cell.CellFactory;
import me.selledex.view.cell.MessageCellChoices;
import me.selledex.view.cell.firebasemessage.ChoiceResponseCell;
import me.selledex.view.cell.firebasemessage.DiaryCell;
import me.selledex.view.cell.firebasemessage.EmojiTextHandler;
import me.selledex.view.cell.firebasemessage.HiddenCell;
import me.selledex.view.cell.firebasemessage.InputRequestCell;
import me.selledex.view.cell.firebasemessage.InputRequestWithRichMediaLinkCell;
import me.selledex.view.cell.firebasemessage.InputResponseCell;
import me.selledex.view.cell.firebasemessage.PictureCell;
import me.selledex.view.cell.firebasemessage.RichMediaCellType0;
import me.selledex.view.cell.firebasemessage.RichMediaCellType1;
import me.selledex.view.cell.firebasemessage.RichMediaInputRequestCell;
import me.selledex.view.cell.firebasemessage.SystemCell;
import me.selledex.view.cell.firebasemessage.TextCell;
import me.selledex.view.cell.firebasemessage.TextWithRichMediaLinkCell;
import me.selledex.view.recyclerview.MessageListRecyclerView;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * The fragment runs in one of two modes chosen by mIsInternal. Internal mode calls
 * setupConversation as soon as the status info arrives and shows an unread counter for other
 * conversations. The other mode starts a RealmSyncHandler and reruns setupConversation on each of
 * its sync callbacks. Many fields are filled late by the asynchronous setup chain, so much of the
 * listener code checks mConversation, mAdapter, mBotInfo, mGameInfo or mComposerFragment for null
 * first. The game and friend setup callbacks return early once their identity field is set.
 */
public class RlmConversationFragment<RLMOBJ extends RealmObject> extends BaseFragment {
    public static final String TAG = "RlmConversationFragment";
    /**
     * Bundle keys shared by the arguments and the saved state; the conversation id travels beside
     * them under the literal key "conversation_id". KEY_IS_INTERNAL is only written by
     * onSaveInstanceState, because newInstance keeps the flag in a field rather than in the
     * arguments.
     */
    public static final String KEY_C_TYPE = "c_type";
    public static final String KEY_IS_INTERNAL = "key_is_internal";
    /**
     * Milliseconds that must pass between two bot summons. onHandleBotClick drops a click when now
     * minus mLastBotSummon is 2000 or less. With the last summon at t=10000, a click at t=12000 is
     * dropped and one at t=12001 goes through.
     */
    private static final int MAX_BOT_CLICK_WAIT = 2000;
    // Views
    private View mRootView;
    private View mToolBar;
    private TextView mToolBarText;
    private TextView mToolBarLeftIndicator;
    private ImageButton mBtnBack;
    private ImageButton mBtnMore;
    private ImageButton mBtnScrollDown;
    private View mToolBarShadow;
    private MessageListRecyclerView mListView;
    private TextView mConversationStatus;
    private ImageView mSilentIndicator;
    private ImageView mThemeBackground;
    private SwipeRefreshLayout mSwipeContainer;
    private TextView mMessageDatetime;
    private View mBotMessage;
    private EmojiTextViewExt mEmjTvBotMessage;
    private TextView mAlphaUserId;
    private TextView mAlphaConversationId;
    private View mChoiceHighlight;
    private View mConversationTyping;
    // typing indicators
    private View mTyping1;
    private View mTyping2;
    private View mTyping3;
    /**
     * Bounce animators started by animateTypingBounce, one per dot. cancelTypingBounce cancels and
     * clears them before a new set starts and again in onDestroyView, so infinitely repeating
     * animators do not pile up across repeated typing events.
     */
    private List<ObjectAnimator> mTypingAnimators = new ArrayList<>();
    // Members
    private String mConversationId;
    /**
     * Guards the three selector launchers, so a second hidden selector message cannot open another
     * selector while one is up. It is set when a selector opens and cleared only inside that
     * selector's item callback.
     */
    private boolean mIsSelecting;
    /**
     * Becomes true at the first scroll state change and is not reset here. Until then every append
     * at the newest row scrolls to the bottom; afterwards onMessageAppend scrolls only when the
     * user is within four rows of the end.
     */
    private boolean mHasTouchScrolled;
    /**
     * Chooses between the unread-counter mode and the sync-handler mode. It comes from newInstance
     * on a fresh start and from the saved state after recreation.
     */
    private boolean mIsInternal;
    /**
     * Set by the composer's bot button and by the test senders, and not cleared here.
     * onMessageAppend acts on hidden selector messages only while it is true, so no selector opens
     * before the user has touched the bot in this fragment.
     */
    private boolean mIsBotTouched;
    /**
     * Set first thing in onDestroyView and read by the delayed tutorial runnable, which may fire
     * after the view is gone.
     */
    private boolean mIsDestroyed;
    private DiarySync mDiaryHandler = new DiarySync();
    /**
     * mTutorialComponents lists tutorial anchors still awaited. onHandleTutorial moves an id out
     * of it and adds that anchor's screen rectangle to mTutorialLocations. The tap-bot tutorial is
     * scheduled only when the pending list is empty, that is, once every registered anchor has
     * reported a non-empty rectangle.
     */
    private List<String> mTutorialComponents = new ArrayList<>();
    private List<LayoutCell> mTutorialLocations = new ArrayList<>();
    /**
     * mConversationInfo and mStatusInfo are filled in onActivityCreated before any setup runs.
     * mGameInfo and mUserIdentity are set by the first game or friend identity result, and they
     * double as the guards against repeated setup.
     */
    private ConversationListInfo mConversationInfo;
    private ConversationListStatusInfo mStatusInfo;
    private GameInfo mGameInfo;
    private UserIdentity mUserIdentity;
    /**
     * Comes from the game info on the game path or from BotInfoLoader on the friend path.
     * setupAdapter needs it for the cell bot ids.
     */
    private BotInfo mBotInfo;
    private ConversationItem mConversation;
    /**
     * Used only when mIsInternal is false. It is created in onActivityCreated once status info
     * arrives, then stopped and dropped in onDestroyView.
     */
    private RealmSyncHandler mLsSyncHandler;
    private MessageComposerFragment mComposerFragment;
    private boolean mIsSilentConversation;
    private PopupMenu mPopupMenu;
    private String mCType;
    /**
     * Holds the file path of the pending camera shot. CommonUtil.takePhoto receives the reference
     * to fill it, and onFragmentResult reads it back when the result for 1025 arrives; an empty
     * value makes that result send nothing.
     */
    private AtomicReference<String> mCameraShot = new AtomicReference<>(null);
    /**
     * Handles a pick inside a rich media input request. First the request message is pushed back
     * into the local store through a handler for its conversation. Then the pick is sent as a
     * hidden result, with the message re-parsed from its JSON and the chosen item parsed from
     * tag.getChosen(). Each step is skipped on its own when the factory returns null for mCType.
     */
    private MessageCellChoices.MessageChoiceListener<RichMediaRequestInfo> mOnRichMediaChoiceListener =
            new MessageCellChoices.MessageChoiceListener<RichMediaRequestInfo>() {
                @Override
                public void onChoice(View view, int position, MessageInfo message, int index, RichMediaRequestInfo tag) {
                    MessageListHandler l = SyncHandlerFactory.createHandlerWithId(mCType, message.getConversationID());
                    if (null != l) {
                        l.pushMessage(message, null, true);
                    }

                    RlmTextSender sender = SenderFactory.createTextSender(mCType);
                    if (null != sender) {
                        sender.sendHiddenRichMediaInputResult(MessageInfo.fromJson(message.toJson()),
                                InputChoiceData.fromJson(tag.getChosen()));
                    }
                }
            };
    /**
     * Runs when the theme background image is ready, or directly for the gradient theme in
     * setBackground. It clears the toolbar background and swaps to white icons and dark-theme text
     * so they read over the image. It then fetches game info again to put the game title in the
     * toolbar; a fetch error leaves the title unchanged. onResourceError hides the background view
     * and keeps the default toolbar.
     */
    private ImageLoader.LoadListener mThemeLoadListener = new ImageLoader.LoadListener() {
        @Override
        public void onResourceReady() {
            Logger.trace(TAG, "onResourceReady");
            mToolBar.setBackground(null);
            mBtnBack.setImageResource(R.drawable.ic_action_back_white);
            mBtnMore.setImageResource(R.drawable.icon_more_white);
            mSilentIndicator.setImageResource(R.drawable.icon_mute_white);
            int textColor = mContext.getResources().getColor(R.color.text_primary_dark);
            mToolBarText.setTextColor(textColor);
            mToolBarLeftIndicator.setTextColor(textColor);
            mConversationStatus.setTextColor(textColor);

            ((GameConversation)mConversation).fetchGameInfo(new Interface.Callback<GameInfo>() {
                @Override
                public void onGetResult(GameInfo responseInfo) {
                    mToolBarText.setText(responseInfo.getTitle());
                }

                @Override
                public void onGetError(int error) {}
            });
        }

        @Override
        public void onResourceError() {
            mThemeBackground.setVisibility(View.GONE);
        }
    };
    // Rich media
    private RlmPictureSender mPictureSender;
    private ChoiceResponseCell mResponseCellFactory;
    /**
     * Opens the photo source dialog. That dialog reports the chosen button's string resource id as
     * which, not a button index, which is why the branches compare against R.string ids. Gallery
     * goes through the image picker; camera has takePhoto store its target path in mCameraShot.
     */
    private View.OnClickListener mCameraToolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PickPhotoAlertDialogFragment.newInstance()
                    .setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (R.string.pick_photo_Gallery == which) {
                                CommonUtil.pickImageWithPicker(RlmConversationFragment.this);
                            } else if (R.string.pick_photo_camera == which) {
                                CommonUtil.takePhoto(RlmConversationFragment.this, mCameraShot);
                            }
                        }
                    })
                    .show(getFragmentManager(), PickPhotoAlertDialogFragment.TAG);
        }
    };
    /**
     * Starts at construction time, so a bot click within 2000 ms of the fragment being created is
     * also dropped by onHandleBotClick.
     */
    private long mLastBotSummon = System.currentTimeMillis();
    /**
     * The composer's bot button summons the bot and marks it as touched, which lets later hidden
     * selector messages open their selector. The flag is set even when the throttle drops the
     * summon.
     */
    private MessageComposerFragment.OnBotClickListener mBotToolClickListener = new MessageComposerFragment.OnBotClickListener() {
        @Override
        public void onBotClicked(BotInfo bot) {
            onHandleBotClick(bot);
            mIsBotTouched = true;
        }
    };
    /**
     * Handles a tap on a choice in the composer's response cells. ResponseCommandParser decides
     * from the display value and tag whether the choice carries a local command. For a numbered
     * command onCommand runs; otherwise onUnknownCommand receives the value to send.
     */
    private CellFactory.CellChoiceListener<MessageInfo> mChoiceListener = new CellFactory.CellChoiceListener<MessageInfo>() {
        @Override
        public void onChoice(final View view, final MessageInfo message, final int pos, String displayValue, String action, String tag, final Object itemTag) {
            ResponseCommandParser.dispatch(mContext, displayValue, tag, new ResponseCommandParser.CommandListener() {
                @Override
                public void onCommand(int command) {
                    Logger.trace(TAG, "onCommand", command);
                    // Command numbers map as follows. 0 opens the tool shop popup and 1 fetches
                    // the location for this choice. 2 to 7 subscribe and unsubscribe the bar,
                    // school and gift Firebase topics in pairs. 8 and 9 subscribe and unsubscribe
                    // the backend topic named by action. Other numbers do nothing locally.
                    switch (command) {
                        case 0:
                            onCommandGotoStore();
                            break;
                        case 1:
                            onCommandGetLocation(itemTag);
                            break;
                        case 2:
                            FirebaseMessagingHandler.subscribeTopic(FirebaseMessagingHandler.getBarTopic());
                            break;
                        case 3:
                            FirebaseMessagingHandler.unsubscribeTopic(FirebaseMessagingHandler.getBarTopic());
                            break;
                        case 4:
                            FirebaseMessagingHandler.subscribeTopic(FirebaseMessagingHandler.getSchoolTopic());
                            break;
                        case 5:
                            FirebaseMessagingHandler.unsubscribeTopic(FirebaseMessagingHandler.getSchoolTopic());
                            break;
                        case 6:
                            FirebaseMessagingHandler.subscribeTopic(FirebaseMessagingHandler.getGiftTopic());
                            break;
                        case 7:
                            FirebaseMessagingHandler.unsubscribeTopic(FirebaseMessagingHandler.getGiftTopic());
                            break;
                        case 8:
                            // Commands 8 and 9 need a topic name in action, and nothing is posted
                            // when it is empty. The request carries the account id and the stored
                            // push token; both outcomes are only logged.
                            if (!TextUtils.isEmpty(action)) {
                                BackendApi.postTopicSubscribe(new TopicSubscriptionInfo().setUserID(SettingsController.getInstance().getAccountId())
                                        .setToken(SharedPrefs.getPushToken(mContext))
                                        .setAndroidTopic(action), new BackendApi.ResultCallback<ServerResult>() {
                                    @Override
                                    public void onResult(ServerResult result) {
                                        Logger.trace(TAG, "onCommand", result.toJson());
                                    }

                                    @Override
                                    public void onError(int code, String error) {
                                        Logger.debug(TAG, "onCommand", code);
                                    }
                                });
                            }
                            break;
                        case 9:
                            if (!TextUtils.isEmpty(action)) {
                                BackendApi.postTopicUnsubscribe(new TopicSubscriptionInfo().setUserID(SettingsController.getInstance().getAccountId())
                                        .setToken(SharedPrefs.getPushToken(mContext))
                                        .setAndroidTopic(action), new BackendApi.ResultCallback<ServerResult>() {
                                    @Override
                                    public void onResult(ServerResult result) {
                                        Logger.trace(TAG, "onCommand", result.toJson());
                                    }

                                    @Override
                                    public void onError(int code, String error) {
                                        Logger.debug(TAG, "onCommand", code);
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                    // Also runs after every handled command, so a command choice is sent as an
                    // input response too whenever a choice sender exists.
                    onUnknownCommand(tag);
                }

                @Override
                public void onUnknownCommand(String value) {
                    // mChoiceSender exists only after setupComposer. The tapped view is disabled
                    // only when sendInputResponse reports success, so a choice whose send returns
                    // false stays tappable for another try.
                    if (mChoiceSender == null) {
                        return;
                    }

                    if (mChoiceSender.sendInputResponse(mConversationId,
                            SettingsController.getInstance().getAccountId(),
                            message, pos, value, itemTag)) {
                        view.setEnabled(false);
                    }
                }
            });
        }
    };
    /**
     * One location callback is reused for every lookup. onCommandGetLocation updates its
     * conversation id and type before each connect, and its tag when one is given.
     */
    private OnLocationRes mLocationListener = new OnLocationRes();
    private LocationHelper mGetLocationHelper;
    private String mLastSeenMessageID;
    /**
     * Created in setupComposer from mCType. It is null before that, and also when the factory has
     * no sender for the type.
     */
    private RlmChoiceSender mChoiceSender;
    private MessageUpdateHandler mMessageUpdateListener = new MessageUpdateHandler();
    /**
     * Watches the pending input request for this conversation; watching starts in
     * onMessageDatasetUpdated after the first dataset. The composer gets the first pending entry,
     * or a blank MessageInfo when the results are empty, so its choice UI follows the store.
     * Nothing happens before mComposerFragment exists.
     */
    private ConversationResultsWatcher mRlmPendingRequestMessage = new ConversationResultsWatcher(new CollectionChangeListener<PendingRequestMessage>() {
        @Override
        public void onDataSetChanged(RealmResults<PendingRequestMessage> dataset) {
            if (0 ==dataset.size()) {
                onHandleRequestMsg(new MessageInfo());
            } else {
                onHandleRequestMsg(new MessageInfo(dataset.get(0)));
            }
        }

        private void onHandleRequestMsg(MessageInfo requestMsg) {
            if (null != mComposerFragment) {
                Logger.trace(TAG, "onHandleRequestMsg");
                mComposerFragment.updateComposerChoice(requestMsg);
            }
        }

        public void onDataSetError(int errno) {}

        @Override
        public void onDataAdded(int position, int itemCount) {}

        @Override
        public void onDataRemoved(int position, int itemCount) {}

        @Override
        public void onDataChanged(int position, int itemCount) {}
    });
    private boolean mIsWeeklyRoo;
    private String mLastTypingState;
    /**
     * Jumping to the newest message also fades the button away, since the user is now at the
     * bottom.
     */
    private View.OnClickListener mOnScrollDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListView.scrollToLatest(true);
            enableBtnScrollDown(false);
        }
    };
    /**
     * Shows the date of the messages being scrolled past. Each call cancels the pending hide and
     * reposts it 3000 ms later, so the label stays up while dates keep arriving. The text and
     * fade-in change only when the formatted date differs from the previous one. Scrolling within
     * one day just extends the timer; crossing to another day sets the new text and fades the
     * label in if it was not visible.
     */
    private MessageListRecyclerView.MessageDateChangeListener messageDateChange = new MessageListRecyclerView.MessageDateChangeListener() {
        // Last formatted date shown. It starts null, so the first call counts as a change.
        private String mPrevMessageDateTime;
        @Override
        public void onMessageDateChange(long timestamp) {
            mMessageDatetime.removeCallbacks(mDismissMessageDateTime);
            String msgDate = TimeUtil.formatDateOnly(mContext, timestamp);
            if (!msgDate.equals(mPrevMessageDateTime)) {
                mMessageDatetime.setText(msgDate);
                mPrevMessageDateTime = msgDate;
                final int visible = mMessageDatetime.getVisibility();
                if (View.VISIBLE != visible) {
                    mMessageDatetime.clearAnimation();
                    if (View.VISIBLE != mMessageDatetime.getVisibility()) {
                        mMessageDatetime.setVisibility(View.VISIBLE);
                    }

                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setFillAfter(true);
                    mMessageDatetime.startAnimation(alphaAnimation);
                }
            }

            mMessageDatetime.postDelayed(mDismissMessageDateTime, 3000);
        }
    };
    /**
     * Fades the date label out over 300 ms and marks it GONE only when the fade ends; fillAfter
     * keeps it transparent until then.
     */
    private Runnable mDismissMessageDateTime = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    mMessageDatetime.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            mMessageDatetime.startAnimation(alphaAnimation);
        }
    };
    /**
     * Called as the reading position moves. The scroll-down button is animated only when its
     * visibility must change, so repeated reports in the same state do not restart the fade.
     */
    private MessageListRecyclerView.ViewingRangeListener mViewingRangeListener = new MessageListRecyclerView.ViewingRangeListener() {
        @Override
        public void onReadingHistoryRange(boolean isOutOfScreenBottom) {
            int target = (isOutOfScreenBottom) ? View.VISIBLE : View.GONE;
            if (target != mBtnScrollDown.getVisibility()) {
                enableBtnScrollDown(isOutOfScreenBottom);
            }
        }
    };
    private UrlClickEvents.OnUrlClickListener mOnUrlClickedListener = new UrlClickEvents.OnUrlClickListener() {
        @Override
        public void onClickURL(String url) {
            onHandleUrlClicked(url);
        }
    };
    /**
     * Long presses on the text, input request and input response cells, and on the text of the
     * rich link cells, all arrive here and open the text option dialog.
     */
    private LongTextClickListener mOnLongClickTextCellListener = new LongTextClickListener() {
        @Override
        public void onLongTextClick(View view, MessageInfo message, boolean isMe) {
            // The cells report whether the message is the user's own; a long press on a message
            // is never a click on the bot, so the user's failed messages offer resend and delete.
            onHandleLongClickTextCell(view, message, false);
        }
    };
    // firebase async sync handlers
    private CustomNameUpdateHandler mNameUpdateListener = new CustomNameUpdateHandler(new CustomNameUpdateHandler.NameListener() {
        // A custom name or avatar change can affect any row, so every row of the adapter is
        // rebound. These handlers are subscribed only for game conversations.
        @Override
        public void onNameUpdate(HashMap mapping) {
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
        }
    });
    private AvatarUpdateHandler mAvatarUpdateListener = new AvatarUpdateHandler(new AvatarUpdateHandler.AvatarListener() {
        @Override
        public void onAvatarUpdate(HashMap mapping) {
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
        }
    });
    /**
     * Receives MQTT events for this conversation after registerFirebaseUpdateListener subscribes
     * it. Typing toggles the dot indicator, bot status replaces the status line, and a bot message
     * fills the bubble above the composer; an empty message hides the bubble.
     */
    private MqttController.ConversationEventListener mConversationStatusListener = new MqttController.ConversationEventListener() {
        @Override
        public void onTyping(boolean enable) {
            Logger.trace(TAG, "onTyping", enable);
            enableTypingStatus(enable);
        }

        @Override
        public void onBotStatus(String status) {
            Logger.trace(TAG, "onBotStatus", status);
            // The status is kept so onHandleBotClick and later calls can show it again;
            // showStatusText shows mLastTypingState instead whenever that is non-empty.
            mLastStatusMessage = status;
            showStatusText(mLastStatusMessage, mLastTypingState);
        }

        @Override
        public void onBotMessage(String message) {
            Logger.trace(TAG, "onBotMessage", message);
            showBotMessage(message, false);
        }

    };
    private String mLastStatusMessage;
    /**
     * Decides whether a grant update earns a popup, and only bot conversations qualify. For the
     * bot's own conversation type, the popup is shown only in alpha or staging builds and uses the
     * grant's reward avatar. For games, it is shown when the grant's game type equals the loaded
     * game's type.
     */
    private GameGrantsSync mGameGrantsSyncListener = new GameGrantsSync(new GameGrantsSync.GameGrantsListener() {
        @Override
        public void onHandleGrantsUpdate(UserIdentityGrants grants) {
            if (!isBotConversation()) {
                return;
            }

            boolean shouldShowGrantsPopup = false;
            GameInfo gameInfo = null;
            String cType = mConversation.getType();
            if (ConversationFactory.isMyRoo(cType)) {
                if (BuildConfigUtil.isAlphaOrStaging()) {
                    gameInfo = new GameInfo().setAvatarUrl(grants.getRewardAvatarUrl());
                    shouldShowGrantsPopup = true;
                }
            } else {
                gameInfo = mGameInfo;
                shouldShowGrantsPopup = grants.getGameType().equals(gameInfo.getType());
            }
            if (shouldShowGrantsPopup) {
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryGameGrantsPopupAction.getIntent(true, gameInfo, grants));
            }
        }
    });
    /**
     * A pending tool request in a bot conversation becomes a popup broadcast, with this
     * conversation's id written into the popup info.
     */
    private ConversationPopupUpdateHandler mGameToolPopupListener = new ConversationPopupUpdateHandler(new ConversationPopupUpdateHandler.PopupListener() {
        @Override
        public void onPendingRequest(PopupInfo info) {
            if (!isBotConversation()) {
                return;
            }

            LocalBroadcasts.getInstance().send(mContext,
                    LocalBroadcasts.PrimaryToolInActionPopupAction.getIntent(true, info.setConversationID(mConversationId)));
        }
    });
    /**
     * Unread counter for the back button in internal mode, fed by a query that excludes this
     * conversation. Each change recounts the whole result set. Entries with unread counts 2, 0 and
     * 3 show "5", and a total of 0 or less hides the indicator. Counting waits until the first
     * full result set arrives.
     */
    private ConversationSync mRlmSyncUnreadListener = new ConversationSync(new CollectionChangeListener<LastMsgPreviewEntity>() {
        private RealmResults<LastMsgPreviewEntity> mResults;
        @Override
        public void onDataSetChanged(RealmResults<LastMsgPreviewEntity> dataset) {
            mResults = dataset;
            onUpdateUnreadCount();
        }

        @Override
        public void onDataAdded(int position, int itemCount) {
            onUpdateUnreadCount();
        }

        @Override
        public void onDataChanged(int position, int itemCount) {
            onUpdateUnreadCount();
        }

        private void onUpdateUnreadCount() {
            if (null == mResults) {
                return;
            }

            int counter = 0;
            for (LastMsgPreviewEntity data : mResults) {
                counter += data.getUnreadCount();
            }

            if (counter <= 0) {
                mToolBarLeftIndicator.setVisibility(View.GONE);
            } else {
                mToolBarLeftIndicator.setVisibility(View.VISIBLE);
                mToolBarLeftIndicator.setText(String.valueOf(counter));
            }
        }

        @Override
        public void onDataRemoved(int position, int itemCount) {}

        public void onDataSetError(int errno) {}
    });
    // listeners
    private LocalBroadcasts.SyncUserIdentityAction mlbcSyncUserIdentity = new LocalBroadcasts.SyncUserIdentityAction() {
        // Rebinds the visible rows when the synced identity is the friend shown here. Before
        // mUserIdentity is loaded the comparison is against null, so nothing is refreshed.
        @Override
        public void onReceive(Context context, Intent intent) {
            String userId = LocalBroadcasts.SyncUserIdentityAction.getUserId(intent);
            String id = (null != mUserIdentity) ? mUserIdentity.getIdentityID() : null;
            if (userId.equals(id)) {
                refreshScreenData();
            }
        }
    };
    /**
     * Receives the bot button's screen rectangle for the tutorial. Its TAG matches the id added to
     * mTutorialComponents in onActivityCreated, which is what lets onHandleTutorial accept it.
     */
    private LocalBroadcasts.TutorialBotButtonAction mlbcTutorialBotButton = new LocalBroadcasts.TutorialBotButtonAction() {
        public static final String TAG = "ActionTutorialBotButton";

        @Override
        public void onReceive(Context context, Intent intent) {
            Rect location = LocalBroadcasts.TutorialBotButtonAction.getLocation(intent);

            onHandleTutorial(TAG, location, R.string.tutorial_conversation_bot_button2, Gravity.TOP);
        }
    };
    /**
     * A broadcast tap on the bot button takes the same throttled path as the composer's bot
     * button, using the loaded bot info, but it does not set mIsBotTouched.
     */
    private LocalBroadcasts.TapBotButtonAction mlbcTapBotButton = new LocalBroadcasts.TapBotButtonAction() {
        public static final String TAG = "ActionTapBotButton";

        @Override
        public void onReceive(Context context, Intent intent) {
            onHandleBotClick(mBotInfo);
        }
    };
    // Adapter
    private BaseMessageAdapter mAdapter;

    /**
     * Only the arguments survive recreation. The internal flag lives in a field, so
     * onSaveInstanceState stores it and onCreateView reads it back from the saved state.
     */
    public static RlmConversationFragment newInstance(Bundle args, boolean isInternal) {
        RlmConversationFragment fragment = new RlmConversationFragment();

        fragment.setArguments(args);
        fragment.setInternal(isInternal);

        return fragment;
    }

    private RlmConversationFragment setInternal(boolean isInternal) {
        mIsInternal = isInternal;
        return this;
    }

    /**
     * Marks that a hidden weekly question should be sent. onMessageDatasetUpdated sends it once
     * after the first dataset, then clears the flag.
     */
    public RlmConversationFragment enableWeeklyRoo() {
        mIsWeeklyRoo = true;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_conversation2, container, false);

        // Saved state wins over the arguments and restores the id, type and internal flag
        // together. On a fresh start, the internal flag keeps the value newInstance put in the
        // field.
        if (savedInstanceState != null) {
            mIsInternal = savedInstanceState.getBoolean(KEY_IS_INTERNAL);
            mConversationId = savedInstanceState.getString("conversation_id");
            mCType = savedInstanceState.getString(KEY_C_TYPE);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                mConversationId = args.getString("conversation_id");
                mCType = args.getString(KEY_C_TYPE);
            }
        }

        mToolBar = mRootView.findViewById(R.id.toolbar);
        mToolBarShadow = mRootView.findViewById(R.id.toolbar_shadow);
        mToolBarText = (TextView)mRootView.findViewById(R.id.toolbar_text_left);
        mToolBarLeftIndicator = (TextView)mRootView.findViewById(R.id.toolbar_button_left_indicator);
        mConversationStatus = (TextView)mRootView.findViewById(R.id.tv_conversation_status);
        mBotMessage = mRootView.findViewById(R.id.card_bot_message);
        mEmjTvBotMessage = (EmojiTextViewExt) mBotMessage.findViewById(R.id.emjTv_message);
        mConversationTyping = mRootView.findViewById(R.id.conversation_typing);
        mTyping1 = mConversationTyping.findViewById(R.id.typing_1);
        mTyping2 = mConversationTyping.findViewById(R.id.typing_2);
        mTyping3 = mConversationTyping.findViewById(R.id.typing_3);

        mToolBarText.setVisibility(View.VISIBLE);

        mSilentIndicator = (ImageView)mRootView.findViewById(R.id.toolbar_icon_right);
        // init toolbar
        mSilentIndicator.setImageResource(R.drawable.icon_mute);
        mBtnBack = (ImageButton)mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setImageResource(R.drawable.ic_action_back);
        // Before onboarding is complete, the back button keeps the visibility the layout declares.
        // onMessageAppend shows it when the hidden unlock message arrives.
        if (SharedPrefs.isOnboardingComplete(mContext)) {
            mBtnBack.setVisibility(View.VISIBLE);
        }

        mBtnMore = (ImageButton)mRootView.findViewById(R.id.toolbar_button_right);
        mBtnMore.setImageResource(R.drawable.ic_more);
        mBtnMore.setVisibility(View.VISIBLE);

        // initial pull to refresh
        mSwipeContainer = (SwipeRefreshLayout)mRootView.findViewById(R.id.swipe_container);
        // Pull to refresh loads older messages. The spinner is stopped at once and again when
        // loading finishes; onMessageDatasetUpdated also stops it a second after an update.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeContainer.setRefreshing(false);

                mAdapter.loadMore(new BaseMessageAdapter.LoadListener() {
                    @Override
                    public void onLoadComplete(int actionType) {
                        mSwipeContainer.setRefreshing(false);
                    }

                    @Override
                    public void onLoadInProgress() {}
                });
            }
        });
        mSwipeContainer.setColorSchemeResources(R.color.v1_blue_berry_light2, R.color.v1_bright_cyan_2, R.color.v1_bright_cyan);

        mMessageDatetime = (TextView)mRootView.findViewById(R.id.message_datetime);
        // game theme background
        mThemeBackground = (ImageView)mRootView.findViewById(R.id.theme_background);
        // scrolling button
        mBtnScrollDown = (ImageButton)mRootView.findViewById(R.id.button_scroll_down);
        mBtnScrollDown.setOnClickListener(mOnScrollDownClickListener);

        // setup listview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        // Stacking from the end keeps a short conversation pinned to the bottom, next to the
        // composer.
        mLayoutManager.setStackFromEnd(true);
        mListView = (MessageListRecyclerView) mRootView.findViewById(R.id.firebase_message_list);
        mListView.setVisibility(View.VISIBLE);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setViewingRangeListener(mViewingRangeListener);
        mListView.setMessageDateChangeListener(messageDateChange);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change counts as the user having scrolled, and the flag then
                // stays true for the fragment's life.
                if (!mHasTouchScrolled) {
                    mHasTouchScrolled = true;
                }
            }
        });

        // message cell + composer together
        mChoiceHighlight = mRootView.findViewById(R.id.choice_highlight);

        // The picture sender depends only on the conversation type, so it is built here. When the
        // factory returns null, photos chosen later are dropped by onHandleSendPhoto.
        mPictureSender = SenderFactory.createPictureSender(mCType, getImageLoader());

        // Only internal mode shows the unread count of other conversations, so only then is the
        // unread query started; onDestroyView closes it under the same condition.
        if (mIsInternal) {
            mRlmSyncUnreadListener.queryExcludingConversation(mConversationId);
        }

        // Registered here and unregistered in onDestroyView. The tutorial and tap-bot receivers
        // are registered later, in onActivityCreated, but unregistered in the same place.
        LocalBroadcasts.getInstance().register(mContext, mlbcSyncUserIdentity);

        // Alpha and staging builds show the account id and conversation id in the toolbar; the
        // friend setup later replaces the first with the friend's identity id.
        if (BuildConfigUtil.isAlphaOrStaging()) {
            mAlphaUserId = (TextView)mRootView.findViewById(R.id.toolbar_userid);
            mAlphaUserId.setVisibility(View.VISIBLE);
            mAlphaUserId.setText(SharedPrefs.getUserId(mContext));
            mAlphaConversationId = (TextView)mRootView.findViewById(R.id.toolbar_conversationid);
            mAlphaConversationId.setVisibility(View.VISIBLE);
            mAlphaConversationId.setText(mConversationId);
        }

        Logger.trace(TAG, "onCreateView", mConversationId, mIsInternal);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Teardown order: mIsDestroyed is set first so delayed runnables stop, and the last seen
        // id is stored before the listeners go. Each watcher, subscription and receiver started
        // during setup is then stopped. The unread query is closed in internal mode; otherwise the
        // sync handler is stopped.
        super.onDestroyView();
        mIsDestroyed = true;
        cancelTypingBounce();
        mThemeBackground.setImageDrawable(null);
        if (null != mAdapter) {
            mAdapter.cancel();
        }
        updateLastSeenMessageID();
        unregisterFirebaseUpdateListener();
        mRlmPendingRequestMessage.stop();
        if (mIsInternal) {
            mRlmSyncUnreadListener.close();
        } else {
            if (null != mLsSyncHandler) {
                mLsSyncHandler.stop();
            }
            mLsSyncHandler = null;
        }

        LocalBroadcasts.getInstance().unregister(mContext, mlbcSyncUserIdentity);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcTutorialBotButton);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcTapBotButton);

        // The close event names the game when game info has loaded, otherwise the friend; when
        // neither has loaded, no close event is sent.
        if (null != mGameInfo) {
            FirebaseController.getInstance().sendAnalytics("closeGame", mGameInfo.getIdentityID());
        } else if (mUserIdentity != null ) {
            FirebaseController.getInstance().sendAnalytics("closeConversation", mUserIdentity.getIdentityID());
        }

        // down to lobby banner
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.StartLoopBannerAction.getIntent());

        // The location helper exists only after a location command; here it is disconnected and
        // dropped.
        if (null != mGetLocationHelper) {
            mGetLocationHelper.disconnect();
            mGetLocationHelper = null;
        }

        mDiaryHandler.close();

        // Writes the analytics record for the page type. Internal mode also creates a page-stay
        // record without the type and id that setup passed to its own record.
        if (null != mGameInfo) {
            AnalyticRecord.logAnalytics4GameConversation(mContext);
        } else {
            AnalyticRecord.logAnalytics4FriendConversation(mContext);
        }

        if (mIsInternal) {
            if (null != mGameInfo) {
                AnalyticRecord.createPageStayGame(mContext);
            } else {
                AnalyticRecord.createPageStayFriend(mContext);
            }
        }
    }

    /**
     * The conversation's list entry, from the local cache.
     */
    protected void loadConversationInfo(Interface.Callback<ConversationListInfo> callback) {
        // The callback passed here starts the whole setup chain in onActivityCreated, and an error
        // there closes the fragment.
        ConversationCache.loadConversation(mConversationId, callback);
    }

    private void updateLastSeenMessageID() {
        // Stores the last seen message id for this conversation, and is skipped when either id is
        // empty. syncLastSeenMessageID fills the id as messages arrive.
        if (TextUtils.isEmpty(mConversationId)) {
            return;
        }

        if (TextUtils.isEmpty(mLastSeenMessageID)) {
            return;
        }

        LastSeenSyncEntity.push(mConversationId, mLastSeenMessageID);
        Logger.trace(TAG, "updateLastSeenMessageID", mLastSeenMessageID);
    }

    private void refreshScreenData() {
        if (null == mListView || null == mAdapter) {
            return;
        }

        // Rebinds rows in the on-screen position range so identity changes appear; nothing happens
        // until both the list and the adapter exist.
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        for (int i = first; i < last; i++) {
            mAdapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the three values onCreateView needs to rebuild the screen after recreation.
        outState.putBoolean(KEY_IS_INTERNAL, mIsInternal);
        outState.putString("conversation_id", mConversationId);
        outState.putString(KEY_C_TYPE, mCType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back opens the main tab screen through startFragment rather than popping this fragment.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment("MainTabFragment", MainTabFragment.newInstance());
            }
        });
        // The menu is offered only once the conversation object exists, because item visibility
        // depends on the conversation type.
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mConversation) {
                    onShowMoreMenu(v);
                }
            }
        });

        // enable pull to refresh
        mSwipeContainer.setRefreshing(true);
        // Setup needs both the cached list entry and its status info, since the adapters are built
        // with mStatusInfo. The spinner started above runs until the first dataset update or a
        // refresh stops it.
        loadConversationInfo(new Interface.Callback<ConversationListInfo>() {
            @Override
            public void onGetResult(final ConversationListInfo data) {
                mConversationInfo = data;
                ConversationStatusWatcher.create(mConversationId, new ConversationStatusWatcher.StatusListener() {
                    @Override
                    public void onStatusInfo(ConversationListStatusInfo statusInfo) {
                        mStatusInfo = statusInfo;
                        // Internal mode sets up at once. Otherwise the sync handler for mCType
                        // syncs this conversation first, and setupConversation runs on every
                        // changed or unchanged callback; repeated runs stop at the identity guards
                        // in the game and friend callbacks. If the type has no handler, no setup
                        // happens.
                        if (mIsInternal) {
                            setupConversation(mConversationInfo);
                        } else {
                            mLsSyncHandler = SyncHandlerFactory.createHandler(mCType);
                            if (null == mLsSyncHandler) {
                                return;
                            }
                            mLsSyncHandler.setListener(new RealmSyncHandler.SyncListener() {
                                @Override
                                public void onSyncChanged(String conversationID, MessagePreview messagePreview, int sysID) {
                                    // Refresh
                                    setupConversation(mConversationInfo);
                                }

                                @Override
                                public void onSyncUnchanged(String conversationID, MessagePreview messagePreview, int sysID) {
                                    // Refresh
                                    setupConversation(mConversationInfo);
                                }
                            })
                                    .startSync(mConversationId);
                        }
                    }
                });
            }

            @Override
            public void onGetError(int error) {
                Logger.trace(TAG, "loadConversationInfoFromCache", error);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.system_error_message_load_conversation_failed), Toast.LENGTH_SHORT).show();

                FirebaseController.getInstance().logError("loadConversationInfoFromCache", mConversationId);

                // Closing is posted to the root view so it runs after this callback returns rather
                // than inside it.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        closeFragment(TAG);
                    }
                });

            }
        });

        // 沉浸式體驗
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.StopLoopBannerAction.getIntent());

        // The bot button is the only tutorial anchor awaited; the tap-bot tutorial is scheduled
        // later, and only after its rectangle has arrived.
        mTutorialComponents.add("ActionTutorialBotButton");
        LocalBroadcasts.getInstance().register(mContext, mlbcTutorialBotButton);
        LocalBroadcasts.getInstance().register(mContext, mlbcTapBotButton);
    }

    private void enableTypingStatus(boolean enable) {
        // Shows or hides the three-dot typing indicator with a 250 ms fade. Enabling acts only
        // when the indicator is GONE, so repeated typing events do not restart it. Disabling fades
        // out every time, making the view visible first so the fade plays, and sets it GONE at the
        // end.
        if (enable) {
            if (mConversationTyping.getVisibility() == View.GONE) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(250);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                mConversationTyping.setVisibility(View.VISIBLE);
                mConversationTyping.startAnimation(fadeIn);

                // Staggered start delays of 0, 250 and 550 ms within a 900 ms cycle make the three
                // dots bounce one after another. The animators repeat forever; the previous set
                // is cancelled before a new one starts.
                cancelTypingBounce();
                animateTypingBounce(mTyping1, 0, 900);
                animateTypingBounce(mTyping2, 250, 900);
                animateTypingBounce(mTyping3, 550, 900);
            }

        } else {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(250);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    mConversationTyping.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            mConversationTyping.setVisibility(View.VISIBLE);
            mConversationTyping.startAnimation(fadeOut);
        }
    }

    private void animateTypingBounce(View target, int startDelay, int duration) {
        // One dot's bounce: translationY goes 0, -15, 0 pixels over each duration with
        // ease-in-out, repeating without end after the start delay. The animator is recorded so
        // cancelTypingBounce can stop it.
        ObjectAnimator yval = ObjectAnimator.ofFloat(target, "translationY", 0, -15, 0);
        yval.setInterpolator(new AccelerateDecelerateInterpolator());
        yval.setStartDelay(startDelay);
        yval.setDuration(duration);
        yval.setRepeatCount(ValueAnimator.INFINITE);
        yval.start();
        mTypingAnimators.add(yval);
    }

    private void cancelTypingBounce() {
        for (ObjectAnimator animator : mTypingAnimators) {
            animator.cancel();
        }
        mTypingAnimators.clear();
    }

    @Override
    public boolean backKeyPressed() {
        // The composer gets the first chance at the back key. If it does not consume the key and
        // onboarding is unfinished, the activity finishes. With onboarding complete, an unconsumed
        // key returns false for the host to handle. Without a composer, the same onboarding rule
        // applies.
        boolean isBackKeyProcessed;

        if (null == mComposerFragment) {
            if (!SharedPrefs.isOnboardingComplete(mContext)) {
                // Nothing to do at Main-Lobby
                getActivity().finish();
                isBackKeyProcessed = true;
            } else {
                isBackKeyProcessed = false;
            }
        } else {
            isBackKeyProcessed = mComposerFragment.backKeyPressed();
            if (!isBackKeyProcessed && !SharedPrefs.isOnboardingComplete(mContext)) {
                // Nothing to do at Main-Lobby
                getActivity().finish();
                isBackKeyProcessed = true;
            }
        }

        return isBackKeyProcessed;
    }

    @Override
    public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
        boolean isHandled = false;

        Logger.trace(TAG, "onFragmentResult", requestCode, resultCode);
        // 1025 sends the file stored in mCameraShot, 1026 crops the returned uri and sends the
        // crop, and 1031 reruns the location lookup. Any other code is offered to ImagePicker.
        // Non-OK results for 1025 and 1026 are marked handled without sending anything.
        switch (requestCode) {
            case 1025:
                if (Activity.RESULT_OK == resultCode) {
                    String shot = mCameraShot.get();
                    // An empty stored path sends nothing but still counts as handled.
                    if (TextUtils.isEmpty(shot)) {
                        isHandled = true;
                        break;
                    }
                    onHandleSendPhoto(new File(shot));
                }

                isHandled = true;
                break;
            case 1026:
                if (Activity.RESULT_OK == resultCode) {
                    String cropped = ImageCropper.cropImage(mContext, data.getData());

                    // An empty crop result sends nothing but still counts as handled.
                    if (TextUtils.isEmpty(cropped)) {
                        isHandled = true;
                        break;
                    }
                    onHandleSendPhoto(new File(cropped));
                }

                isHandled = true;
                break;
            case 1031:
                if (Activity.RESULT_OK == resultCode) {
                    // On OK the lookup reruns with no tag, so OnLocationRes sends the tag it still
                    // holds from the previous location command.
                    onCommandGetLocation(null);
                    break;
                }

                isHandled = true;
                break;
            default:
                // Only the first picked image is sent.
                if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                    Image image = ImagePicker.getFirstImageOrNull(data);
                    if (image != null) {
                        onHandleSendPhoto(new File(image.getPath()));
                    }
                }
                break;
        }

        return isHandled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.trace(TAG, "onRequestPermissionsResult", requestCode);

        // A denied storage or camera permission leads to a dialog that opens this app's settings
        // page, shown when the system would not show a rationale, as after the user chose not to
        // be asked again. For the camera request, the dialog appears when either the camera or the
        // storage permission reports no rationale.
        if (PermissionHelper.REQUEST_READ_EXTERNAL == requestCode) {
            if (PermissionHelper.validateResult(requestCode, permissions, grantResults, 1)) {
                CommonUtil.pickImageWithPicker(this);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_permission_storage_request)
                            .setMessage(R.string.user_permission_storage_request_desc)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(R.string.confirm_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    startActivity(i);
                                }
                            })
                            .create()
                            .show();
                }
            }
        } else if (PermissionHelper.REQUEST_CAMERA == requestCode) {
            if (PermissionHelper.validateResult(requestCode, permissions, grantResults, 2)) {
                CommonUtil.takePhoto(this, mCameraShot);
            } else {
                boolean isCameraDenied = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                boolean isExternalStorageDenied = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Logger.trace(TAG, "onRequestPermissionsResult", requestCode, isCameraDenied, isExternalStorageDenied);
                if (!isCameraDenied || !isExternalStorageDenied) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_permission_camera_request)
                            .setMessage(R.string.user_permission_camera_request_desc)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(R.string.confirm_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    startActivity(i);
                                }
                            })
                            .create()
                            .show();
                }
            }
        }
    }

    private void onHandleSendPhoto(File photo) {
        // Uploads the photo to this conversation as the current account; with no picture sender
        // for the type, the photo is ignored.
        if (null == mPictureSender) {
            return;
        }

        mPictureSender.sendFile(mConversationId, SettingsController.getInstance().getAccountId(), photo);
    }

    private boolean isBot(String senderID) {
        // False until mBotInfo is loaded; it keeps a tap on the bot's avatar from opening a
        // profile.
        return (null != mBotInfo) && mBotInfo.getIdentityID().equals(senderID);
    }

    private boolean isBotConversation() {
        // A conversation counts as a bot conversation when its type is the bot's own type or a
        // valid game type. The check returns false before mConversation exists.
        if (mConversation == null) {
            return false;
        }

        String cType = mConversation.getType();
        return (ConversationFactory.isMyRoo(cType)) || (ConversationListInfo.isValidGameTypeConversation(cType));
    }

    private void setupConversation(final ConversationListInfo data) {
        Logger.trace(TAG, "setupConversation", data.getType(), data.getGameType(), mConversationId);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification whose id equals the conversation id's hashCode, since the user
        // is now viewing this conversation.
        notificationManager.cancel(mConversationId.hashCode());

        // Game conversations take their bot identity from the game info. All others first load the
        // bot info, which setupAdapter needs for the cell bot ids, and then set up as a friend
        // conversation.
        if (ConversationListInfo.isValidGameTypeConversation(data)) {
            // Setup GAME conversation
            setupGameConversation(data);
        } else {
            // Load bot information
            BotInfoLoader ownerLoader = new BotInfoLoader();
            ownerLoader.load(new BotInfoLoader.BotInfoListener() {
                @Override
                public void onRoo(final BotInfo info) {
                    mBotInfo = info;
                    // Setup FRIEND conversation
                    setupFriendConversation(data);
                }
            });
        }
    }

    private void setupGameConversation(final ConversationListInfo data) {
        // Builds the game conversation. mConversation is assigned after the fetch starts, and the
        // result callback returns early once mGameInfo is set, so repeated setup calls add no
        // second composer, adapter or subscription set.
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), R.color.transparent);
        CommonUtil.applyStatusBarMargin(mContext, mRootView.findViewById(R.id.swipe_container));

        final GameConversation c = new GameConversation(data);
        c.fetchGameInfo(new Interface.Callback<GameInfo>() {
            @Override
            public void onGetResult(final GameInfo info) {
                if (null != mGameInfo) {
                    return;
                }

                // The bot identity is built from the game's id, admin, avatar and type, so bot
                // clicks and cell bot ids refer to the game's bot.
                mBotInfo = new BotInfo().setIdentityID(info.getIdentityID())
                        .setAdmin(info.getAdmin())
                        .setIconUrl(info.getAvatarUrl())
                        .setType(info.getType());
                mGameInfo = info;

                // mGameInfo was just set, so this passes isGameOrRoom false and supportGame true.
                // The composer is built before the adapter. When setupAdapter rejects the type,
                // the mute state, background, analytics and subscriptions are all skipped.
                setupComposer(null, (null == mGameInfo), (null != mGameInfo));
                if (!setupAdapter()) {
                    return;
                }
                initSilentState(mConversationId);
                // Setup background
                setBackground(info.getBackgroundUrl());
                // Analytics
                FirebaseController.getInstance().sendAnalytics("openGame", info.getIdentityID());
                // Subscribe firebase event
                registerFirebaseUpdateListener(true);

                AnalyticRecord.createPageStayGame(mContext, info.getType(), mConversationId);
            }

            @Override
            public void onGetError(int error) {
                Logger.trace(TAG, "setupGameConversation", "onGetError");
            }
        });
        mConversation = c;
    }

    private void setupFriendConversation(final ConversationListInfo data) {
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), Color.TRANSPARENT);
        CommonUtil.applyStatusBarMargin(mContext, mRootView.findViewById(R.id.swipe_container));

        final PersonalConversation c = new PersonalConversation(data);
        c.fetchIdentity(new Interface.Callback<UserIdentity>() {
            @Override
            public void onGetResult(final UserIdentity info) {
                // As on the game path, the first identity result wins and later ones return.
                // mGameInfo is still null here, so the composer gets isGameOrRoom true and
                // supportGame false, and registerFirebaseUpdateListener(false) skips the name and
                // avatar handlers.
                if (null != mUserIdentity) {
                    return;
                }

                mUserIdentity = info;

                setupComposer(null, (null == mGameInfo), (null != mGameInfo));
                if (!setupAdapter()) {
                    return;
                }
                initSilentState(mConversationId);
                if (BuildConfigUtil.isAlphaOrStaging()) {
                    mAlphaUserId.setText(info.getIdentityID());
                }
                // The toolbar title becomes the friend's display name.
                mToolBarText.setText(info.getDisplayName());

                // Analytics
                FirebaseController.getInstance().sendAnalytics("openConversation", info.getIdentityID());

                // Subscribe firebase event
                registerFirebaseUpdateListener(false);

                AnalyticRecord.createPageStayFriend(mContext, mConversationId);
            }

            @Override
            public void onGetError(int error) {
                Logger.trace(TAG, "setupFriendConversation", "onGetError");
                FirebaseController.getInstance().logError("setupFriendConversation", "onGetError", String.valueOf(error));
            }
        });
        mConversation = c;
    }

    /**
     * Picks the adapter for mCType (topic, theme, friend or onboarding) and registers every cell
     * type. Returns false, leaving mAdapter untouched, for any other type. Requires mBotInfo to be
     * set, because the text and input-request cells take its identity id.
     */
    private boolean setupAdapter() {
        Logger.trace(TAG, "setupAdapter", mCType);
        if (ConversationFactory.isTopic(mCType)) {
            mAdapter = new GameTopicAdapter(mContext, mStatusInfo, getImageLoader()).setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
        } else if (ConversationFactory.isTheme(mCType)) {
            mAdapter = new GameThemeAdapter(mContext, mStatusInfo, getImageLoader()).setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
        } else if (ConversationFactory.isChatFriend(mCType)) {
            mAdapter = new PersonalAdapter(mContext, mStatusInfo, getImageLoader());
        } else if (ConversationFactory.isOnboarding(mCType)) {
            mAdapter = new OnboardingAdapter(mContext, mStatusInfo, getImageLoader())
                    .setBotInfo(mBotInfo.getIdentityID(), mGameInfo.getTitle(), mBotInfo.getIconUrl());
        } else {
            return false;
        }

        // Cells go to registerCells in this order. The text and input request cells get the bot
        // id, and the text-like cells share the URL and long-press listeners.
        mAdapter.setListener(mMessageUpdateListener)
                .registerCells(new HiddenCell(),
                        new TextCell(true).setBotId(mBotInfo.getIdentityID())
                                .setOnClickURLListener(mOnUrlClickedListener)
                                .setOnLongClickListener(mOnLongClickTextCellListener)
                                .setOnTextLinkDetector(new TextCell.OnTextLinkDetector() {
                                    @Override
                                    public void onLinkDetected(MessageInfo message) {
                                        // A detected link pushes the message back into the store
                                        // with the true flag, the same call the rich media choice
                                        // makes.
                                        MessageListHandler l = SyncHandlerFactory.createHandlerWithId(mCType, message.getConversationID());
                                        if (null != l) {
                                            l.pushMessage(message, null, true);
                                        }
                                    }
                                }),
                        new SystemCell(),
                        new PictureCell(getImageLoader())
                                .setOnImageClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The image view's tag carries the message as JSON, which
                                        // is parsed to open it full screen; the share button's tag
                                        // carries the image URL.
                                        MessageInfo msg = MessageInfo.fromJson((String)v.getTag());
                                        getFragmentHost().showFragment("FullscreenImageFragment", FullscreenImageFragment.newInstance(msg));
                                    }
                                })
                                .setOnImageShareListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = (String)v.getTag();
                                        onHandleSharable(url);
                                    }
                                }),
                        new InputRequestCell().setBotId(mBotInfo.getIdentityID())
                                .setOnLongClickListener(mOnLongClickTextCellListener),
                        new InputResponseCell().setOnLongClickListener(mOnLongClickTextCellListener),
                        new RichMediaCellType0(getImageLoader()),
                        new RichMediaCellType1(getImageLoader()),
                        new RichMediaInputRequestCell(true).setOnChoiceListener(mOnRichMediaChoiceListener),
                        new TextWithRichMediaLinkCell(getImageLoader())
                                .setOnClickURLListener(mOnUrlClickedListener)
                                .setOnLongClickListener(mOnLongClickTextCellListener)
                                .setOpenLinkUrl(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // The tag is expected to hold a URL string, and any
                                            // exception from the cast or the open is swallowed.
                                            // The long-press handlers below return false, leaving
                                            // the event unconsumed.
                                            onHandleUrlClicked((String)v.getTag());
                                        } catch (Exception e) {
                                        }
                                    }
                                })
                                .setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        try {
                                            onHandleLongClickRichMediaLinkType((String)v.getTag());
                                        } catch (Exception e) {
                                        }
                                        return false;
                                    }
                                }),
                        new InputRequestWithRichMediaLinkCell(getImageLoader())
                                .setOnClickURLListener(mOnUrlClickedListener)
                                .setOnLongClickListener(mOnLongClickTextCellListener)
                                .setOpenLinkUrl(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            onHandleUrlClicked((String)v.getTag());
                                        } catch (Exception e) {
                                        }
                                    }
                                })
                                .setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        try {
                                            onHandleLongClickRichMediaLinkType((String) v.getTag());
                                        } catch (Exception e) {
                                        }
                                        return false;
                                    }
                                }),
                        new DiaryCell(mDiaryHandler)
                                .setOnDiaryClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A diary tap opens DiaryFragment with the diary data held
                                        // in the view's tag, sliding in from the left.
                                        startFragment("DiaryFragment",
                                                DiaryFragment.newInstance().setData((String)v.getTag()),
                                                true,
                                                R.anim.slide_in_left,
                                                R.anim.slide_out_left_short);
                                    }
                                })
                )
                .setUserClickListener(new BaseMessageAdapter.ItemClickListener() {
                    @Override
                    public void onClick(String identityID) {
                        // profiles open only for friends, not for bots
                        if (!isBotConversation() && !isBot(identityID)) {
                            startFragment("UserProfileFragment",
                                    UserProfileFragment.newInstance(mConversationId, identityID)
                                            .setEntryFrom(RlmConversationFragment.TAG)
                                            .setEntryFromCid(mConversationId),
                                    true, R.anim.slide_in_left, R.anim.slide_out_left_short);
                            AnalyticRecord.logAnalytics4FriendConversation(mContext);
                        }
                    }
                });
        // Rows compare senders against the current user id. The target reader id is set only for
        // friend conversations, where mUserIdentity exists.
        mAdapter.setCurrentUserId(SharedPrefs.getUserId(mContext));
        if (null != mUserIdentity) {
            mAdapter.setTargetReaderId(mUserIdentity.getIdentityID());
        }
        mListView.setAdapter(mAdapter);

        return true;
    }

    private void onHandleSelectSchool(String content) {
        // The three selector launchers share one pattern. Each bails out while a selector is up
        // and opens its selector with the hidden message's data. On a pick it sends the chosen
        // item's tag with the request tag; when the callback passes no item, it sends a close
        // option. Each runs only from onMessageAppend, for hidden messages after the bot was
        // touched.
        if (mIsSelecting) {
            return;
        }

        mIsSelecting = true;

        Logger.trace(TAG, "onHandleSelectSchool", content);
        UserSelectorSchoolFragment f = UserSelectorSchoolFragment.newInstance(content, new UserSelectorSchoolFragment.SchoolUserAdapter.OnItemClickListener() {
            @Override
            public void onClick(String tag, String msg, SchoolUserInfo info) {
                mIsSelecting = false;

                if (null != info) {
                    Logger.trace(TAG, "onClick", tag);
                    mChoiceSender.sendSelector(mConversationId, SettingsController.getInstance().getAccountId(), tag, info.getTag());
                } else {
                    mChoiceSender.sendCloseOption(mConversationId, SettingsController.getInstance().getAccountId());
                }
            }
        }).setConversationID(mConversationId);

        startFragment("UserSelectorSchoolFragment",
                f.setGameID(mBotInfo != null ? mBotInfo.getIdentityID() : null),
                true,
                R.anim.fade_in,
                R.anim.fade_out);
    }

    private void onHandleListUser(String content) {
        // Opens the list-style user selector with the same guard and reply flow as
        // onHandleSelectSchool.
        if (mIsSelecting) {
            return;
        }

        mIsSelecting = true;

        Logger.trace(TAG, "onHandleSelectUser");
        UserSelectorFragmentV3 f = UserSelectorFragmentV3.newInstance(content);
        f.setItemClickListener(new UserSelectorFragmentV3.OnItemClickListener() {
            @Override
            public void onClick(String tag, String msg, SelectorUserInfo info) {
                mIsSelecting = false;

                if (null != info) {
                    Logger.trace(TAG, "onClick", info.getTag());
                    mChoiceSender.sendSelector(mConversationId, SettingsController.getInstance().getAccountId(), tag, info.getTag());
                } else {
                    mChoiceSender.sendCloseOption(mConversationId, SettingsController.getInstance().getAccountId());
                }
            }
        });

        startFragment("UserSelectorFragmentV3",
                f.setConversationID(mConversationId).setGameID(mBotInfo != null ? mBotInfo.getIdentityID() : null),
                true,
                R.anim.fade_in,
                R.anim.fade_out);
    }

    private void onHandleSelectUser(String content) {
        // Opens the single-pick user selector with the same guard and reply flow as
        // onHandleSelectSchool.
        if (mIsSelecting) {
            return;
        }

        mIsSelecting = true;

        Logger.trace(TAG, "onHandleSelectUser", content);
        UserSelectorFragmentV2 f = UserSelectorFragmentV2.newInstance(content);
        f.setItemClickListener(new UserSelectorFragmentV2.OnItemClickListener() {
            @Override
            public void onClick(String tag, String msg, SelectorUserInfo info) {
                mIsSelecting = false;

                if (null != info) {
                    Logger.trace(TAG, "onClick", info.getTag());
                    mChoiceSender.sendSelector(mConversationId, SettingsController.getInstance().getAccountId(), tag, info.getTag());
                } else {
                    mChoiceSender.sendCloseOption(mConversationId, SettingsController.getInstance().getAccountId());
                }
            }
        });

        startFragment("UserSelectorFragmentV2",
                f.setConversationID(mConversationId).setGameID(mBotInfo != null ? mBotInfo.getIdentityID() : null),
                true,
                R.anim.fade_in,
                R.anim.fade_out);
    }

    private void setBackground(String url) {
        // An empty URL leaves the background view as laid out. The "who" game type gets a
        // black-to-grey top-to-bottom gradient and applies the toolbar restyle directly. Other
        // games load the image and restyle only when it is ready, or hide the view if loading
        // fails.
        if (null == url || url.isEmpty()) {
            return;
        }

        mThemeBackground.setVisibility(View.VISIBLE);
        if ("who".equals(mGameInfo.getType())) {
            int colors[] = { Color.parseColor("#000000"), Color.parseColor("#414141") };
            GradientDrawable radialBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            radialBg.setGradientCenter(0.5f, 0.6f);
            mThemeBackground.setBackground(radialBg);
            mThemeLoadListener.onResourceReady();
        } else {
            getImageLoader().loadStringListener(url, mThemeBackground, mThemeLoadListener);
        }
    }


    private void setupComposer(MessageInfo choice, boolean isGameOrRoom, boolean supportGame) {
        // Creates the choice sender and the response cell factory, which routes taps to
        // mChoiceListener. It then builds the composer fragment bound to this conversation, bot
        // and sender type, and commits it into composer_anchor.
        mChoiceSender = SenderFactory.createChoiceSender(mCType);
        mResponseCellFactory = new ChoiceResponseCell().setOnChoiceListener(mChoiceListener);
        mComposerFragment = MessageComposerFragment.newInstance(mConversationId, choice, mResponseCellFactory, isGameOrRoom, supportGame ? 1 : 0);
        mComposerFragment.setCameraToolClickListener(mCameraToolClickListener);
        mComposerFragment.setBotInfo(mBotInfo, mBotToolClickListener);
        mComposerFragment.setTargetSender(mCType);

        safeCommit(R.id.composer_anchor, mComposerFragment);
    }

    private void initSilentState(String conversationID) {
        // Reads the stored mute state and only updates the local flag and icon; nothing is sent to
        // the server.
        MuteListSync.getInstance().isMuted(conversationID, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean isSilent) {
                setSilentConversation(isSilent, false, null);
            }
        });
    }

    private void onCommandGotoStore() {
        LocalBroadcasts.getInstance().send(
                mContext,
                LocalBroadcasts.PrimaryOpenToolShopPopupAction.getIntent(true));
    }

    private void onCommandGetLocation(Object tag) {
        // The tag links the location result to the requesting choice. The helper is created once
        // and reconnected with the same callback on later commands.
        mLocationListener.setConversationId(mConversationId).setConversationType(mCType);
        if (null != tag) {
            mLocationListener.setTagObject(tag);
        }

        if (null == mGetLocationHelper) {
            mGetLocationHelper = new LocationHelper().connect(getActivity(), mLocationListener);
        } else {
            mGetLocationHelper.connect(getActivity(), mLocationListener);
        }
    }

    private void onTestSelectorUser() {
        // Test hooks from the menu. Setting mIsBotTouched lets the hidden selector message they
        // trigger open its selector.
        mIsBotTouched = true;
        SenderFactory.createTextSender(mCType).sendTestHiddenSelectorUser(mConversationId);
    }

    private void onTestHiddenListUser() {
        mIsBotTouched = true;
        SenderFactory.createTextSender(mCType).sendTestHiddenListUser(mConversationId);
    }

    private void onTestSelectorSchool() {

    }

    private void onHandleBotClick(BotInfo bot) {
        // Summons the bot. After the MAX_BOT_CLICK_WAIT throttle, a hidden call naming the bot
        // admin is sent. Then the status line shows the call notice, the throttle clock restarts
        // and the bot bubble is hidden. A type without a text sender returns before the clock
        // restarts.
        if (MAX_BOT_CLICK_WAIT >= System.currentTimeMillis() - mLastBotSummon) {
            return;
        }

        RlmTextSender sender = SenderFactory.createTextSender(mCType);
        if (null == sender) {
            return;
        }

        sender.sendHiddenBotCall(mConversationId, SettingsController.getInstance().getAccountId(), bot.getAdmin());
        // status text
        mLastStatusMessage = String.format(mContext.getString(R.string.system_warning_call_bot), bot.getAdmin());
        showStatusText(mLastStatusMessage, mLastTypingState);
        mLastBotSummon = System.currentTimeMillis();
        // bot message
        showBotMessage(null, false);
    }

    private void enableBtnScrollDown(boolean enable) {
        // Fades the scroll-down button in or out over 150 ms, and sets its visibility when the
        // fade ends or is cancelled.
        final float alpha = (enable) ? 1f : 0f;

        mBtnScrollDown.animate().alpha(alpha).setDuration(150).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtnScrollDown.setVisibility((enable) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mBtnScrollDown.setVisibility((enable) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void onHandleUrlClicked(final String url) {
        // Links open in a Chrome custom tab through CommonUtil.
        CommonUtil.openChromeTab(mContext, url);
    }

    private void onHandleLongClickRichMediaLinkType(final String _url) {
        // A long press on a rich link opens a one-entry dialog, using the first string of the text
        // options, which copies the URL.
        if (TextUtils.isEmpty(_url)) {
            return;
        }
        // copy
        String[] action = mContext.getResources().getStringArray(R.array.option_long_press_text);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
        adapter.add(action[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // copy text
                        CommonUtil.copyToClipboard(mContext, _url);
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void onHandleLongClickTextCell(final View view, final MessageInfo message, boolean botClick) {
        // Builds the long-press menu from the resend array for a failed send and from the normal
        // text array otherwise. Entry 0 resends or copies; entry 1 deletes or reports. Bot
        // messages, and bot clicks, get only the first entry in release builds unless the game
        // type is "gift". Alpha and staging builds, and messages from other senders, get every
        // entry. The cell listener passes botClick as false.
        final TextView text = (TextView)view;
        String[] action;
        if ("send_failed".equals(message.getSendStatus())) {
            action = mContext.getResources().getStringArray(R.array.option_long_press_text_resend);
        } else {
            action = mContext.getResources().getStringArray(R.array.option_long_press_text);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
        Logger.trace(TAG, "onHandleLongClickTextCell", mConversation.getType());
        String targetUserId = null;
        if (null != mBotInfo) {
            targetUserId = mBotInfo.getIdentityID();
        }

        if (botClick || message.getSenderID().equals(targetUserId)) {
            if (!BuildConfigUtil.isAlphaOrStaging()) {

                if (!botClick) {
                    if (null != mGameInfo && "gift".equals(mGameInfo.getType())) {
                        adapter.addAll(action);
                    } else {
                        adapter.add(action[0]);
                    }
                } else {
                    adapter.add(action[0]);
                }
            } else {
                adapter.addAll(action);
            }
        } else {
            adapter.addAll(action);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // resend or copy text
                        if ("send_failed".equals(message.getSendStatus())) {
                            SenderFactory.createTextSender(mCType)
                                    .sendMessageWithFlag(message.getConversationID(), message, true);
                        } else {
                            // Copying uses the text shown in the pressed view, which is cast to a
                            // TextView above.
                            CommonUtil.copyToClipboard(mContext, text.getText().toString());
                        }
                        break;
                    case 1: // delete or report action
                        if ("send_failed".equals(message.getSendStatus())) {
                            // Deleting a failed message removes it by its identifier from the
                            // synced list and from the offline queue.
                            MessageListHandler l =
                                    SyncHandlerFactory.createHandlerWithId(mCType, message.getConversationID());
                            l.removeByIdentifier(message.getIdentifier(), (RealmUtils.BooleanCallback)null);
                            RlmMsgListOffline.remove(message.getIdentifier());
                        } else {
                            onHandleReportMessage(message);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void onHandleReportMessage(final MessageInfo message) {
        // The report reasons depend on the game. "who" games add a fifth reason and list it
        // fourth. The dialog index maps to a report type: in "who" games index 3 sends type 5 and
        // index 4 sends type 4, while elsewhere index 3 falls to the default and sends type 4.
        if (null != mGameInfo && "who".equals(mGameInfo.getType())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.system_report_action_title))
                    .setItems(new CharSequence[]{
                            mContext.getString(R.string.system_report_type_1),
                            mContext.getString(R.string.system_report_type_2),
                            mContext.getString(R.string.system_report_type_3),
                            mContext.getString(R.string.system_report_type_5),
                            mContext.getString(R.string.system_report_type_4)
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            Logger.trace(TAG, "onHandleReportMessage", which);
                            switch (which) {
                                case 0:
                                    onHandleReportMessageType(1, message);
                                    break;
                                case 1:
                                    onHandleReportMessageType(2, message);
                                    break;
                                case 2:
                                    onHandleReportMessageType(3, message);
                                    break;
                                case 3:
                                    onHandleReportMessageType(5, message);
                                    break;
                                default:
                                    onHandleReportMessageType(4, message);
                                    break;
                            }
                        }
                    }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.system_report_action_title))
                    .setItems(new CharSequence[]{
                            mContext.getString(R.string.system_report_type_1),
                            mContext.getString(R.string.system_report_type_2),
                            mContext.getString(R.string.system_report_type_3),
                            mContext.getString(R.string.system_report_type_4)
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            Logger.trace(TAG, "onHandleReportMessage", which);
                            switch (which) {
                                case 0:
                                    onHandleReportMessageType(1, message);
                                    break;
                                case 1:
                                    onHandleReportMessageType(2, message);
                                    break;
                                case 2:
                                    onHandleReportMessageType(3, message);
                                    break;
                                default:
                                    onHandleReportMessageType(4, message);
                                    break;
                            }
                        }
                    }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void onHandleReportMessageType(final int type, final MessageInfo message) {
        // The game id is the bot id only when both game and bot info have loaded; otherwise it is
        // empty. The create time is in seconds, so 1234567 ms becomes 1234. The confirmation toast
        // appears right away, whatever the server answers.
        String gameId = ((null != mGameInfo && null != mBotInfo) ? mBotInfo.getIdentityID() : "");
        Logger.trace(TAG, "onHandleReportMessageType", gameId);
        BackendApi.postUserReportMessage(new ReportMessageInfo().setType(type)
                        .setReporter(SettingsController.getInstance().getAccountId())
                        .setConversationID(message.getConversationID())
                        .setMessageID(message.getIdentifier())
                        .setTargetID(message.getSenderID())
                        .setGameID(gameId)
                        .setCreateTime(System.currentTimeMillis() / 1000),
                new BackendApi.ResultCallback<ServerResult>() {
                    @Override
                    public void onResult(ServerResult result) {
                        Logger.trace(TAG, "onHandleReportMessageType", "onResult", result.getStat());
                    }

                    @Override
                    public void onError(int code, String error) {
                        Logger.trace(TAG, "onHandleReportMessageType", "onError", code);
                    }
                });
        Toast.makeText(mContext, mContext.getText(R.string.system_report_action_process),
                Toast.LENGTH_SHORT).show();
    }

    private void onHandleSharable(final String url) {
        // Image share menu. Entry 0 shares through CommonUtil. Entry 1 queues a DownloadManager
        // download into the public Downloads folder, named after the URL's last path segment, with
        // a notification when it completes. Any exception while preparing the download is
        // swallowed, so a failed save shows nothing.
        String[] action = mContext.getResources().getStringArray(R.array.option_sharable);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
        adapter.addAll(action);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // share image
                        CommonUtil.shareImageFromUrl(
                                RlmConversationFragment.this,
                                mContext.getResources().getString(R.string.shop_more_credit_share_action),
                                mContext.getResources().getString(R.string.shop_more_credit_share_action), url);
                        break;
                    case 1: // save image
                        try {
                            File pictures = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS
                            );
                            pictures.mkdirs();
                            Logger.trace(TAG, "onHandleSharable", url, Uri.parse(url).getLastPathSegment());

                            DownloadManager mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setTitle(mContext.getResources().getString(R.string.option_user_download));
                            request.setDescription(Uri.parse(url).getLastPathSegment());
                            request.setDestinationUri(Uri.fromFile(new File(pictures, Uri.parse(url).getLastPathSegment())));
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.allowScanningByMediaScanner();
                            mDownloadManager.enqueue(request);
                        } catch (Exception exp) {
                            // Ignored
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void onShowMoreMenu(View anchor) {
        // The menu is inflated once and reused, but item visibility is recomputed on every open.
        // Game rules show only for game conversations, the notification item offers the opposite
        // of the current mute state, and delete shows only for non-bot conversations. The test
        // items are only switched on here, in alpha or staging builds.
        if (null == mPopupMenu) {
            mPopupMenu = new PopupMenu(mContext, anchor);
            mPopupMenu.inflate(R.menu.popup_menu_conversation);
            mPopupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener());
        }
        if (mConversation instanceof GameConversation) {
            mPopupMenu.getMenu().findItem(R.id.option_game_rule).setVisible(true);
        } else {
            mPopupMenu.getMenu().findItem(R.id.option_game_rule).setVisible(false);
        }

        if (mIsSilentConversation) {
            mPopupMenu.getMenu().findItem(R.id.option_notification_on).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_notification_off).setVisible(false);
        } else {
            mPopupMenu.getMenu().findItem(R.id.option_notification_on).setVisible(false);
            mPopupMenu.getMenu().findItem(R.id.option_notification_off).setVisible(true);
        }

        if (isBotConversation()) {
            mPopupMenu.getMenu().findItem(R.id.option_user_delete).setVisible(false);
        } else {
            mPopupMenu.getMenu().findItem(R.id.option_user_delete).setVisible(true);
        }

        if (BuildConfigUtil.isAlphaOrStaging()) {
            mPopupMenu.getMenu().findItem(R.id.option_rich_media_input_request).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_hidden_selector_user).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_publish_req_msg).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_long_text).setVisible(true);
        }
        mPopupMenu.show();
    }

    private void showGameConversationInfo(final GameInfo info, final boolean isFirstTime) {
        if (null == info) {
            return;
        }

        // Posted so the intro fragment starts after the current work. A first-time intro is
        // skipped during onboarding and uses the extra-long fade; the rules menu uses the long
        // fade.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                int animId;

                if (isFirstTime) {
                    if (!SharedPrefs.isOnboardingComplete(mContext)) {
                        // dont show at onboarding section
                        return;
                    } else {
                        // In lobby, first time with game
                        animId = R.anim.fade_in_xtra_long;
                    }
                } else {
                    animId = R.anim.fade_in_long;
                }

                startFragment(
                        "GameIntroFragment",
                        GameIntroFragment.newInstance(mConversationId, info, 1, false)
                                .setFirstTime(isFirstTime),
                        true,
                        animId,
                        R.anim.fade_out);
            }
        });
    }

    private void setSilentConversation(final boolean enable, boolean requestToServer, final BackendApi.ResultCallback<ServerResult> listener) {
        // With requestToServer, the local mute cache is updated first and the server is then asked
        // to mute or unmute. The flag and icon change only when the server answers, and the
        // caller's listener runs after that. On error nothing visible changes. Without
        // requestToServer, only the flag and icon change.
        if (requestToServer) {
            MuteListSync.getInstance().setMuteState(enable, mConversationId);
            BackendApi.postMuteList((enable) ?
                            new MuteListReq()
                                    .setIdentityID(SettingsController.getInstance().getAccountId())
                                    .setMuteList(mConversationId) :
                            new MuteListReq()
                                    .setIdentityID(SettingsController.getInstance().getAccountId())
                                    .setUnMuteList(mConversationId),
                    new BackendApi.ResultCallback<ServerResult>() {
                        @Override
                        public void onResult(ServerResult result) {
                            mIsSilentConversation = enable;
                            mSilentIndicator.setVisibility((enable) ? View.VISIBLE : View.GONE);
                            if (null != listener) {
                                listener.onResult(result);
                            }
                        }

                        @Override
                        public void onError(int code, String error) {

                        }
                    });
        } else {
            mIsSilentConversation = enable;
            mSilentIndicator.setVisibility((enable) ? View.VISIBLE : View.GONE);
        }
    }

    private void onBlockUser() {
        if (null == mUserIdentity) {
            return;
        }

        // In this dialog the confirm action sits on the negative button and cancel on the positive
        // one. Confirming blocks the friend on the server. On success the conversation is hidden
        // locally, its preview removed, then the conversation is muted on the server, and the
        // fragment closes only after the mute succeeds. Any error stops the chain silently.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.option_user_delete)
                .setMessage(R.string.user_action_delete_user_desc)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackendApi.postBlockList((new BlockListReq())
                                        .setIdentityID(SettingsController.getInstance().getAccountId())
                                        .setBlockList(mUserIdentity.getIdentityID()),
                                new BackendApi.ResultCallback<ServerResult>() {
                                    @Override
                                    public void onResult(ServerResult result) {
                                        // Hide the conversation
                                        DatabaseController.getInstance().getDatabase().setConversationHidden(mConversationId, true);
                                        LastMsgPreviewEntity.remove(mConversationId);
                                        // Mute the conversation
                                        setSilentConversation(true, true, new BackendApi.ResultCallback<ServerResult>() {
                                            @Override
                                            public void onResult(ServerResult result) {
                                                closeFragment(TAG);
                                            }

                                            @Override
                                            public void onError(int code, String error) {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int code, String error) {
                                    }
                                });
                    }
                })
                .create()
                .show();
    }

    private void registerFirebaseUpdateListener(boolean isGameConversation) {
        if (TextUtils.isEmpty(mConversationId)) {
            return;
        }

        // The name and avatar handlers serve only game conversations. Bot status is subscribed and
        // then synced, followed by typing and the message list. Grant and tool-popup watching need
        // bot info, and get the game type, or an empty string for non-game bots.
        if (isGameConversation) {
            mNameUpdateListener.subscribe(mConversationId);
            mAvatarUpdateListener.subscribe(mConversationId);
        }
        MqttController.getInstance().subscribeBotStatus(mConversationId, mConversationStatusListener);
        MqttController.getInstance().syncBotStatus(mConversationId);
        MqttController.getInstance().subscribeTyping(mConversationId, mConversationStatusListener);
        MqttController.getInstance().subscribeMessageList(mConversationId);
        if (null != mBotInfo) {
            mGameGrantsSyncListener.start((null != mGameInfo) ? mGameInfo.getType() : "");
            mGameToolPopupListener.request(mConversationId);
        }
    }

    private void unregisterFirebaseUpdateListener() {
        if (TextUtils.isEmpty(mConversationId)) {
            return;
        }

        // Unsubscribes the name and avatar handlers and resets the grant and popup watchers
        // whether or not they were started, along with the bot status and typing topics.
        mNameUpdateListener.unsubscribe();
        mAvatarUpdateListener.unsubscribe();
        MqttController.getInstance().unsubscribeBotStatus(mConversationId);
        MqttController.getInstance().unsubscribeTyping(mConversationId);
        mGameGrantsSyncListener.reset();
        mGameToolPopupListener.cancel();
    }

    private void showStatusText(String text, String tid) {
        // A non-empty typing state takes priority over the given text. Empty text fades the status
        // line out over 300 ms and sets it GONE at the end. Other text fades the line in if it is
        // hidden and sets the text. Example: text "Calling" with a null tid shows "Calling", while
        // null text with a null tid hides the line.
        if (!TextUtils.isEmpty(tid)) {
            text = tid;
        }
        final int visiblity = mConversationStatus.getVisibility();
        if (TextUtils.isEmpty(text)) {
            if (View.GONE != visiblity) {
                mConversationStatus.startAnimation(ComposerAnimationSet.fadeOutAnimation(300, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mConversationStatus.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                }));
            }
        } else {
            if (View.VISIBLE != visiblity) {
                mConversationStatus.setVisibility(View.VISIBLE);
                mConversationStatus.startAnimation(ComposerAnimationSet.fadeInAnimation(300));
            }
            mConversationStatus.setText(text);
        }
    }

    private void showBotMessage(final String text, boolean tid) {
        // Empty text fades the bubble out and sets it GONE. Otherwise the bubble fades in if
        // hidden, calling enableBotBreath(2) on the composer as the fade starts. The text is then
        // set with a size chosen from its content.
        if (TextUtils.isEmpty(text)) {
            if (View.GONE != mBotMessage.getVisibility()) {
                Animation fadeOut = ComposerAnimationSet.fadeOutAnimation();
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBotMessage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                mBotMessage.startAnimation(fadeOut);
            }
        } else {
            // show up
            if (View.VISIBLE != mBotMessage.getVisibility()) {
                mBotMessage.setVisibility(View.VISIBLE);
                Animation fadeIn = ComposerAnimationSet.fadeInAnimation();
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (null != mComposerFragment) {
                            // bot touched 2
                            mComposerFragment.enableBotBreath(2);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                mBotMessage.startAnimation(fadeIn);
            }
            // fill text
            int sizeRes = EmojiTextHandler.calibratedConversationTextSizeRes(text, false);
            mEmjTvBotMessage.setTextWithEmojiSize(text, sizeRes);
        }
    }

    private void onHandleTutorial(String id, Rect viewPort, @StringRes int resId, int gravity) {
        // Accepts a tutorial anchor only when its rectangle has positive width and height, and
        // only once per id. remove succeeds for the first report and fails for later ones, so
        // duplicates add no location.
        Logger.trace(TAG, "onHandleTutorial", id, viewPort.toString());
        if (0 < viewPort.width() && 0 < viewPort.height()) {
            if (mTutorialComponents.remove(id)) {
                mTutorialLocations.add(new LayoutCell(viewPort, resId, gravity));
            }
        }
    }

    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Handles the more menu. The rules item is visible only when mConversation is a
            // GameConversation, which the cast relies on. The notification items toggle mute
            // through the server and delete blocks the friend. The remaining items are alpha and
            // staging test actions that send test messages or publish a test request.
            switch (item.getItemId()) {
                case R.id.option_game_rule:
                    ((GameConversation)mConversation).fetchGameInfo(new Interface.Callback<GameInfo>() {
                        @Override
                        public void onGetResult(GameInfo info) {
                            showGameConversationInfo(info, false);
                        }

                        @Override
                        public void onGetError(int error) {
                        }
                    });
                    return true;
                case R.id.option_notification_on:
                    setSilentConversation(false, true, null);
                    return true;
                case R.id.option_notification_off:
                    setSilentConversation(true, true, null);
                    return true;
                case R.id.option_user_delete:
                    onBlockUser();
                    return true;
                case R.id.option_rich_media_input_request:
                    SenderFactory.createTextSender(mCType)
                            .sendTestRichMediaInputRequest(mConversationId);
                    return true;
                case R.id.option_hidden_selector_user:
                    onTestHiddenListUser();
                    return true;
                case R.id.option_publish_req_msg:
                    // Publishes over MQTT, as the current account, a request message built by
                    // formatPaperScissorsRock for this conversation.
                    MqttController.getInstance()
                            .publishRequestMessage(SettingsController.getInstance().getAccountId(),
                                    MessageInfo.formatPaperScissorsRock(mConversationId, MessageInfo.getRooId()));
                    return true;
                case R.id.option_long_text:
                    {
                        // Sends a fixed system message when the type has a text sender.
                        RlmTextSender sender = SenderFactory.createTextSender(mCType);
                        if (null != sender) {
                            sender.sendMessage(mConversationId, MessageInfo.formatSystemMessage(mConversationId,
                                    SettingsController.getInstance().getAccountId(),
                                    "System message 系統訊息！"));
                        }
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    private class MessageUpdateHandler implements MessageUpdateListener {
        /**
         * Adapter listener for the message list. mInitialized turns true at the first dataset
         * update, and appends that arrive before then trigger no scrolling, selectors or tutorial.
         */
        private static final String TAG = "MessageUpdateHandler";
        private String mUserId;
        private boolean mInitialized;

        public boolean isInitialized() {
            return mInitialized;
        }

        public MessageUpdateHandler() {
            // The account id is read once, when the fragment constructs this handler, and is used
            // to skip the user's own messages.
            mUserId = SettingsController.getInstance().getAccountId();
        }

        private void syncLastSeenMessageID(int itemCount, boolean screenData) {
            Logger.trace(TAG, "syncLastSeenMessageID", itemCount);
            // Walks from the newest row toward the oldest and remembers the newest row as last.
            // Hidden rows and the user's own rows are skipped; the first row from someone else
            // decides, and the loop stops there whether or not the id advanced. Example: with rows
            // A (friend, id 5), B (own, 7), C (hidden, 8) and stored id 3, C and B are skipped,
            // and A's id 5 is stored and pushed. With stored id 6 nothing changes.
            int cursor = itemCount - 1;
            MessageInfo last = null;

            for (int i = cursor; 0 <= i; i--) {
                MessageInfo c = (MessageInfo) mAdapter.getItem(i);

                if (i == cursor) {
                    last = c;
                }

                // skip hidden messages and own messages
                if (MessagePartInfo.isHidden(c)) {
                    continue;
                }

                if (c.getSenderID().equals(mUserId)) {
                    continue;
                }

                // The id is only advanced when it is larger than the stored one.
                if (CommonUtil.isLessThan(mLastSeenMessageID, c.getIdentifier())) {
                    mLastSeenMessageID = c.getIdentifier();
                    Logger.trace(TAG, "syncLastSeenMessageID", mLastSeenMessageID);
                    // push last seen message id to DB
                    LastSeenSyncEntity.push(mConversationId, mLastSeenMessageID);
                }
                break;
            }

            // Update screen state only if first time entering this message activity
            if (true == screenData) {
                // last is the newest row even when it is hidden or the user's own, so the
                // highlight follows whatever message is at the bottom.
                if (null != last) {
                    if (MessagePartInfo.isInputRequest(last)) {
                        enableChoiceHighlight(true);
                    } else {
                        enableChoiceHighlight(false);
                    }
                }
            }
        }

        @Override public void onMessageAppend(final int position, final MessageInfo message) {
            if (!mInitialized) {
                return;
            }

            // Hidden control messages trigger effects. The bot-button marker calls
            // enableBotBreath(3) on the composer, and the bubble marker shows a single emoji built
            // from a code point in the bot bubble. The unlock marker completes onboarding, shows
            // the back button and may schedule the tap-bot tutorial. These checks run for any
            // appended row, not only the newest.
            boolean isHiddenBotBtnAnimation = (null != MessagePartInfo.isHiddenBotBtnAnimation(message));
            boolean isHiddenBotBubbleAnimation = (null != MessagePartInfo.isHiddenBotBubbleAnimation(message));
            if (isHiddenBotBtnAnimation) {
                if (null != mComposerFragment) {
                    mComposerFragment.enableBotBreath(3);
                }
            }

            if (isHiddenBotBubbleAnimation) {
                showBotMessage(CommonUtil.codePointToString(0x1f4a1), true);
            }

            boolean isHiddenUnlockLobby = (null != MessagePartInfo.isHiddenUnlockLobby(message));
            if (isHiddenUnlockLobby) {
                // unlock mBtnBack
                SharedPrefs.setOnboardingComplete(mContext, true);
                mBtnBack.setVisibility(View.VISIBLE);
                // display tutorial after leaving conversation
                if (0 == mTutorialComponents.size()) {
                    // The tutorial is scheduled only if every anchor has reported, delayed by
                    // BuildConfigUtil.dialogHeight milliseconds. It is skipped when game info is
                    // null or the view was destroyed by then. The soft keyboard is hidden at the
                    // same time.
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mGameInfo && !mIsDestroyed) {
                                startFragment(
                                        "TapBotTutorial",
                                        TapBotTutorial.newInstance()
                                                .addLocations(mTutorialLocations),
                                        true, R.anim.fade_in_long, R.anim.fade_out);
                            }
                        }
                    }, BuildConfigUtil.dialogHeight);

                    KeyboardHelper.setSoftInputVisible(mContext, mRootView, false);
                }
            }

            Logger.trace(TAG, "onMessageAppend", isHiddenBotBtnAnimation, isHiddenBotBubbleAnimation, isHiddenUnlockLobby);

            // Only an append at the newest position drives scrolling, selectors and the highlight.
            if (position != mAdapter.getItemCount() - 1) {
                return;
            }

            if (!mHasTouchScrolled) {
                mListView.scrollToLatest(true);
            } else {
                // After the user has scrolled, auto-scroll happens only near the bottom. An append
                // at 20 with row 17 last visible gives 3, so the list scrolls; with row 15 last
                // visible it gives 5 and the view stays put.
                if (4 > (position - mListView.getLastVisiblePosition())) {
                    mListView.scrollToLatest(true);
                }
            }

            // A hidden selector message opens its selector only after the user has touched the
            // bot. The school selector is tested first, then the list user selector, then the
            // single user selector, so at most one opens.
            if (mIsBotTouched && MessagePartInfo.isHidden(message)) {
                if (MessagePartInfo.isHiddenSelectorSchoolType(message)) {
                    String data = message.internalGetData();
                    onHandleSelectSchool(data);
                } else {
                    MessagePartInfo p = MessagePartInfo.isHiddenListUserType(message);
                    if (null != p) {
                        onHandleListUser(p.getData());
                    } else {
                        p = MessagePartInfo.isHiddenSelectorUserType(message);
                        if (null != p) {
                            onHandleSelectUser(p.getData());
                        }
                    }
                }
            }

            if (MessagePartInfo.isInputRequest(message)) {
                enableChoiceHighlight(true);
            } else {
                enableChoiceHighlight(false);
            }
        }

        @Override
        public void onMessageDatasetUpdated() {
            Logger.trace(TAG, "onMessageDatasetUpdated", mAdapter.getItemCount(), mInitialized);

            // If the spinner is still running, it is stopped a second after the update.
            if (mSwipeContainer.isRefreshing()) {
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeContainer.setRefreshing(false);
                    }
                }, 1000);
            }

            int itemCount = mAdapter.getItemCount();
            if (mInitialized) {
                syncLastSeenMessageID(itemCount, false);
            } else {
                // The first dataset update initializes. An empty bot conversation whose status has
                // an empty last seen id, or "-", is treated as new: a hidden join is sent and the
                // game intro shown. Otherwise the last seen id is synced together with the screen
                // state. Then the list jumps to the bottom, pending-request watching starts, and
                // the weekly question is sent once if enabled. A null text sender returns early
                // and skips the later steps.
                mInitialized = true;

                if (0 == itemCount) {
                    if (isBotConversation()) {
                        String lastSeenMessageID = mStatusInfo.getLastSeenMessageID();
                        if (TextUtils.isEmpty(lastSeenMessageID) || lastSeenMessageID.equals("-")) {
                            Logger.trace(TAG, "onFirstTimeConversation", "join conversation");
                            RlmTextSender sender = SenderFactory.createTextSender(mCType);
                            if (null == sender) {
                                return;
                            }
                            sender.sendHiddenJoin(mConversationId, SharedPrefs.getUserId(mContext));
                            // display game intro at first conversation time
                            showGameConversationInfo(mGameInfo, true);
                        }
                    }
                } else {
                    syncLastSeenMessageID(itemCount, true);
                }
                mListView.scrollToLatest(true);

                // after adapter ready, observe pending message
                mRlmPendingRequestMessage.observeConversation(mConversationId);

                if (mIsWeeklyRoo) {
                    RlmTextSender sender = SenderFactory.createTextSender(mCType);
                    if (null == sender) {
                        return;
                    }
                    sender.sendHiddenWeeklyRooQuestion(mConversationId, SettingsController.getInstance().getAccountId());
                    mIsWeeklyRoo = false;
                }
            }
        }

        private void enableChoiceHighlight(boolean enable) {
        }
    }

    private static class OnLocationRes implements LocationHelper.LocationCallback {
        /**
         * Static, so it keeps no reference to the fragment; its fields are set before each
         * connect. A location result is sent as the text "lat,lng", for example "25.5,121.0", with
         * the stored tag. Failure codes 1 and 2 send only the tag, and any other code sends
         * nothing.
         */
        private static final String TAG = "OnLocationRes";
        private String mConversationId;
        private Object mTagObj;
        private String mCType;

        public OnLocationRes setConversationId(String conversationId) {
            mConversationId = conversationId;
            return this;
        }

        public OnLocationRes setTagObject(Object tag) {
            mTagObj = tag;
            return this;
        }

        public OnLocationRes setConversationType(String type) {
            mCType = type;
            return this;
        }

        @Override
        public void onConnecting() {
            Logger.trace(TAG, "onConnecting");
        }

        @Override
        public void onConnected(double lat, double lng) {
            Logger.trace(TAG, "onConnected", lat, lng, mTagObj);
            InputChoiceData choice = new InputChoiceData()
                    .setText(String.format("%s,%s", lat, lng))
                    .setTag(mTagObj);
            SenderFactory.createTextSender(mCType).sendHiddenGetLocationResult(mConversationId, choice.toJson());
        }

        @Override
        public void onConnectFailed(int error) {
            Logger.trace(TAG, "onConnectFailed", error);
            if (error == 1) {
                InputChoiceData choice = new InputChoiceData()
                        .setTag(mTagObj);
                SenderFactory.createTextSender(mCType).sendHiddenGetLocationResult(mConversationId, choice.toJson());
            } else if (error == 2) {
                InputChoiceData choice = new InputChoiceData()
                        .setTag(mTagObj);
                SenderFactory.createTextSender(mCType).sendHiddenGetLocationResult(mConversationId, choice.toJson());
            }
        }
    }

    public static class PickPhotoAlertDialogFragment extends DialogFragment {
        /**
         * Photo source dialog with gallery as the positive button and camera as the negative. Each
         * button forwards its string resource id to the listener as which; with no listener set, a
         * tap only dismisses the dialog.
         */
        public static final String TAG = "PickPhotoAlertDialogFragment";
        private DialogInterface.OnClickListener mClickListener;

        public static PickPhotoAlertDialogFragment newInstance() {
            return (new PickPhotoAlertDialogFragment());
        }

        public PickPhotoAlertDialogFragment setClickListener(DialogInterface.OnClickListener listener) {
            mClickListener = listener;

            return this;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return (new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.pick_photo_desc)
                    .setPositiveButton(R.string.pick_photo_Gallery, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != mClickListener) {
                                mClickListener.onClick(dialog, R.string.pick_photo_Gallery);
                            }
                        }
                    })
                    .setNegativeButton(R.string.pick_photo_camera, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != mClickListener) {
                                mClickListener.onClick(dialog, R.string.pick_photo_camera);
                            }
                        }
                    }).create());
        }
    }
}
