/*
 * Shows a game's introduction or rules popup and can launch that game's conversation. newInstance
 * stores the conversation id, GameInfo, display mode and start flag. onSaveInstanceState writes
 * them into a Bundle, and onCreateView reads them back before inflating. onCreateView picks the
 * info or rule sub-layout and logs an analytics event, then onActivityCreated fills in text and
 * images and wires the buttons. On destroy, a first-time flag set through setFirstTime sends a
 * tutorial broadcast.
 */
package me.selledex.fragments.popup;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.selledex.R;
import me.selledex.activities.ConversationOpener;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.model.GameInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.ImageHelper;
import me.selledex.util.SharedPrefs;

public class GameIntroFragment extends BaseFragment {

    public static final String TAG = "GameIntroFragment";

    /**
     * Bundle keys under which onSaveInstanceState stores, and onCreateView restores, the popup's
     * state across recreation.
     */
    private static final String KEY_CONVERSATION_ID = "key_conversation_id";
    private static final String KEY_GAME_INFO = "key_game_info";
    private static final String KEY_DISPLAY_MODE = "key_display_mode";
    private static final String KEY_START_GAME = "key_start_game";
    private static final String KEY_IS_FIRST_TIME = "key_is_first_time";

    /**
     * Source-retained int constants, so the annotation only lets lint check the mode arguments; at
     * runtime the mode is a plain int, 0 for info and 1 for rule.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DISPLAY_MODE.INFO, DISPLAY_MODE.RULE})
    public @interface DISPLAY_MODE {
        int INFO = 0;
        int RULE = 1;
    }

    private View mRootView;
    private ImageView mSrcBackground;

    private TextView mBtnConfirm;
    private ImageButton mBtnClose;

    private ImageView mImage;
    private TextView mTitle;
    private TextView mContent;

    private String mConversationId;
    private GameInfo mGameInfo;
    @DISPLAY_MODE
    private int mDisplayMode;
    private boolean mStartGame;
    private boolean mIsFirstTime;

    /**
     * startGame decides whether confirming launches the conversation and whether the close button
     * is shown; display mode chooses the info or the rule layout.
     */
    public static GameIntroFragment newInstance(String conversationId, GameInfo gameInfo, @DISPLAY_MODE int displayMode, boolean startGame) {
        GameIntroFragment fragment = new GameIntroFragment();
        fragment.setGameInfo(conversationId, gameInfo, displayMode, startGame);
        return fragment;
    }

    /**
     * Returns this so a caller can chain it after newInstance; when true, a tutorial broadcast
     * goes out as the view is destroyed.
     */
    public GameIntroFragment setFirstTime(boolean isFirstTime) {
        this.mIsFirstTime = isFirstTime;
        return this;
    }

    private void setGameInfo(String conversationId, GameInfo gameInfo, @DISPLAY_MODE int displayMode, boolean startGame) {
        this.mConversationId = conversationId;
        this.mGameInfo = gameInfo;
        this.mDisplayMode = displayMode;
        this.mStartGame = startGame;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores state only when the system recreates the fragment; on first creation the fields
        // already hold the factory values.
        if (null != savedInstanceState) {
            mConversationId = savedInstanceState.getString(KEY_CONVERSATION_ID);
            mGameInfo = GameInfo.fromJson(savedInstanceState.getString(KEY_GAME_INFO));
            // Only 0 and 1 are copied. Any other saved value leaves the field at its default 0,
            // which is INFO.
            switch (savedInstanceState.getInt(KEY_DISPLAY_MODE)) {
                case DISPLAY_MODE.INFO:
                    mDisplayMode = DISPLAY_MODE.INFO;
                    break;
                case DISPLAY_MODE.RULE:
                    mDisplayMode = DISPLAY_MODE.RULE;
                    break;
            }
            mStartGame = savedInstanceState.getBoolean(KEY_START_GAME);
            mIsFirstTime = savedInstanceState.getBoolean(KEY_IS_FIRST_TIME);
        }

        mRootView = inflater.inflate(R.layout.fragment_introduction, container, false);

        mSrcBackground = (ImageView) mRootView.findViewById(R.id.src_background);

        mBtnConfirm = (TextView) mRootView.findViewById(R.id.btn_confirm);
        mBtnClose = (ImageButton) mRootView.findViewById(R.id.btn_close);

        // The close button is shown only in start-game mode; otherwise confirm is the only way to
        // dismiss the popup.
        if (mStartGame) {
            mBtnClose.setVisibility(View.VISIBLE);
        }

        View contentStyle;
        // Only one of the two styled sub-layouts is made visible, and the image, title and content
        // views are looked up inside it, so the same field names refer to different views in each
        // mode.
        if (DISPLAY_MODE.RULE == mDisplayMode) {
            contentStyle = mRootView.findViewById(R.id.style_rule);
        } else {
            contentStyle = mRootView.findViewById(R.id.style_info);
        }
        contentStyle.setVisibility(View.VISIBLE);

        mImage = (ImageView) contentStyle.findViewById(R.id.image);
        mTitle = (TextView) contentStyle.findViewById(R.id.title);
        mContent = (TextView) contentStyle.findViewById(R.id.content);
        // Lets long rule or content text scroll inside its own TextView.
        mContent.setMovementMethod(new ScrollingMovementMethod());

        // Runs on every view creation, including recreation after a configuration change, so one
        // open can log more than one event.
        if (DISPLAY_MODE.RULE == mDisplayMode) {
            FirebaseController.getInstance().sendAnalytics("openGameRule", mGameInfo.getIdentityID());
        } else if (mDisplayMode == DISPLAY_MODE.INFO) {
            FirebaseController.getInstance().sendAnalytics("openGameInfo", mGameInfo.getIdentityID());
        }

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_CONVERSATION_ID, mConversationId);
        // mGameInfo is serialised to JSON here and parsed back with GameInfo.fromJson in
        // onCreateView, so it must be non-null whenever state is saved.
        outState.putString(KEY_GAME_INFO, mGameInfo.toJson());
        outState.putInt(KEY_DISPLAY_MODE, mDisplayMode);
        outState.putBoolean(KEY_START_GAME, mStartGame);
        outState.putBoolean(KEY_IS_FIRST_TIME, mIsFirstTime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSrcBackground.setBackgroundColor(mContext.getResources().getColor(R.color.gray_3_70p));

        if (DISPLAY_MODE.RULE == mDisplayMode) {
            // Rule mode builds the title as "| title | rules label", for example "| Chess | "
            // followed by the localized rules string, and loads the icon as a circle.
            mTitle.setText(String.format("| %s | %s",
                    mGameInfo.getTitle(),
                    mContext.getString(R.string.game_rules_and_regulations)));
            mContent.setText(mGameInfo.getRule());
            ImageHelper.loadCircleImage(getImageLoader(), mGameInfo.getIconUrl(),
                    0, mImage);
        } else {
            mTitle.setText(mGameInfo.getTitle());
            mContent.setText(mGameInfo.getContent());
            // Info mode shows the plain title and content and loads the full image URL rather than
            // the icon.
            getImageLoader().loadString(mGameInfo.getImageUrl(),
                    0, mImage);
        }

        if (mStartGame) {
            mBtnConfirm.setText(R.string.user_action_start_game);
        } else {
            mBtnConfirm.setText(R.string.user_action_confirm);
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In start-game mode, confirm records a flag keyed by the game's identity id and
                // then opens the conversation; otherwise it just closes the popup.
                if (mStartGame) {
                    SharedPrefs.markFlag(mContext, mGameInfo.getIdentityID());
                    onStartGame();
                } else {
                    closeFragment(TAG);
                }
            }
        });

        if (mStartGame) {
            mBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeFragment(TAG);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the background drawable before the superclass tears down the view.
        mSrcBackground.setImageDrawable(null);
        super.onDestroyView();

        // The tutorial broadcast is sent however the popup goes away, whether by confirm, close or
        // starting the game.
        if (mIsFirstTime) {
            LocalBroadcasts.getInstance()
                    .send(mContext, LocalBroadcasts.TutorialStartGameConversationAction.getIntent());
        }
    }

    private void onStartGame() {
        // Opens the conversation through the host using the stored id; this popup is not closed
        // here.
        ConversationOpener.openFirebaseConversation(getFragmentHost(), mConversationId);
    }

    @Override
    public boolean backKeyPressed() {
        // Overrides the BaseFragment back-key hook with a fixed false.
        return false;
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }
}
