/*
 * Drives one chat screen from start to teardown. It reads the conversation id from saved state or
 * arguments, then loads the conversation through ConversationCache. Each status report from
 * ConversationStatusWatcher reruns setupConversation, which takes a game path (GameInfo, themed
 * background) or a friend path (BotInfoLoader, then UserIdentity). Either path builds the composer
 * and MessageAdapter once, then subscribes to typing, bot status, name, avatar, grants and popup
 * updates. MessageUpdateHandler turns adapter data changes into scrolling, last-seen tracking,
 * pending choice requests and selector screens for hidden messages. onDestroyView pushes the last
 * seen id and undoes the registrations.
 */
package me.selledex.fragments;

import android.animation.Animator;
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
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.tasks.OnSuccessListener;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.selledex.App;
import me.selledex.FirebaseMessagingHandler;
import me.selledex.R;
import me.selledex.UrlClickEvents;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.MuteListSync;
import me.selledex.broadcast.SettingsController;
import me.selledex.cache.ConversationCache;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.conversation.LayoutCell;
import me.selledex.conversation.PersonalConversation;
import me.selledex.cropper.ImageCropper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.store.ConversationStatusApi;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.firebase.store.GrantsSender;
import me.selledex.firebase.model.BotInfo;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.InputChoiceData;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.PopupInfo;
import me.selledex.firebase.model.ReportMessageInfo;
import me.selledex.firebase.model.RichMediaRequestInfo;
import me.selledex.firebase.model.SchoolUserInfo;
import me.selledex.firebase.model.SelectorUserInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.firebase.sync.BotInfoLoader;
import me.selledex.firebase.sync.ConversationPopupUpdateHandler;
import me.selledex.firebase.sync.ConversationStatusWatcher;
import me.selledex.firebase.sync.AvatarUpdateHandler;
import me.selledex.firebase.sync.CustomNameUpdateHandler;
import me.selledex.firebase.sync.GameGrantsSync;
import me.selledex.fragments.diary.DiaryFragment;
import me.selledex.fragments.messagecomposer.ComposerAnimationSet;
import me.selledex.fragments.messagecomposer.MessageComposerFragment;
import me.selledex.fragments.popup.GameIntroFragment;
import me.selledex.fragments.popup.UserSelectorFragment;
import me.selledex.fragments.popup.UserSelectorSchoolFragment;
import me.selledex.fragments.tutorial.ConversationTutorial;
import me.selledex.listener.MessageUpdateListener;
import me.selledex.model.ConversationFactory;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.realm.sync.ConversationResultsWatcher;
import me.selledex.realm.sync.ConversationSync;
import me.selledex.realm.sync.DiarySync;
import me.selledex.realm.sync.LastSeenSyncHandler;
import me.selledex.sender.ChoiceSender;
import me.selledex.sender.PictureSender;
import me.selledex.sender.TextSender;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.ImageLoader;
import me.selledex.util.LocationHelper;
import me.selledex.util.Logger;
import me.selledex.util.PermissionHelper;
import me.selledex.util.ResponseCommandParser;
import me.selledex.util.SharedPrefs;
import me.selledex.util.TimeUtil;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.LongTextClickListener;
import me.selledex.view.adapter.MessageAdapter;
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
 * mAdapter and mComposerFragment exist only after a setup callback has run, so listeners that use
 * them are either registered from inside those callbacks or null-check them first.
 */
public class FirebaseConversationFragment extends BaseFragment {

    public static final String TAG = "FirebaseConversationFragment";

    /**
     * Used both as an argument key and as a saved-state key, so a recreated fragment finds the id
     * in either place.
     */
    public static final String KEY_CONVERSATION_ID = "conversation_id";
    /**
     * Only written to and read from saved state; the flag itself is handed to newInstance rather
     * than placed in the arguments.
     */
    public static final String KEY_IS_INTERNAL = "key_is_internal";

    /**
     * Minimum gap in milliseconds between two bot calls, compared in onHandleBotClick against
     * differences of System.currentTimeMillis().
     */
    private static final int MAX_BOT_CLICK_WAIT = 2000;

    //view reference
    private View                                     mRootView;
    private ImageView                                mBackground;
    private TextView                                 mMessageDatetime;
    private View                                     mToolBar;
    private View                                     mToolBarShadow;
    private TextView                                 mToolBarText;
    private ImageView                                mThemeBackground;
    private TextView                                 mToolBarLeftIndicator;
    private ImageView                                mSilentIndicator;
    private TextView                                 mAlphaUserId;
    private TextView                                 mAlphaConversationId;
    private ImageButton                              mBtnBack;
    private ImageButton                              mBtnMore;
    private ImageButton                              mBtnScrollDown;
    private SwipeRefreshLayout                       mSwipeContainer;
    private MessageListRecyclerView                  mListView;
    private View                                     mBotMessage;
    private EmojiTextViewExt                         mEmjTvBotMessage;
    private TextView                                 mConversationStatus;

    //dependent component
    private PopupMenu          mPopupMenu;
    /**
     * Created in setupComposer and null until a setup callback has run, which is why
     * backKeyPressed, the pending request watcher and the bot-message animation check it first.
     */
    private MessageComposerFragment mComposerFragment;
    /**
     * Built in setupAdapter; name, avatar and theme listeners that call it are only reached after
     * that point.
     */
    private MessageAdapter mAdapter;
    //parameters
    private boolean            mIsSilentConversation;
    /**
     * Set through enableWeeklyRoo before the first dataset arrives; onMessageDatasetUpdated reads
     * it once, sends the weekly question and clears it, so it fires at most once per fragment.
     */
    private boolean            mIsWeeklyRoo;
    /**
     * When true, the toolbar badge counts unread messages of every other conversation; the same
     * flag decides whether onDestroyView closes that query.
     */
    private boolean            mIsInternal;
    /**
     * Becomes true on the first scroll state change; before that, every newly appended last
     * message scrolls the list to the bottom unconditionally.
     */
    private boolean            mHasTouchScrolled;
    /**
     * Set at the start of onDestroyView so that late status reports and the delayed tutorial
     * launch do nothing once the view is gone.
     */
    private boolean            mIsDestroyed;
    /**
     * Prevents a second selector screen from opening while one is showing; cleared as soon as the
     * open selector reports a result.
     */
    private boolean            mIsSelecting;
    /**
     * Hidden selector messages are acted upon only after this becomes true through a bot click or
     * a test trigger; nothing here resets it.
     */
    private boolean            mIsBotTouched;
    private String mConversationId;
    /**
     * Typing text and bot status are cached separately so showStatusText can let typing hide the
     * status and bring the status back when typing stops.
     */
    private String mLastTypingState;
    private String mLastStatusMessage;
    /**
     * Updated by syncLastMessageID to the newest non-hidden message and pushed once, in
     * onDestroyView.
     */
    private String mLastSeenMessageID;
    /**
     * Set once by the friend path and left null in game conversations; the identity sync receiver
     * compares against it.
     */
    private UserIdentity               mUserIdentity;
    /**
     * Set once by the game path; its presence also chooses the composer flags, the report options
     * and whether the tutorial may open.
     */
    private GameInfo                   mGameInfo;
    /**
     * Comes from BotInfoLoader in friend conversations, or is built from GameInfo in game
     * conversations; null until then, which isBot and the selector screens allow for.
     */
    private BotInfo                    mBotInfo;
    private ConversationItem           mConversation;
    private ConversationListInfo       mConversationInfo;
    private ConversationListStatusInfo mStatusInfo;
    //controller
    private DiarySync mDiaryHandler = new DiarySync();
    /**
     * Shared with the adapter; unbound in onDestroyView after the last seen id has been pushed
     * through it.
     */
    private LastSeenSyncHandler     mLastSeenSyncHandler = new LastSeenSyncHandler();
    private ChoiceSender      mChoiceSender;
    private PictureSender mPictureSender;
    /**
     * Builds the choice buttons shown inside the composer; each button tap is routed to
     * mChoiceListener.
     */
    private ChoiceResponseCell mResponseCellFactory;
    /**
     * Created lazily on the first location request and reused afterwards; disconnected and dropped
     * in onDestroyView.
     */
    private LocationHelper     mGetLocationHelper;

    /**
     * Tags of tutorial anchors still expected to report; filled in onActivityCreated only while
     * the tutorial flag is unset, and emptied by onHandleTutorial.
     */
    private List<String>     mTutorialComponents = new ArrayList<>();
    /**
     * Anchor rectangles gathered in arrival order and handed to ConversationTutorial once every
     * expected tag has reported.
     */
    private List<LayoutCell> mTutorialLocations  = new ArrayList<>();
    /**
     * Handed to CommonUtil.takePhoto and read back when request 1025 returns, so the camera output
     * path survives between the two calls.
     */
    private AtomicReference<String> mCameraShot = new AtomicReference<>(null);

    //implementation handler
    private MessageCellChoices.MessageChoiceListener<RichMediaRequestInfo> mOnRichMediaChoiceListener = new MessageCellChoices.MessageChoiceListener<RichMediaRequestInfo>() {
        @Override
        public void onChoice(View view, int position, MessageInfo message, int index, RichMediaRequestInfo actionInfo) {
            // The chosen value is JSON parsed into InputChoiceData and given the request's tag
            // before it goes out as a hidden rich media result under the current account.
            Logger.trace(TAG, "onChoice", actionInfo.getTag());
            new TextSender().sendHiddenRichMediaInputResult(mConversationId, SettingsController.getInstance().getAccountId(), InputChoiceData.fromJson(actionInfo.getChosen()).setTag(actionInfo.getTag()));
        }
    };
    private ImageLoader.LoadListener mThemeLoadListener = new ImageLoader.LoadListener() {
        @Override
        public void onResourceReady() {
            // Once the theme image is ready, the toolbar becomes transparent and every toolbar
            // text and icon switches to the dark-theme primary colour or a white icon.
            final int newTextThemeColor = mContext.getResources().getColor(R.color.text_primary_dark);
            Logger.trace(TAG, "onResourceReady", newTextThemeColor);

            //toolbar
            mToolBar.setBackground(null);
            mToolBarText.setTextColor(newTextThemeColor);
            mToolBarLeftIndicator.setTextColor(newTextThemeColor);
            mBtnBack.setImageResource(R.drawable.icon_previous_white);
            mBtnMore.setImageResource(R.drawable.icon_more_white);
            mSilentIndicator.setImageResource(R.drawable.icon_mute_white);
            mConversationStatus.setTextColor(newTextThemeColor);

            //adapter
            mAdapter.setThemeColor(newTextThemeColor);
            // The adapter colour is set at once, but the full rebind is posted to the root view's
            // queue so it runs on a later pass of the UI thread.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });

            //override name
            GameConversation gameConversation = (GameConversation) mConversation;
            // The cast relies on this listener only being used by setBackground, which only the
            // game path calls; the toolbar title is then replaced by the game's title.
            gameConversation.fetchGameInfo(new Interface.Callback<GameInfo>() {
                @Override
                public void onGetResult(GameInfo data) {
                    mToolBarText.setText(data.getTitle());
                }

                @Override
                public void onGetError(int errorCodeInt) {

                }
            });
        }

        @Override
        public void onResourceError() {
            // On a failed theme load the image view is hidden and the toolbar keeps its default
            // colours and icons.
            mThemeBackground.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener mCameraToolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog passes the string resource id of the tapped button as which, so the
            // choice is matched against those ids rather than dialog button constants.
            PickPhotoAlertDialogFragment.newInstance()
                    .setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (R.string.pick_photo_Gallery == which) {
                                CommonUtil.pickImageWithPicker(FirebaseConversationFragment.this);
                            } else if (R.string.pick_photo_camera == which) {
                                CommonUtil.takePhoto(FirebaseConversationFragment.this, mCameraShot);
                            }
                        }
                    })
                    .show(getFragmentManager(), PickPhotoAlertDialogFragment.TAG);
        }
    };

    /**
     * Starts at construction time, so a bot click within MAX_BOT_CLICK_WAIT of opening the screen
     * is ignored as well.
     */
    private long mLastBotSummon = System.currentTimeMillis();

    private MessageComposerFragment.OnBotClickListener mBotToolClickListener = new MessageComposerFragment.OnBotClickListener() {
        @Override
        public void onBotClicked(BotInfo info) {
            // mIsBotTouched is set even when the click was throttled, so a hidden selector message
            // arriving later is still handled.
            onHandleBotClick(info);
            mIsBotTouched = true;
        }
    };

    private CellFactory.CellChoiceListener<MessageInfo> mChoiceListener = new CellFactory.CellChoiceListener<MessageInfo>() {
        @Override
        public void onChoice(final View view, final MessageInfo actionInfo, final int index, String type, String identifier, final String content, final Object itemObj) {
            // The parser turns the choice type and content into a command id, or reports the
            // content as unknown.
            ResponseCommandParser.dispatch(mContext, type, content, new ResponseCommandParser.CommandListener() {
                @Override
                public void onCommand(int resId) {
                    // Command ids trigger local work: 0 opens the tool shop popup, 1 asks for the
                    // location with the tapped item as tag, 2 and 3 subscribe to or unsubscribe
                    // from the bar topic.
                    switch (resId) {
                        case 0:
                            onCommandGotoStore();
                            break;
                        case 1:
                            onCommandGetLocation(itemObj);
                            break;
                        case 2:
                            FirebaseMessagingHandler.subscribeTopic(FirebaseMessagingHandler.getBarTopic());
                            break;
                        case 3:
                            FirebaseMessagingHandler.unsubscribeTopic(FirebaseMessagingHandler.getBarTopic());
                            break;
                        default:
                            break;
                    }

                    // After any recognised command, including ids with no local action, the
                    // content is still forwarded as an input response, so every tap is also sent.
                    onUnknownCommand(content);
                }

                @Override
                public void onUnknownCommand(String unknownContent) {
                    // The button is disabled only when the sender accepts the response; it stays
                    // enabled when mChoiceSender is still null or the send is refused.
                    if (mChoiceSender != null && mChoiceSender.sendInputResponse(mConversationId,
                            SettingsController.getInstance().getAccountId(), actionInfo, index, unknownContent, itemObj)) {
                        view.setEnabled(false);
                    }
                }
            });
        }
    };

    private OnLocationRes mLocationListener = new OnLocationRes();

    //implementation listener
    private MessageUpdateHandler mMessageUpdateListener = new MessageUpdateHandler();

    /**
     * Watches pending request messages of this conversation once observeConversation is called in
     * onMessageDatasetUpdated, and stopped in onDestroyView.
     */
    private ConversationResultsWatcher mRlmPendingRequestMessage = new ConversationResultsWatcher(
            new CollectionChangeListener<PendingRequestMessage>() {
                private void onHandleRequestMsg(MessageInfo requestMsg) {
                    if (mComposerFragment != null) {
                        Logger.trace(TAG, "onHandleRequestMsg");
                        mComposerFragment.updateComposerChoice(requestMsg);
                    }
                }

                @Override
                public void onDataSetChanged(RealmResults<PendingRequestMessage> list) {
                    // An empty result clears the composer choice by passing a blank MessageInfo;
                    // otherwise only the first pending request is shown.
                    if (list.size() == 0) {
                        onHandleRequestMsg(new MessageInfo());
                    } else {
                        onHandleRequestMsg(new MessageInfo(list.get(0)));
                    }
                }

                @Override
                public void onDataAdded(int start, int count) {

                }

                @Override
                public void onDataRemoved(int start, int count) {

                }

                @Override
                public void onDataChanged(int start, int count) {

                }

                public void onDataSetError(int code) {

                }
            });

    private View.OnClickListener mOnScrollDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Jumps to the newest message and fades the button out right away instead of waiting
            // for the viewing range callback.
            mListView.scrollToLatest(true);
            enableBtnScrollDown(false);
        }
    };

    private MessageListRecyclerView.MessageDateChangeListener messageDateChange = new MessageListRecyclerView.MessageDateChangeListener() {
        private String mPrevMessageDateTime;

        // Each date change cancels the pending dismissal, so the label stays up while scrolling
        // and hides 3 seconds after the last change.
        @Override
        public void onMessageDateChange(final long createTime) {
            //previous animation
            mMessageDatetime.removeCallbacks(mDismissMessageDateTime);

            final String dateLabel = TimeUtil.formatDateOnly(mContext, createTime);
            // When the label text is unchanged, neither text nor animation is touched, but the
            // dismissal is still rescheduled below.
            if (!dateLabel.equals(mPrevMessageDateTime)) {
                mMessageDatetime.setText(dateLabel);
                mPrevMessageDateTime = dateLabel;

                // The 300 ms fade-in runs only when the label is hidden, so further changes while
                // it is shown just swap the text.
                if (View.VISIBLE != mMessageDatetime.getVisibility()) {
                    mMessageDatetime.clearAnimation();
                    if (View.VISIBLE != mMessageDatetime.getVisibility()) {
                        mMessageDatetime.setVisibility(View.VISIBLE);
                    }

                    //enable new animation
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setDuration(300);
                    fadeIn.setFillAfter(true);
                    mMessageDatetime.startAnimation(fadeIn);
                }
            }

            //dismiss after 3s
            mMessageDatetime.postDelayed(mDismissMessageDateTime, 3000);
        }
    };

    /**
     * Fades the date label out over 300 ms and sets it GONE only when the fade ends; fillAfter
     * keeps it transparent until then.
     */
    private Runnable mDismissMessageDateTime = new Runnable() {
        @Override
        public void run() {
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(300);
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mMessageDatetime.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mMessageDatetime.startAnimation(fadeOut);
        }
    };

    private MessageListRecyclerView.ViewingRangeListener mViewingRangeListener = new MessageListRecyclerView.ViewingRangeListener() {
        @Override
        public void onReadingHistoryRange(boolean readingHistory) {
            // Shows the button while older history is in view and hides it near the newest
            // messages; the visibility check avoids restarting the fade on every scroll step.
            int expectVisibility = readingHistory ? View.VISIBLE : View.GONE;
            if (expectVisibility != mBtnScrollDown.getVisibility()) {
                enableBtnScrollDown(readingHistory);
            }
        }
    };

    private UrlClickEvents.OnUrlClickListener mOnUrlClickedListener = new UrlClickEvents.OnUrlClickListener() {
        @Override
        public void onClickURL(String url) {
            onHandleUrlClicked(url);
        }
    };

    private LongTextClickListener mOnLongClickTextCellListener = new LongTextClickListener() {
        @Override
        public void onLongTextClick(View view, MessageInfo messageInfo, boolean isSender) {
            onHandleLongClickTextCell(view, messageInfo, isSender);
        }
    };

    /**
     * Subscribed only for game conversations in registerFirebaseUpdateListener; updates just
     * trigger a full adapter refresh and the map contents are not read here.
     */
    private CustomNameUpdateHandler mNameUpdateListener = new CustomNameUpdateHandler(
            new CustomNameUpdateHandler.NameListener() {
                @Override
                public void onNameUpdate(HashMap names) {
                    mAdapter.refresh();
                }
            });

    private AvatarUpdateHandler mAvatarUpdateListener = new AvatarUpdateHandler(
            new AvatarUpdateHandler.AvatarListener() {
                @Override
                public void onAvatarUpdate(HashMap avatars) {
                    mAdapter.refresh();
                }
            });

    /**
     * Status text shown under the toolbar is rebuilt from the two cached values on every event, so
     * a typing event never erases the last bot status.
     */
    private MqttController.ConversationEventListener mConversationStatusListener = new MqttController.ConversationEventListener() {
        @Override
        public void onTyping(boolean isTyping) {
            Logger.trace(TAG, "onTyping", isTyping);
            // Typing becomes the localized typing string while active and null when it stops,
            // which lets showStatusText fall back to the bot status.
            if (isTyping) {
                mLastTypingState = mContext.getString(R.string.user_action_typing);
            } else {
                mLastTypingState = null;
            }

            showStatusText(mLastStatusMessage, mLastTypingState);
        }

        @Override
        public void onBotStatus(String botStatus) {
            Logger.trace(TAG, "onBotStatus", botStatus);

            mLastStatusMessage = botStatus;
            showStatusText(mLastStatusMessage, mLastTypingState);
        }

        @Override
        public void onBotMessage(String botMessage) {
            Logger.trace(TAG, "onBotMessage", botMessage);
            // Bot messages go to the floating card, which clears itself 1600 ms after its fade-in
            // ends.
            showBotMessage(botMessage, null);
        }
    };

    private GameGrantsSync mGameGrantsSyncListener = new GameGrantsSync(new GameGrantsSync.GameGrantsListener() {
        @Override
        public void onHandleGrantsUpdate(UserIdentityGrants grants) {
            // Grants only matter in bot conversations and are ignored elsewhere.
            if (!isBotConversation()) {
                return;
            }

            String conversationType = mConversation.getType();
            boolean shouldTrigger = false;
            GameInfo popupGame = null;
            // For the isMyRoo type a popup fires only in alpha or staging builds, using a GameInfo
            // that holds nothing but the reward avatar; for games it fires when the grant's game
            // type equals the current game's type.
            if (ConversationFactory.isMyRoo(conversationType)) {
                if (BuildConfigUtil.isAlphaOrStaging()) {
                    shouldTrigger = true;
                    popupGame = new GameInfo().setAvatarUrl(grants.getRewardAvatarUrl());
                }
            } else {
                popupGame = mGameInfo;
                shouldTrigger = grants.getGameType().equals(popupGame.getType());
            }

            if (shouldTrigger) {
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryGameGrantsPopupAction.getIntent(true, popupGame, grants));
            }
        }
    });

    private ConversationPopupUpdateHandler mGameToolPopupListener = new ConversationPopupUpdateHandler(
            new ConversationPopupUpdateHandler.PopupListener() {
                @Override
                public void onPendingRequest(PopupInfo info) {
                    if (!isBotConversation()) {
                        return;
                    }

                    // Pending tool popups are broadcast with this conversation's id set on the
                    // PopupInfo, and only in bot conversations.
                    LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryToolInActionPopupAction.getIntent(
                            true, info.setConversationID(mConversationId)));
                }
            });

    private ConversationSync mRlmSyncUnreadListener = new ConversationSync(new CollectionChangeListener<LastMsgPreviewEntity>() {
        // Latest set of last-message previews; data-added and data-changed events before the first
        // full result arrives are ignored.
        private RealmResults<LastMsgPreviewEntity> mResults;

        @Override
        public void onDataSetChanged(RealmResults<LastMsgPreviewEntity> list) {
            mResults = list;
            onUpdateUnreadCount();
        }

        @Override
        public void onDataAdded(int start, int count) {
            onUpdateUnreadCount();
        }

        @Override
        public void onDataRemoved(int start, int count) {

        }

        @Override
        public void onDataChanged(int start, int count) {
            onUpdateUnreadCount();
        }

        public void onDataSetError(int code) {

        }

        // Sums unread counts over all previews and shows the total on the back button badge; for
        // example counts 2 and 3 show "5", and a total of 0 hides the badge.
        private void onUpdateUnreadCount() {
            if (mResults == null) {
                return;
            }

            int unreadCount = 0;
            for (LastMsgPreviewEntity result : mResults) {
                unreadCount += result.getUnreadCount();
            }

            if (unreadCount <= 0) {
                mToolBarLeftIndicator.setVisibility(View.GONE);
            } else {
                mToolBarLeftIndicator.setVisibility(View.VISIBLE);
                mToolBarLeftIndicator.setText(String.valueOf(unreadCount));
            }
        }
    });

    private LocalBroadcasts.SyncUserIdentityAction mlbcSyncUserIdentity = new LocalBroadcasts.SyncUserIdentityAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String targetId = LocalBroadcasts.SyncUserIdentityAction.getUserId(intent);
            String accountId = mUserIdentity != null ? mUserIdentity.getIdentityID() : null;
            // Refreshes only when the synced identity is the conversation partner; in game
            // conversations accountId is null, so the comparison fails and nothing refreshes.
            if (targetId.equals(accountId)) {
                refreshScreenData();
            }
        }
    };

    private LocalBroadcasts.TutorialBotButtonAction mlbcTutorialBotButton = new LocalBroadcasts.TutorialBotButtonAction() {
        // This TAG doubles as the tutorial component key added in onActivityCreated, so
        // onHandleTutorial can tick this anchor off.
        public static final String TAG = "ActionTutorialBotButton";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The anchor rectangle arrives in the broadcast and is recorded with the bot button
            // title and its gravity value.
            onHandleTutorial(TAG, LocalBroadcasts.TutorialBotButtonAction.getLocation(intent), R.string.tutorial_conversation_bot_button, 48);
        }
    };

    private LocalBroadcasts.TutorialStartGameConversationAction mlbcTutorialStartGameConversation = new LocalBroadcasts.TutorialStartGameConversationAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startGameConversationTutorial();
        }
    };

    private LocalBroadcasts.TutorialMoreMenuAction mlbcTutorialMoreMenu = new LocalBroadcasts.TutorialMoreMenuAction() {
        public static final String TAG = "ActionTutorialMoreMenu";

        @Override
        public void onReceive(Context context, Intent intent) {
            onHandleTutorial(TAG, LocalBroadcasts.TutorialMoreMenuAction.getLocation(intent), R.string.tutorial_conversation_more_menu, 85);
        }
    };

    /**
     * The arguments carry the conversation id; the internal flag is set on the instance and kept
     * across recreation through onSaveInstanceState.
     */
    public static FirebaseConversationFragment newInstance(Bundle arguments, boolean internal) {
        FirebaseConversationFragment fragment = new FirebaseConversationFragment();
        fragment.setArguments(arguments);
        fragment.setInternal(internal);
        return fragment;
    }

    private FirebaseConversationFragment setInternal(boolean isInternal) {
        mIsInternal = isInternal;
        return this;
    }

    /**
     * Takes effect only if called before the first dataset arrives, since the flag is read and
     * cleared once in onMessageDatasetUpdated.
     */
    public FirebaseConversationFragment enableWeeklyRoo() {
        mIsWeeklyRoo = true;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_conversation2, container, false);
        // Saved state wins over arguments, so a recreated fragment restores both the id and the
        // internal flag.
        if (savedInstanceState != null) {
            mIsInternal = savedInstanceState.getBoolean(KEY_IS_INTERNAL);
            mConversationId = savedInstanceState.getString(KEY_CONVERSATION_ID);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mConversationId = arguments.getString(KEY_CONVERSATION_ID);
            }
        }

        mToolBar = mRootView.findViewById(R.id.toolbar);
        mToolBarShadow = mRootView.findViewById(R.id.toolbar_shadow);
        mToolBarText = mRootView.findViewById(R.id.toolbar_text_center);
        mToolBarLeftIndicator = mRootView.findViewById(R.id.toolbar_button_left_indicator);
        mConversationStatus = mRootView.findViewById(R.id.tv_conversation_status);
        mBotMessage = mRootView.findViewById(R.id.card_bot_message);
        mEmjTvBotMessage = mBotMessage.findViewById(R.id.emjTv_message);
        mToolBarText.setVisibility(View.VISIBLE);
        mSilentIndicator = mRootView.findViewById(R.id.toolbar_icon_right);
        mSilentIndicator.setImageResource(R.drawable.icon_mute);
        mBtnBack = mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnMore = mRootView.findViewById(R.id.toolbar_button_right);
        mBtnMore.setImageResource(R.drawable.ic_more);
        mBtnMore.setVisibility(View.VISIBLE);
        mSwipeContainer = mRootView.findViewById(R.id.swipe_container);
        // Pulling down loads older history and the spinner stops when the adapter reports
        // completion; the initial spinner from onActivityCreated is released by
        // onMessageDatasetUpdated instead.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeContainer.setRefreshing(true);
                mAdapter.loadMoreHistory(new MessageAdapter.OnLoadCompleteListener() {
                    @Override
                    public void onLoadInProgress() {
                    }

                    @Override
                    public void onLoadComplete(int itemCount) {
                        mSwipeContainer.setRefreshing(false);
                    }
                });
            }
        });
        mSwipeContainer.setColorSchemeResources(R.color.v1_blue_berry_light2,
                R.color.v1_bright_cyan_2,
                R.color.v1_bright_cyan);
        mMessageDatetime = mRootView.findViewById(R.id.message_datetime);
        mBackground = mRootView.findViewById(R.id.conversation_background);
        mThemeBackground = mRootView.findViewById(R.id.theme_background);
        mBtnScrollDown = mRootView.findViewById(R.id.button_scroll_down);
        mBtnScrollDown.setOnClickListener(mOnScrollDownClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end anchors the list at its newest message, which sits at the bottom.
        layoutManager.setStackFromEnd(true);
        mListView = mRootView.findViewById(R.id.firebase_message_list);
        mListView.setVisibility(View.VISIBLE);
        mListView.setLayoutManager(layoutManager);
        mListView.setViewingRangeListener(mViewingRangeListener);
        mListView.setMessageDateChangeListener(messageDateChange);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including one caused by a fling or programmatic scroll,
                // switches onMessageAppend to auto-scroll only near the bottom.
                if (!mHasTouchScrolled) {
                    mHasTouchScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //firebase sender
        mPictureSender = new PictureSender(getImageLoader());

        //rlm
        if (mIsInternal) {
            // Badge counts come from every conversation except this one, and only for internal
            // screens; onDestroyView closes the query under the same condition.
            mRlmSyncUnreadListener.queryExcludingConversation(mConversationId);
        }

        //local broadcast
        LocalBroadcasts.getInstance().register(mContext, mlbcSyncUserIdentity);

        // Alpha and staging builds show the user id and conversation id in the toolbar.
        if (BuildConfigUtil.isAlphaOrStaging()) {
            mAlphaUserId = mRootView.findViewById(R.id.toolbar_userid);
            mAlphaUserId.setVisibility(View.VISIBLE);
            mAlphaUserId.setText(SharedPrefs.getUserId(mContext));
            mAlphaConversationId = mRootView.findViewById(R.id.toolbar_conversationid);
            mAlphaConversationId.setVisibility(View.VISIBLE);
            mAlphaConversationId.setText(mConversationId);
        }

        Logger.trace(TAG, "onCreateView", mConversationId, mIsInternal);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //mark destroyed so pending tutorial callbacks are skipped
        mIsDestroyed = true;

        // Dropping the drawable lets the theme bitmap go with the view.
        mThemeBackground.setImageDrawable(null);
        if (mAdapter != null) {
            // Only present when a setup callback has built the adapter.
            mAdapter.release();
        }

        //push last seen message
        updateLastSeenMessageID();

        //unregister listener
        unregisterFirebaseUpdateListener();
        // Stops pending request observation, which onMessageDatasetUpdated started.
        mRlmPendingRequestMessage.stop();
        if (mIsInternal) {
            mRlmSyncUnreadListener.close();
        }

        //unregister broadcast receiver
        LocalBroadcasts.getInstance().unregister(mContext, mlbcSyncUserIdentity);
        // Runs for the tutorial receivers too, including when the tutorial flag meant they were
        // never registered.
        LocalBroadcasts.getInstance().unregister(mContext, mlbcTutorialBotButton);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcTutorialMoreMenu);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcTutorialStartGameConversation);

        //analytics
        if (mGameInfo != null) {
            // Reports closeGame for game screens, otherwise closeConversation for friend screens,
            // and nothing when setup never finished.
            FirebaseController.getInstance().sendAnalytics("closeGame", mGameInfo.getIdentityID());
        } else if (mUserIdentity != null) {
            FirebaseController.getInstance().sendAnalytics("closeConversation", mUserIdentity.getIdentityID());
        }

        //show home banner
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.StartLoopBannerAction.getIntent());
        // The location helper exists only after a location was requested; it is disconnected so no
        // result arrives after the view is gone.
        if (mGetLocationHelper != null) {
            mGetLocationHelper.disconnect();
            mGetLocationHelper = null;
        }

        // Closing the diary sync and unbinding last-seen come after updateLastSeenMessageID, which
        // pushes through mLastSeenSyncHandler.
        mDiaryHandler.close();
        mLastSeenSyncHandler.unbind();
    }

    private void updateLastSeenMessageID() {
        //ignore if mConversationId is empty
        if (TextUtils.isEmpty(mConversationId)) {
            return;
        }

        // Nothing is pushed until syncLastMessageID has recorded a non-hidden message.
        if (!TextUtils.isEmpty(mLastSeenMessageID)) {
            Logger.trace(TAG, "updateLastSeenMessageID", mLastSeenMessageID);
            mLastSeenSyncHandler.pushLastSeen(mConversationId, mLastSeenMessageID, false);
        }
    }

    private void refreshScreenData() {
        if (mListView == null || mAdapter == null) {
            return;
        }

        // Rebinds the rows from the first visible position up to the last visible one so they pick
        // up the synced identity.
        int firstVisible = mListView.getFirstVisiblePosition();
        int lastVisible = mListView.getLastVisiblePosition();
        for (int i = firstVisible; i < lastVisible; i++) {
            mAdapter.notifyItemChanged(i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both values lets onCreateView restore them before the arguments are consulted.
        outState.putBoolean(KEY_IS_INTERNAL, mIsInternal);
        outState.putString(KEY_CONVERSATION_ID, mConversationId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back opens MainTabFragment through startFragment rather than returning from this
        // fragment.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment("MainTabFragment", MainTabFragment.newInstance());
            }
        });
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ignore if mConversation is null due to error
                if (mConversation == null) {
                    return;
                }
                onShowMoreMenu(v);
            }
        });

        // The spinner serves as the loading indicator until the first dataset reaches
        // onMessageDatasetUpdated.
        mSwipeContainer.setRefreshing(true);
        ConversationCache.loadConversation(mConversationId, new Interface.Callback<ConversationListInfo>() {
            @Override
            public void onGetResult(ConversationListInfo data) {
                // The watcher below may report many times; each report stores the status and
                // reruns setupConversation, whose setup callbacks return early once mGameInfo or
                // mUserIdentity is set, so the composer and adapter are built once.
                mConversationInfo = data;

                //add new listener
                ConversationStatusWatcher.create(mConversationId, new ConversationStatusWatcher.StatusListener() {
                    @Override
                    public void onStatusInfo(ConversationListStatusInfo statusInfo) {
                        // A report that comes after leaving the screen is skipped.
                        if (mIsDestroyed) return;
                        mStatusInfo = statusInfo;
                        setupConversation(mConversationInfo);
                    }
                });
            }

            @Override
            public void onGetError(int errorCodeInt) {
                Logger.trace(TAG, "loadConversationInfoFromCache", errorCodeInt);
                int errResId = R.string.system_error_message_load_conversation_failed;
                Toast.makeText(mContext, mContext.getResources().getString(errResId), Toast.LENGTH_SHORT).show();
                FirebaseController.getInstance().logError("loadConversationInfoFromCache", mConversationId);

                // Closing is posted so it runs after this callback has returned.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        closeFragment(TAG);
                    }
                });
            }
        });

        // Pairs with the StartLoopBannerAction sent in onDestroyView, pausing the home banner
        // while this screen is open.
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.StopLoopBannerAction.getIntent());

        // Until the tutorial flag is set, both anchor tags are expected and their location
        // broadcasts are listened for.
        if (!SharedPrefs.isFlagSet(mContext, "TUTORIAL_CONVERSATION")) {
            mTutorialComponents.add("ActionTutorialMoreMenu");
            mTutorialComponents.add("ActionTutorialBotButton");
            LocalBroadcasts.getInstance().register(mContext, mlbcTutorialBotButton);
            LocalBroadcasts.getInstance().register(mContext, mlbcTutorialMoreMenu);
        }
    }

    /**
     * Measures the more button on screen and broadcasts its rectangle, which mlbcTutorialMoreMenu
     * in this fragment receives when the tutorial is pending.
     */
    private void startGameConversationTutorial() {
        Rect location = new Rect();
        mBtnMore.getGlobalVisibleRect(location);
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.TutorialMoreMenuAction.getIntent(location));
    }

    @Override
    public boolean backKeyPressed() {
        // Without a composer the back key is not consumed here.
        if (mComposerFragment == null) {
            return false;
        } else {
            return mComposerFragment.backKeyPressed();
        }
    }

    @Override
    public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Crop (1026) and camera (1025) results return true whether or not a photo was sent;
        // request 1031 and the image picker path return false.
        Logger.trace(TAG, "onFragmentResult", requestCode, resultCode);
        switch (requestCode) {
            case 1026: {
                if (Activity.RESULT_OK != resultCode) {
                    return true;
                }

                // Gallery data is cropped first; an empty cropped path means nothing is sent.
                String path = ImageCropper.cropImage(mContext, data.getData());
                if (TextUtils.isEmpty(path)) {
                    return true;
                } else {
                    onHandleSendPhoto(new File(path));
                }

                return true;
            }
            case 1025: {
                if (Activity.RESULT_OK != resultCode) {
                    return true;
                }

                // The camera result reads the path stored by takePhoto, not anything in the
                // returned intent.
                String path = mCameraShot.get();
                if (TextUtils.isEmpty(path)) {
                    return true;
                } else {
                    onHandleSendPhoto(new File(path));
                }

                return true;
            }
            case 1031: {
                if (Activity.RESULT_OK != resultCode) {
                    return true;
                }

                // Passing null keeps the tag object the location listener already holds, because
                // onCommandGetLocation only replaces it with a non-null value.
                onCommandGetLocation(null);
                break;
            }
            default:
                if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                    Image image = ImagePicker.getFirstImageOrNull(data);
                    if (image != null) {
                        onHandleSendPhoto(new File(image.getPath()));
                    }
                }
                break;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionHelper.REQUEST_READ_EXTERNAL == requestCode) {
            // Reading storage needs one permission granted to open the gallery, and the camera
            // needs two to take a photo.
            if (PermissionHelper.validateResult(requestCode, permissions, grantResults, 1)) {
                CommonUtil.pickImageWithPicker(this);
            }
        } else if (PermissionHelper.REQUEST_CAMERA == requestCode) {
            if (PermissionHelper.validateResult(requestCode, permissions, grantResults, 2)) {
                CommonUtil.takePhoto(this, mCameraShot);
            }
        }
    }

    private void onHandleSendPhoto(File file) {
        // mPictureSender is created in onCreateView; the check keeps sends from running before
        // that.
        if (mPictureSender == null) {
            return;
        }

        mPictureSender.sendFile(mConversationId, SettingsController.getInstance().getAccountId(), file);
    }

    private boolean isBot(String userId) {
        // False while no bot is known, so a null id or an early call never matches.
        return mBotInfo != null && mBotInfo.getIdentityID().equals(userId);
    }

    private boolean isBotConversation() {
        // A bot conversation is either the isMyRoo type or a valid game type; before setup assigns
        // mConversation the answer is false.
        if (mConversation == null) {
            return false;
        }

        String conversationType = mConversation.getType();
        return ConversationFactory.isMyRoo(conversationType) ||
                ConversationListInfo.isValidGameTypeConversation(conversationType);
    }

    private void setupConversation(final ConversationListInfo data) {
        Logger.trace(TAG, "setupConversation", data.getType(), data.getGameType(), mConversationId);
        //cancel notification
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification for this conversation is cancelled using the id's hashCode as
        // notification id, and this repeats on every status report.
        notificationManager.cancel(mConversationId.hashCode());
        if (ConversationListInfo.isValidGameTypeConversation(data)) {
            //process game
            setupGameConversation(data);
        } else {
            //process friend conversation
            BotInfoLoader botInfoLoader = new BotInfoLoader();
            // Friend conversations load the bot info first so setupComposer can hand it to the
            // composer and isBot has something to compare.
            botInfoLoader.load(new BotInfoLoader.BotInfoListener() {
                @Override
                public void onRoo(BotInfo bot) {
                    mBotInfo = bot;
                    setupFriendConversation(data);
                }
            });
        }
    }

    private void setupGameConversation(final ConversationListInfo data) {
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), R.color.transparent);
        CommonUtil.applyStatusBarMargin(mContext, mRootView.findViewById(R.id.swipe_container));
        // Game screens make the fake status bar transparent and hide the toolbar shadow.
        mToolBarShadow.setVisibility(View.GONE);

        GameConversation gameConversation = new GameConversation(data);
        gameConversation.fetchGameInfo(new Interface.Callback<GameInfo>() {
            @Override
            public void onGetResult(GameInfo gameInfo) {
                // Returns once mGameInfo is set, so repeated status reports do not rebuild the
                // composer, adapter or subscriptions.
                if (mGameInfo != null) {
                    return;
                }

                //build the bot info from the game
                mBotInfo = new BotInfo()
                        .setIdentityID(gameInfo.getIdentityID())
                        .setAdmin(gameInfo.getAdmin())
                        .setIconUrl(gameInfo.getAvatarUrl())
                        .setType(gameInfo.getType());
                // The bot info is taken from the game's identity, admin, avatar and type before
                // mGameInfo is stored.
                mGameInfo = gameInfo;
                // mGameInfo is already set at this point, so the composer gets isFirstStage false
                // and tool mode 1.
                setupComposer(null, mGameInfo == null, mGameInfo != null);
                setupAdapter();
                initSilentState(mConversationId);

                setBackground(gameInfo.getBackgroundUrl());
                FirebaseController.getInstance().sendAnalytics("openGame", gameInfo.getIdentityID());

                registerFirebaseUpdateListener(true);
            }

            @Override
            public void onGetError(int code) {
                Logger.trace(TAG, "setupGameConversation", "onGetError");
            }
        });
        // mConversation is assigned after the fetch has been started; the theme listener, menu and
        // bot checks all read it.
        mConversation = gameConversation;
    }

    private void setupFriendConversation(final ConversationListInfo data) {
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);
        CommonUtil.applyStatusBarMargin(mContext, mRootView.findViewById(R.id.swipe_container));

        PersonalConversation personalConversation = new PersonalConversation(data);
        personalConversation.fetchIdentity(new Interface.Callback<UserIdentity>() {
            @Override
            public void onGetResult(UserIdentity userIdentity) {
                // Returns once mUserIdentity is set, so repeated status reports do not rebuild the
                // screen.
                if (mUserIdentity != null) {
                    return;
                }

                mUserIdentity = userIdentity;
                // In a friend conversation mGameInfo is null, so the composer gets isFirstStage
                // true and tool mode 0.
                setupComposer(null, mGameInfo == null, mGameInfo != null);
                setupAdapter();
                initSilentState(mConversationId);

                mToolBarText.setText(userIdentity.getDisplayName());
                FirebaseController.getInstance().sendAnalytics("openConversation", userIdentity.getIdentityID());

                registerFirebaseUpdateListener(false);
            }

            @Override
            public void onGetError(int code) {
                Logger.trace(TAG, "setupFriendConversation", "onGetError");
                FirebaseController.getInstance().logError("setupFriendConversation", "onGetError", String.valueOf(code));
            }
        });
        mConversation = personalConversation;
    }

    private void setupAdapter() {
        // The adapter keeps the status info present at this first setup; later status reports
        // update mStatusInfo but do not reach the adapter.
        mAdapter = new MessageAdapter(mContext, mStatusInfo, getImageLoader(), mLastSeenSyncHandler);
        // Each cell factory draws its own message type; the click handlers read their data from
        // view tags, such as message JSON on a picture or a URL on a link.
        mAdapter.setMessageUpdateListener(mMessageUpdateListener)
                .addCellFactories(new HiddenCell(),
                        new TextCell(false)
                                .setOnClickURLListener(mOnUrlClickedListener)
                                .setOnLongClickListener(mOnLongClickTextCellListener)
                                .setOnTextLinkDetector(new TextCell.OnTextLinkDetector() {
                                    @Override
                                    public void onLinkDetected(MessageInfo messageInfo) {
                                        // When a text cell detects a link, the message is written
                                        // back through FirebaseMessageApi with no callback.
                                        FirebaseMessageApi.getInstance().updateMessage(messageInfo, null);
                                    }
                                }),
                        new SystemCell(),
                        new PictureCell(getImageLoader())
                                .setOnImageClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The picture view's tag holds the message as JSON, which
                                        // is parsed back for the fullscreen viewer.
                                        MessageInfo messageInfo = MessageInfo.fromJson((String) v.getTag());
                                        getFragmentHost().showFragment("FullscreenImageFragment", FullscreenImageFragment.newInstance(messageInfo));
                                    }
                                })
                                .setOnImageShareListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String imageUrl = (String) v.getTag();
                                        onHandleSharable(imageUrl);
                                    }
                                }),
                        new InputRequestCell().setOnLongClickListener(mOnLongClickTextCellListener),
                        new InputResponseCell().setOnLongClickListener(mOnLongClickTextCellListener),
                        new RichMediaCellType0(getImageLoader()),
                        new RichMediaCellType1(getImageLoader()),
                        new RichMediaInputRequestCell(false).setOnChoiceListener(mOnRichMediaChoiceListener),
                        new TextWithRichMediaLinkCell(getImageLoader())
                                .setOnClickURLListener(mOnUrlClickedListener)
                                .setOnLongClickListener(mOnLongClickTextCellListener)
                                .setOpenLinkUrl(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Any exception from the cast or from opening the link is
                                        // swallowed, so a bad tag just makes the tap do nothing.
                                        try {
                                            String url = (String) v.getTag();
                                            onHandleUrlClicked(url);
                                        } catch (Exception ignore) {
                                        }
                                    }
                                })
                                .setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        try {
                                            String url = (String) v.getTag();
                                            onHandleLongClickRichMediaLinkType(url);
                                        } catch (Exception ignore) {
                                        }
                                        // Returning false leaves the long click unconsumed.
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
                                            String url = (String) v.getTag();
                                            onHandleUrlClicked(url);
                                        } catch (Exception ignore) {
                                        }
                                    }
                                })
                                .setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        try {
                                            String url = (String) v.getTag();
                                            onHandleLongClickRichMediaLinkType(url);
                                        } catch (Exception ignore) {
                                        }
                                        return false;
                                    }
                                }),
                        new DiaryCell(mDiaryHandler).setOnDiaryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String diaryId = (String) v.getTag();
                                // The diary cell's tag carries the diary id, which opens
                                // DiaryFragment with a slide animation.
                                startFragment("DiaryFragment", DiaryFragment.newInstance().setData(diaryId), true,
                                        R.anim.slide_in_left, R.anim.slide_out_left_short);
                            }
                        })
                ).setOnSharableClickListener(new MessageAdapter.OnSharableClickListener() {
            @Override
            public void onClick(String identityId) {
                // Profiles are never opened in bot conversations or for the bot itself.
                if (isBotConversation() || isBot(identityId)) {
                    return;
                }

                startFragment("UserProfileFragment", UserProfileFragment.newInstance(mConversationId, identityId), true,
                        R.anim.slide_in_left, R.anim.slide_out_left_short);
            }
        });
        // The current user id lets the adapter tell own messages apart; the target id is only set
        // in friend conversations.
        mAdapter.setCurrentUserId(SharedPrefs.getUserId(mContext));
        if (mUserIdentity != null) {
            mAdapter.setTargetIdentityId(mUserIdentity.getIdentityID());
        }

        // From here the adapter's updates reach MessageUpdateHandler through the listener set
        // above.
        mListView.setAdapter(mAdapter);
    }

    private void onHandleSelectSchool(String schoolId) {
        // Only one selector may be open; the flag is cleared when the selector reports a result.
        if (mIsSelecting) {
            return;
        }
        mIsSelecting = true;

        Logger.trace(TAG, "onHandleSelectSchool", schoolId);
        startFragment("UserSelectorSchoolFragment", UserSelectorSchoolFragment.newInstance(schoolId,
                new UserSelectorSchoolFragment.SchoolUserAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(String schoolId, String schoolName, SchoolUserInfo info) {
                        mIsSelecting = false;
                        // A null info means the selector was closed without a choice, which sends
                        // a close option instead of a selection.
                        if (info != null) {
                            Logger.trace(TAG, "onClick", schoolId);
                            mChoiceSender.sendSelector(mConversationId, SettingsController.getInstance().getAccountId(), schoolId, info.getTag());
                        } else {
                            mChoiceSender.sendCloseOption(mConversationId, SettingsController.getInstance().getAccountId());
                        }
                    }
                }), true, R.anim.fade_in, R.anim.fade_out);
    }

    private void onHandleSelectUser(String hiddenId) {
        if (mIsSelecting) {
            return;
        }
        mIsSelecting = true;

        Logger.trace(TAG, "onHandleSelectUser", hiddenId);
        UserSelectorFragment fragment = UserSelectorFragment.newInstance(hiddenId,
                new UserSelectorFragment.UserAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(String userId, String userName, SelectorUserInfo info) {
                        mIsSelecting = false;
                        if (info != null) {
                            Logger.trace(TAG, "onClick", userId);
                            mChoiceSender.sendSelector(mConversationId, SettingsController.getInstance().getAccountId(), userId, info.getTag());
                        } else {
                            mChoiceSender.sendCloseOption(mConversationId, SettingsController.getInstance().getAccountId());
                        }
                    }
                }).setConversationID(mConversationId);

        // The game id given to the selector is the bot's identity, or null while no bot is known.
        startFragment("UserSelectorFragment", fragment.setGameID(mBotInfo != null ? mBotInfo.getIdentityID() : null),
                true, R.anim.fade_in, R.anim.fade_out);
    }

    private void setBackground(String backgroundUrl) {
        // A null or empty URL leaves the theme untouched, so the theme listener never runs.
        if (backgroundUrl == null || backgroundUrl.isEmpty()) {
            return;
        }

        mThemeBackground.setVisibility(View.VISIBLE);
        // "who" games get a fixed black-to-grey gradient instead of a downloaded image, and the
        // theme colours are applied at once since nothing needs loading.
        if ("who".equals(mGameInfo.getType())) {
            int[] colors = {
                    Color.parseColor("#000000"),
                    Color.parseColor("#414141")
            };
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradient.setGradientCenter(.5f, .6f);
            mThemeBackground.setBackground(gradient);
            mThemeLoadListener.onResourceReady();
        } else {
            // Other games load the scaled image into the theme view; the theme listener applies
            // the colours when it is ready or hides the view on error.
            getImageLoader()
                    .loadStringScaled(backgroundUrl, 0, mThemeBackground, 0.5f, 1024, mThemeLoadListener);
        }
    }

    /**
     * Each call replaces the choice sender and response cell and commits a new composer at
     * composer_anchor; canUseTool becomes tool mode 1, otherwise 0.
     */
    private void setupComposer(MessageInfo requestMsg, boolean isFirstStage, boolean canUseTool) {
        mChoiceSender = new ChoiceSender();
        mResponseCellFactory = new ChoiceResponseCell().setOnChoiceListener(mChoiceListener);
        mComposerFragment = MessageComposerFragment.newInstance(mConversationId, requestMsg, mResponseCellFactory,
                isFirstStage, canUseTool ? 1 : 0);
        mComposerFragment.setCameraToolClickListener(mCameraToolClickListener);
        mComposerFragment.setBotInfo(mBotInfo, mBotToolClickListener);
        mComposerFragment.setTargetSender("firebase");
        this.safeCommit(R.id.composer_anchor, mComposerFragment);
    }

    private void initSilentState(String conversationId) {
        // Reads the stored mute state and applies it without writing it back.
        MuteListSync.getInstance().isMuted(conversationId, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean muted) {
                setSilentConversation(muted, false);
            }
        });
    }

    private void onCommandGotoStore() {
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryOpenToolShopPopupAction.getIntent(true));
    }

    private void onCommandGetLocation(Object tagObj) {
        // The conversation id is refreshed on every request, and the tag only when the caller
        // supplied one.
        mLocationListener.setConversationId(mConversationId);
        if (tagObj != null) {
            mLocationListener.setTagObject(tagObj);
        }

        // connect returns the helper, so the first call both creates and stores it; later calls
        // reconnect the same helper.
        if (mGetLocationHelper == null) {
            mGetLocationHelper = new LocationHelper().connect(getActivity(), mLocationListener);
        } else {
            mGetLocationHelper.connect(getActivity(), mLocationListener);
        }
    }

    private void onTestSelectorSchool() {
        // Setting mIsBotTouched lets onMessageAppend act on the hidden selector message this test
        // sends.
        mIsBotTouched = true;
        new TextSender().sendTestHiddenSelectorSchool(mConversationId, SharedPrefs.getUserId(mContext));
    }

    private void onTestSelectorUser() {
        mIsBotTouched = true;
        new TextSender().sendTestHiddenSelectorUser(mConversationId, SharedPrefs.getUserId(mContext));
    }

    private void onHandleBotClick(BotInfo info) {
        // Throttle example: with the last summon at 10,000 ms, a click at 11,500 gives 1,500,
        // which is within 2,000 and ignored; a click at 12,001 gives 2,001 and is sent.
        if (MAX_BOT_CLICK_WAIT >= System.currentTimeMillis() - mLastBotSummon) {
            return;
        }

        new TextSender().sendHiddenBotCall(mConversationId, SettingsController.getInstance().getAccountId(), info.getAdmin());
        // The status line shows the call-bot warning with the bot's admin value until the next bot
        // status or typing change.
        mLastStatusMessage = String.format(mContext.getString(R.string.system_warning_call_bot), info.getAdmin());
        showStatusText(mLastStatusMessage, mLastTypingState);

        //reset timer
        mLastBotSummon = System.currentTimeMillis();
    }

    private void enableBtnScrollDown(final boolean enable) {
        // The button fades over 150 ms; its visibility only changes when the fade ends or is
        // cancelled.
        float alpha = enable ? 1f : 0f;
        mBtnScrollDown.animate()
                .alpha(alpha).setDuration(150)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visibility is also applied on cancel, so an interrupted fade still
                        // leaves the button matching the latest request.
                        mBtnScrollDown.setVisibility(enable ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mBtnScrollDown.setVisibility(enable ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    private void onHandleUrlClicked(String url) {
        CommonUtil.openChromeTab(mContext, url);
    }

    private void onHandleLongClickRichMediaLinkType(final String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }

        String[] options = mContext.getResources().getStringArray(R.array.option_long_press_text);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_item);
        // Links get only the first long-press option, which copies the URL.
        arrayAdapter.add(options[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //0: copy
                    CommonUtil.copyToClipboard(mContext, linkUrl);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onHandleLongClickTextCell(View view, final MessageInfo message, boolean isSender) {
        final TextView textView = (TextView) view;
        String[] options = mContext.getResources().getStringArray(R.array.option_long_press_text);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item);

        //solve text appendix. If this is bot conversation, remain only first option.
        String botID = mBotInfo != null ? mBotInfo.getIdentityID() : null;
        Logger.trace(TAG, "onHandleLongClickTextCell", mConversation.getType());
        // Own messages, bot messages and isMyRoo conversations get only the first option; other
        // messages get the full list, where index 1 reports.
        if (isSender || message.getSenderID().equals(botID) || ConversationFactory.isMyRoo(mConversation.getType())) {
            arrayAdapter.add(options[0]);
        } else {
            arrayAdapter.addAll(options);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        //0: copy
                        CommonUtil.copyToClipboard(mContext, textView.getText().toString());
                        break;
                    }
                    case 1: {
                        //1: report
                        onHandleReportMessage(message);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onHandleReportMessage(final MessageInfo message) {
        //for who conversation, show advance selection
        if (mGameInfo != null && "who".equals(mGameInfo.getType())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.system_report_action_title))
                    .setItems(new CharSequence[]{
                                    mContext.getString(R.string.system_report_type_1),
                                    mContext.getString(R.string.system_report_type_2),
                                    mContext.getString(R.string.system_report_type_3),
                                    mContext.getString(R.string.system_report_type_5),
                                    mContext.getString(R.string.system_report_type_4)
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.trace(TAG, "onHandleReportMessage", which);
                                    // List position maps to report type; the fourth item carries
                                    // type 5 and the fifth type 4, so tapping the fourth entry
                                    // sends type 5.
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
                            })
                    .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.system_report_action_title))
                    .setItems(new CharSequence[]{
                                    mContext.getString(R.string.system_report_type_1),
                                    mContext.getString(R.string.system_report_type_2),
                                    mContext.getString(R.string.system_report_type_3),
                                    mContext.getString(R.string.system_report_type_4)
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.trace(TAG, "onHandleReportMessage", which);
                                    // Here four items map to types 1 to 4 in order.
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
                            })
                    .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void onHandleReportMessageType(final int type, final MessageInfo message) {
        App application = App.getInstance();
        ReportMessageInfo data = new ReportMessageInfo()
                .setType(type)
                .setReporter(SharedPrefs.getUserId(application.getApplicationContext()))
                .setConversationID(message.getConversationID())
                .setMessageID(message.getIdentifier())
                .setTargetID(message.getSenderID());
        String gameId = mBotInfo != null ? mBotInfo.getIdentityID() : null;
        // Creation time is sent in seconds by integer division, e.g. 12,345 ms becomes 12.
        BackendApi.postUserReportMessage(data.setGameID(gameId).setCreateTime(System.currentTimeMillis() / 1000L),
                new BackendApi.ResultCallback<ServerResult>() {
                    @Override
                    public void onResult(ServerResult result) {
                        Logger.trace(TAG, "reportMessage", "onResult", result.getStat());
                    }

                    @Override
                    public void onError(int status, String errorMessage) {
                        Logger.trace(TAG, "reportMessage", "onError", status);
                    }
                });
        // The toast appears right after the request is issued, without waiting for its result.
        Toast.makeText(mContext, mContext.getText(R.string.system_report_action_process), Toast.LENGTH_SHORT).show();
    }

    private void onHandleSharable(final String imageUrl) {
        String[] options = mContext.getResources().getStringArray(R.array.option_sharable);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item);
        arrayAdapter.addAll(options);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Share passes the same string as both title and text.
                    case 0: {
                        //0: share
                        CommonUtil.shareImageFromUrl(FirebaseConversationFragment.this, mContext.getResources().getString(R.string.shop_more_credit_share_action), mContext.getResources().getString(R.string.shop_more_credit_share_action), imageUrl);
                        break;
                    }
                    case 1: {
                        //1: store
                        try {
                            // Store downloads the image into the public Downloads folder, named
                            // after the URL's last path segment, so a path ending in /a.png saves
                            // as a.png; any failure is swallowed.
                            File destinationFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            destinationFolder.mkdirs();
                            Logger.trace(TAG, "onHandleSharable", imageUrl, Uri.parse(imageUrl).getLastPathSegment());
                            DownloadManager mgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
                            request.setTitle(mContext.getResources().getString(R.string.option_user_download));
                            request.setDescription(Uri.parse(imageUrl).getLastPathSegment());
                            request.setDestinationUri(Uri.fromFile(new File(destinationFolder, Uri.parse(imageUrl).getLastPathSegment())));
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.allowScanningByMediaScanner(); // Tell the media scanner about the new file so that it is immediately available to the user.
                            mgr.enqueue(request);
                        } catch (Exception ignore) {
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onShowMoreMenu(View view) {

        // The menu is inflated once and reused; item visibility is recomputed on every show from
        // the current conversation and mute state.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(mContext, view);
            mPopupMenu.inflate(R.menu.popup_menu_conversation);
            mPopupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener());
        }

        // Game rules are offered only for game conversations, which the rule handler's cast relies
        // on.
        if (mConversation instanceof GameConversation) {
            mPopupMenu.getMenu().findItem(R.id.option_game_rule).setVisible(true);
        } else {
            mPopupMenu.getMenu().findItem(R.id.option_game_rule).setVisible(false);
        }

        // Exactly one of the two notification items shows, the one that flips the current mute
        // state.
        if (mIsSilentConversation) {
            mPopupMenu.getMenu().findItem(R.id.option_notification_on).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_notification_off).setVisible(false);
        } else {
            mPopupMenu.getMenu().findItem(R.id.option_notification_on).setVisible(false);
            mPopupMenu.getMenu().findItem(R.id.option_notification_off).setVisible(true);
        }

        // Delete is hidden in bot conversations.
        if (isBotConversation()) {
            mPopupMenu.getMenu().findItem(R.id.option_user_delete).setVisible(false);
        } else {
            mPopupMenu.getMenu().findItem(R.id.option_user_delete).setVisible(true);
        }

        // Test items are made visible only in alpha or staging builds; nothing here hides them in
        // other builds.
        if (BuildConfigUtil.isAlphaOrStaging()) {
            mPopupMenu.getMenu().findItem(R.id.option_rich_media_type0).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_rich_media_type1).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_rich_media_input_request).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_new_friend_with_wrapper).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_get_location).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_diary).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_hidden_school).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.option_hidden_selector_user).setVisible(true);
        }

        mPopupMenu.show();
    }

    private void showGameConversationInfo(final GameInfo info, final boolean firstTime) {
        if (info == null) {
            return;
        }

        mRootView.post(new Runnable() {
            @Override
            public void run() {
                int animRes;
                // First-time intros register the start-game tutorial receiver and use a longer
                // fade-in.
                if (firstTime) {
                    LocalBroadcasts.getInstance().register(mContext, mlbcTutorialStartGameConversation);
                    animRes = R.anim.fade_in_xtra_long;
                } else {
                    animRes = R.anim.fade_in_long;
                }

                startFragment("GameIntroFragment",
                        GameIntroFragment.newInstance(
                                mConversationId,
                                info,
                                1,
                                false).setFirstTime(firstTime),
                        true, animRes, R.anim.fade_out);
            }
        });
    }

    /**
     * backupToRemote is false when applying the stored state and true for menu toggles, so only
     * user changes are written back.
     */
    private void setSilentConversation(boolean silent, boolean backupToRemote) {
        if (backupToRemote) {
            MuteListSync.getInstance().setMuteState(silent, mConversationId);
        }

        mIsSilentConversation = silent;
        mSilentIndicator.setVisibility(silent ? View.VISIBLE : View.GONE);
    }

    private void onBlockUser() {
        if (mUserIdentity == null) {
            return;
        }

        // Only the button labelled confirm acts: it calls setFavourite for the partner and closes
        // this screen, while the cancel button does nothing.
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
                        FirebaseController.getInstance().setFavourite(mUserIdentity.getIdentityID(), mConversationId);
                        closeFragment(TAG);
                    }
                })
                .create()
                .show();
    }

    private void registerFirebaseUpdateListener(boolean isGame) {
        //ignore if mConversationId is empty
        if (TextUtils.isEmpty(mConversationId)) {
            return;
        }

        // Name and avatar updates are subscribed only for games, while the unregister step always
        // unsubscribes both.
        if (isGame) {
            mNameUpdateListener.subscribe(mConversationId);
            mAvatarUpdateListener.subscribe(mConversationId);
        }

        // Bot status is subscribed before it is synced, so the synced status already has a
        // listener; typing uses the same listener.
        MqttController.getInstance().subscribeBotStatus(mConversationId, mConversationStatusListener);
        MqttController.getInstance().syncBotStatus(mConversationId);
        MqttController.getInstance().subscribeTyping(mConversationId, mConversationStatusListener);

        // Grants and tool popups need a known bot; friend conversations pass an empty target bot
        // type.
        if (mBotInfo != null) {
            String targetBot = mGameInfo != null ? mGameInfo.getType() : "";
            mGameGrantsSyncListener.start(targetBot);
            mGameToolPopupListener.request(mConversationId);
        }
    }

    private void unregisterFirebaseUpdateListener() {
        //ignore if mConversationId is empty
        if (TextUtils.isEmpty(mConversationId)) {
            return;
        }

        mNameUpdateListener.unsubscribe();
        mAvatarUpdateListener.unsubscribe();
        MqttController.getInstance().unsubscribeBotStatus(mConversationId);
        MqttController.getInstance().unsubscribeTyping(mConversationId);
        mGameGrantsSyncListener.reset();
        mGameToolPopupListener.cancel();
    }

    private void showStatusText(final String botStatus, final String conversationTyping) {
        String statusString;
        // Typing wins: with typing active and status "Busy" the typing text shows, and when typing
        // clears "Busy" returns.
        if (!TextUtils.isEmpty(conversationTyping)) {
            statusString = conversationTyping;
        } else {
            statusString = botStatus;
        }

        int currentVisibility = mConversationStatus.getVisibility();

        // With both values empty the label fades out over 300 ms and is set GONE only when the
        // fade ends.
        if (TextUtils.isEmpty(statusString)) {
            if (View.GONE != currentVisibility) {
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
            if (View.VISIBLE != currentVisibility) {
                mConversationStatus.setVisibility(View.VISIBLE);
                mConversationStatus.startAnimation(ComposerAnimationSet.fadeInAnimation(300));
            }

            mConversationStatus.setText(statusString);
        }
    }

    private void showBotMessage(final String botMessage, Animation.AnimationListener clearListener) {
        // Empty text fades the card out; non-empty text fades it in when hidden, starts
        // enableBotBreath on the composer, and clears itself 1600 ms after the fade ends.
        if (botMessage == null || botMessage.isEmpty()) {
            if (View.GONE != mBotMessage.getVisibility()) {
                Animation fadeOut = ComposerAnimationSet.fadeOutAnimation();
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBotMessage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mBotMessage.startAnimation(fadeOut);
            }
        } else {
            // When the card is already visible only the text changes, and no new clear is
            // scheduled.
            if (View.VISIBLE != mBotMessage.getVisibility()) {
                mBotMessage.setVisibility(View.VISIBLE);

                Animation fadeIn = ComposerAnimationSet.fadeInAnimation();
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (mComposerFragment != null) {
                            mComposerFragment.enableBotBreath(2);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //wait and then clean the message
                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBotMessage("", null);
                            }
                        }, 1600L);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mBotMessage.startAnimation(fadeIn);
            }

            mEmjTvBotMessage.setTextWithEmojiSize(botMessage, EmojiTextHandler.calibratedConversationTextSizeRes(botMessage, false));
        }
    }

    //region Tutorial topic
    private void onHandleTutorial(String tag, Rect location, int titleRes, int gravity) {
        // Zero-size anchors are ignored, as are repeated or unexpected tags because remove then
        // returns false.
        if (location.width() > 0 && location.height() > 0) {
            Logger.trace(TAG, "onHandleTutorial", tag, location.toString());
            //check all component initialized, show this page
            if (mTutorialComponents.remove(tag)) {
                mTutorialLocations.add(new LayoutCell(location, titleRes, gravity));
                // When the last expected tag reports, the tutorial opens after
                // BuildConfigUtil.dialogHeight milliseconds, and only in a game conversation whose
                // view still exists.
                if (mTutorialComponents.size() == 0) {
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mGameInfo != null && !mIsDestroyed) {
                                startFragment("ConversationTutorial", ConversationTutorial.newInstance()
                                                .addLocations(mTutorialLocations),
                                        true, R.anim.fade_in_long,R.anim.fade_out);
                            }
                        }
                    }, BuildConfigUtil.dialogHeight);
                }
            }
        }
    }
    //endregion

    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.option_game_rule: {
                    // Only shown for GameConversation, so the cast holds.
                    GameConversation gameConversation = (GameConversation) mConversation;
                    gameConversation.fetchGameInfo(new Interface.Callback<GameInfo>() {
                        @Override
                        public void onGetResult(GameInfo data) {
                            showGameConversationInfo(data, false);
                        }

                        @Override
                        public void onGetError(int errorCodeInt) {
                        }
                    });
                    return true;
                }
                case R.id.option_notification_on: {
                    setSilentConversation(false, true);
                    return true;
                }
                case R.id.option_notification_off: {
                    setSilentConversation(true, true);
                    return true;
                }
                case R.id.option_user_delete: {
                    onBlockUser();
                    return true;
                }

                //testing trigger
                case R.id.option_use_tool: {
                    // Writes a test popup for the current account into this conversation's status.
                    PopupInfo info = PopupInfo.formatTestPopup();
                    ConversationStatusApi.getInstance().setPopupInfo(SettingsController.getInstance().getAccountId(), mConversationId, info);
                    return true;
                }
                case R.id.option_grant5: {
                    UserIdentityGrants request = UserIdentityGrants.formatIdentityGrantsRequest(5, 70);
                    GrantsSender.getInstance().addGrant(request);
                    return true;
                }
                case R.id.option_get_location: {
                    new TextSender().sendTestGetLocationInputRequest(mConversationId);
                    return true;
                }
                case R.id.option_rich_media_type0: {
                    new TextSender().sendTestRichMediaMessage(mConversationId, SettingsController.getInstance().getAccountId(), 0);
                    return true;
                }

                case R.id.option_rich_media_type1: {
                    new TextSender().sendTestRichMediaMessage(mConversationId, SettingsController.getInstance().getAccountId(), 1);
                    return true;
                }

                case R.id.option_rich_media_input_request: {
                    new TextSender().sendTestRichMediaInputRequest(mConversationId, SettingsController.getInstance().getAccountId());
                    return true;
                }

                case R.id.option_new_friend_with_wrapper: {
                    String conversationType = mConversation.getType();
                    // Sends a test command only for personal conversations, addressed to the
                    // partner.
                    if (ConversationFactory.isPersonal(conversationType)) {
                        new TextSender().sendTestCommand(mUserIdentity.getIdentityID());
                    }

                    return true;
                }

                case R.id.option_hidden_school: {
                    onTestSelectorSchool();
                    return true;
                }

                case R.id.option_hidden_selector_user: {
                    onTestSelectorUser();
                    return true;
                }

                default:
                    return false;
            }
        }
    }

    /**
     * Receives adapter data changes. The first full dataset marks it initialized and may start the
     * conversation; later datasets and each newly appended last message keep last seen, pending
     * requests and scrolling up to date.
     */
    private class MessageUpdateHandler implements MessageUpdateListener {

        private boolean mInitialized;
        private MessageInfo mLastMessage;

        /**
         * Stays false until the first dataset update arrives, and onMessageAppend ignores appends
         * until then.
         */
        public boolean isInitialized() {
            return mInitialized;
        }

        private void syncLastMessageID(int itemCount) {
            //find last entity
            for (int i = itemCount - 1; i >= 0; i --) {
                // Walks back from the newest item and stops at the first non-hidden one, which
                // becomes the last seen message.
                MessageInfo item = mAdapter.getMessage(i);
                if (!MessagePartInfo.isHidden(item)) {
                    mLastMessage = item;
                    break;
                }
            }

            // The search for a pending choice request only runs when none is stored for this
            // conversation yet.
            if (!PendingRequestMessage.hasPendingRequest(mConversationId)) {
                //push pending request to database
                int circuitBreaker = 4; //the max history we need to find for last valid request
                String accountId = SettingsController.getInstance().getAccountId();
                // At most four messages are examined, e.g. items 9, 8, 7 and 6 with no choice
                // buttons bring the counter to 0 and end the walk.
                for (int i = itemCount - 1; i >= 0; i --) {
                    MessageInfo item = mAdapter.getMessage(i);

                    //break for any message send from me or for a message not target for me
                    if (InputResponseCell.isType(item) && item.getSenderID().equals(accountId) ||
                            !TextUtils.isEmpty(item.getTargetReader()) && !item.getTargetReader().equals(accountId)) {
                        // By operator precedence this stops at an input response sent by this
                        // account, or at a message whose target reader is someone else.
                        break;
                    }

                    //find the pending request
                    if (ChoiceResponseCell.isChoiceButtonType(item)) {
                        // The newest choice-button message found is stored and the walk ends.
                        PendingRequestMessage.push(item);
                        break;
                    } else {
                        circuitBreaker --;
                    }

                    //break anyway if we cannot load more
                    if (0 >= circuitBreaker) {
                        break;
                    }
                }
            }

            //push last seen
            if (mLastMessage != null) {
                mLastSeenMessageID = mLastMessage.getIdentifier();
            }
        }

        @Override
        public void onMessageAppend(int index, MessageInfo item) {
            if (!mInitialized) {
                return;
            }

            // Only appends at the last index matter; history inserted above the newest message is
            // ignored.
            int lastIndex = mAdapter.getItemCount() - 1;
            if (index != lastIndex) {
                return;
            }

            if (mHasTouchScrolled) {
                // Near the bottom means fewer than 4 rows below the last visible one, e.g. index
                // 50 with last visible 47 scrolls, with 46 it does not.
                int nearBottomBoundary = 4;
                if (nearBottomBoundary > (index - mListView.getLastVisiblePosition())) {
                    mListView.scrollToLatest(true);
                }
            } else {
                mListView.scrollToLatest(true);
            }

            //update composer
            if (mComposerFragment != null) {
                mComposerFragment.updateComposerUponLastMessage(item);
            }

            //handle special character
            if (mIsBotTouched && MessagePartInfo.isHidden(item)) {
                // School selectors take their id from internalGetData, user selectors from the
                // matching part's data.
                if (MessagePartInfo.isHiddenSelectorSchoolType(item)) {
                    String hiddenId = item.internalGetData();
                    onHandleSelectSchool(hiddenId);
                } else {
                    MessagePartInfo userPartInfo = MessagePartInfo.isHiddenSelectorUserType(item);
                    if (userPartInfo != null) {
                        String hiddenId = userPartInfo.getData();
                        onHandleSelectUser(hiddenId);
                    }
                }
            }
        }

        @Override
        public void onMessageDatasetUpdated() {
            Logger.trace(TAG, "onMessageDatasetUpdated", mAdapter.getItemCount(), mInitialized);
            //release the refresh
            if (mSwipeContainer.isRefreshing()) {
                // The refresh spinner is released 1 second later.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeContainer.setRefreshing(false);
                    }
                }, 1000);
            }

            int itemCount = mAdapter.getItemCount();
            if (mInitialized) {
                syncLastMessageID(itemCount);
            } else {
                mInitialized = true;

                // An empty bot conversation whose last seen id is empty or "-" sends a hidden join
                // and shows the game intro for the first time.
                if (0 == itemCount) {
                    if (isBotConversation()) {
                        //found never join before load conversation, we start a chat.
                        String lastSeenMessageId = mStatusInfo.getLastSeenMessageID();
                        if (TextUtils.isEmpty(lastSeenMessageId) || lastSeenMessageId.equals("-")) {
                            Logger.trace(TAG, "onFirstTimeConversation", "join conversation");
                            new TextSender().sendHiddenJoin(mConversationId, SharedPrefs.getUserId(mContext));
                            showGameConversationInfo(mGameInfo, true);
                        }
                    }
                } else {
                    syncLastMessageID(itemCount);
                }

                mListView.scrollToLatest(true);
                // Pending request observation starts only now, once the first dataset has been
                // handled.
                mRlmPendingRequestMessage.observeConversation(mConversationId);

                //trigger weekly selection
                if (mIsWeeklyRoo) {
                    // The weekly question is sent once and the flag cleared, so later datasets do
                    // not resend it.
                    new TextSender().sendHiddenWeeklyRooQuestion(mConversationId, SettingsController.getInstance().getAccountId());
                    mIsWeeklyRoo = false;
                }
            }
        }
    }

    /**
     * Two-button dialog that reports the gallery or camera choice to mClickListener as that
     * button's string resource id.
     */
    public static class PickPhotoAlertDialogFragment extends DialogFragment {

        public static final String TAG = "PickPhotoAlertDialogFragment";

        /**
         * Held only in memory; when it is null the buttons do nothing but close the dialog.
         */
        private DialogInterface.OnClickListener mClickListener;

        public static PickPhotoAlertDialogFragment newInstance() {
            return new PickPhotoAlertDialogFragment();
        }

        public PickPhotoAlertDialogFragment setClickListener(DialogInterface.OnClickListener listener) {
            mClickListener = listener;
            return this;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.pick_photo_desc)
                    .setPositiveButton(R.string.pick_photo_Gallery, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mClickListener != null) {
                                mClickListener.onClick(dialog, R.string.pick_photo_Gallery);
                            }
                        }
                    })
                    .setNegativeButton(R.string.pick_photo_camera, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mClickListener != null) {
                                mClickListener.onClick(dialog, R.string.pick_photo_camera);
                            }
                        }
                    })
                    .create();
        }
    }

    /**
     * Static, so it holds no fragment reference; it carries the conversation id and the tag of the
     * choice that asked for the location.
     */
    private static class OnLocationRes implements LocationHelper.LocationCallback {

        private static final String TAG = "OnLocationRes";

        private String mConversationId;
        private Object mTagObj;

        public OnLocationRes setConversationId(String conversationId) {
            mConversationId = conversationId;
            return this;
        }

        public OnLocationRes setTagObject(Object obj) {
            mTagObj = obj;
            return this;
        }

        @Override
        public void onConnecting() {
            Logger.trace(TAG, "onConnecting");
        }

        @Override
        public void onConnected(double latitude, double longitude) {
            Logger.trace(TAG, "onConnected", latitude, longitude, mTagObj);
            // Coordinates are sent as "lat,lng" text, e.g. 1.5 and 2.25 give "1.5,2.25", tagged
            // with the requesting choice.
            InputChoiceData data = new InputChoiceData()
                    .setText(String.format("%s,%s", latitude, longitude))
                    .setTag(mTagObj);
            new TextSender().sendHiddenGetLocationResult(mConversationId, data.toJson());
        }

        @Override
        public void onConnectFailed(int warning) {
            Logger.trace(TAG, "onConnectFailed", warning);
            // Warnings 1 and 2 send a result with only the tag and no text; any other value sends
            // nothing.
            if (1 == warning) {
                //failed
                InputChoiceData data = new InputChoiceData()
                        .setTag(mTagObj);
                new TextSender().sendHiddenGetLocationResult(mConversationId, data.toJson());
            } else if (2 == warning) {
                //failed
                InputChoiceData data = new InputChoiceData()
                        .setTag(mTagObj);
                new TextSender().sendHiddenGetLocationResult(mConversationId, data.toJson());
            }
        }
    }
}
