/*
 * Shows a popup offering the user a credit grant linked to a game and lets them redeem it.
 * newInstance stores the game and grant models in fields, onSaveInstanceState writes them as JSON,
 * and onActivityCreated reads them back when the fragment is recreated. onActivityCreated then
 * fills the views and wires the redeem button. Redeeming sends a backend request; on success the
 * grant is marked as received, on error a toast is shown and the failure is logged, and both paths
 * send the same popup action broadcast.
 */
package me.selledex.fragments.popup.primary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.store.GrantsSender;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.util.ImageHelper;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.GrantResult;
import me.selledex.webapi.purchase.FirebaseTypeRequest;

public class GameGrantsFragment extends BaseFragment {

    public static final String TAG = "GameGrantsFragment";

    /**
     * Bundle keys holding the two models as JSON strings while the fragment is recreated.
     */
    private static final String KEY_GAME_INFO = "game_info", KEY_GRANT_INFO = "grant_info";

    private View mRootView;
    private EmojiTextViewExt mTitle, mValue;
    private ImageView mImage, mAvatar;
    private TextView mBtnConfirm;
    private GameInfo mGameInfo;
    private UserIdentityGrants mGrantInfo;

    /**
     * The models go into plain fields, not the arguments bundle, so they survive recreation only
     * through onSaveInstanceState.
     */
    public static GameGrantsFragment newInstance(GameInfo gameInfo, UserIdentityGrants grantInfo) {
        GameGrantsFragment fragment = new GameGrantsFragment();
        fragment.setInfo(gameInfo, grantInfo);
        return fragment;
    }

    private void setInfo(GameInfo gameInfo, UserIdentityGrants grantInfo) {
        mGameInfo = gameInfo;
        mGrantInfo = grantInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the container supplies only the layout params.
        mRootView = inflater.inflate(R.layout.fragment_popup_game_style1, container, false);
        mImage = (ImageView) mRootView.findViewById(R.id.image);
        mAvatar = (ImageView) mRootView.findViewById(R.id.avatar);
        mTitle = (EmojiTextViewExt) mRootView.findViewById(R.id.title);
        mValue = (EmojiTextViewExt) mRootView.findViewById(R.id.value);
        mBtnConfirm = (TextView) mRootView.findViewById(R.id.btn_confirm);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Calls toJson on both models, so newInstance must have set both before state is saved.
        outState.putString(KEY_GAME_INFO, mGameInfo.toJson());
        outState.putString(KEY_GRANT_INFO, mGrantInfo.toJson());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This branch runs only on recreation, where the restored models replace the fields; on
        // first creation the values from newInstance are used.
        if (savedInstanceState != null) {
            mGameInfo = GameInfo.fromJson(savedInstanceState.getString(KEY_GAME_INFO));
            mGrantInfo = UserIdentityGrants.fromJson(savedInstanceState.getString(KEY_GRANT_INFO));
        }
        if (mGameInfo != null) {
            // The game image goes into the top image view, and the reward avatar is loaded as a
            // circle with the chat-game profile drawable passed as the default.
            getImageLoader().loadString(mGameInfo.getImageUrl(), 0, mImage);
            ImageHelper.loadCircleImage(getImageLoader(), mGrantInfo.getRewardAvatarUrl(), R.drawable.rsz_local_profilepic_chatgame, mAvatar);
        }
        if (mGrantInfo != null) {
            mTitle.setText(mContext.getResources().getString(R.string.system_grant_type5_reason));
            // The sparkle code point is appended after the credit count; a count of 50 shows as
            // "50" followed by the sparkle.
            String emojiStar = CommonUtil.codePointToString(0x2728);
            String value = String.format("%s%s", String.valueOf(mGrantInfo.getCreditCount()), emojiStar);
            mValue.setText(value);
            mBtnConfirm.setText(mContext.getResources().getString(R.string.system_grant_redeem));
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request carries the grant identifier, the current account id and the
                    // grant type. The result arrives through the callback methods below.
                    BackendApi.requestUserGrant(new FirebaseTypeRequest(mGrantInfo.getIdentifier(), SettingsController.getInstance().getAccountId(), mGrantInfo.getType()), new BackendApi.ResultCallback<GrantResult>() {
                        @Override
                        public void onResult(GrantResult result) {
                            // Passes a new model that carries only the identifier and the receive
                            // flag set to true, not the full grant.
                            GrantsSender.getInstance().updateGrants(new UserIdentityGrants().setIdentifier(mGrantInfo.getIdentifier()).setReceive(true));
                            // The same broadcast with false and nulls is sent on both success and
                            // error, so the host reacts the same way either way.
                            LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryGameGrantsPopupAction.getIntent(false, null, null));
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // Shows a fixed string resource and ignores the server's errorMessage.
                            // The errorCode is only written to the log, together with the grant
                            // type.
                            String msg = String.format("%s", mContext.getResources().getString(R.string.system_grant_error_1023));
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            FirebaseController.getInstance().logError("requestGameGrant", String.valueOf(mGrantInfo.getType()), String.valueOf(errorCode));
                            LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryGameGrantsPopupAction.getIntent(false, null, null));
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean backKeyPressed() {
        // Returns true for every back press. Only the redeem callbacks send the popup action
        // broadcast.
        return true;
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }

}
