/*
 * Shows a popup announcing a newly added friend and offers to start a chat with them. The
 * FriendInfo model is kept in a field and saved as JSON for recreation. onActivityCreated sets a
 * decorated title and fetches the game the friend was met through to fill the image. It also
 * requests the friend's identity, whose result is only logged. The button removes the new-friend
 * record, opens the conversation and sends the popup action broadcast.
 */
package me.selledex.fragments.popup.primary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.activities.ConversationOpener;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.interfaces.FragmentHost;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.FriendInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.view.EmojiTextViewExt;

public class NewFriendAddedFragment extends BaseFragment {

    public static final String TAG = "NewFriendAddedFragment";

    /**
     * Bundle key holding the friend model as JSON.
     */
    private static final String KEY_SAVED_INTANCE_STATE = "FriendInfo";

    private View mRootView;
    private EmojiTextViewExt mTitle;
    private ImageView mImage;
    private TextView mBtnCenter;
    private FriendInfo mFriendInfo;

    public static NewFriendAddedFragment newInstance(FriendInfo friendInfo) {
        NewFriendAddedFragment fragment = new NewFriendAddedFragment();
        fragment.setFriendInfo(friendInfo);
        return fragment;
    }

    private void setFriendInfo(FriendInfo friendInfo) {
        mFriendInfo = friendInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_popup_new_friend_added, container, false);
        mBtnCenter = (TextView) mRootView.findViewById(R.id.btn_center);
        mImage = (ImageView) mRootView.findViewById(R.id.image);
        mTitle = (EmojiTextViewExt) mRootView.findViewById(R.id.title);
        Logger.trace(TAG, "onCreateView");
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mFriendInfo must be set by newInstance before this runs, since toJson is called on it.
        outState.putString(KEY_SAVED_INTANCE_STATE, mFriendInfo.toJson());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mFriendInfo = FriendInfo.fromJson(savedInstanceState.getString(KEY_SAVED_INTANCE_STATE));
        }

        String emojiStar = CommonUtil.codePointToString(0x2728);
        // Wraps the title in a sparkle on each side, for example sparkle, title text, sparkle.
        String title = String.format("%s%s%s", emojiStar, mContext.getString(R.string.new_friend_added_title), emojiStar);
        mTitle.setText(title);

        // Runs asynchronously, using the friend's met-via id. The image is set only when the game
        // info arrives. Errors are ignored and leave the image empty.
        FirebaseController.getInstance().fetchGameInfo(mFriendInfo.getMetViaUID(), new Interface.Callback<GameInfo>() {
            @Override
            public void onGetResult(GameInfo data) {
                getImageLoader().loadString(data.getImageUrl(), 0, mImage);
            }

            @Override
            public void onGetError(int errorCode) {

            }
        });

        String uuid = mFriendInfo.getIdentityID();
        Logger.trace(TAG, "requestUserIdentity", uuid);

        // Looks up the identity by conversation id and identity id. Both callbacks only write a
        // trace entry and change nothing on screen.
        FirebaseController.getInstance().requestUserIdentityByPhone(mFriendInfo.getConversationID(), uuid, new Interface.Callback<UserIdentity>() {
            @Override
            public void onGetResult(UserIdentity data) {
                Logger.trace(TAG, "searchUserIdentity", "onGetResult", data.getDisplayName());
            }

            @Override
            public void onGetError(int errorCode) {
                Logger.trace(TAG, "searchUserIdentity", "onGetError", errorCode);
            }
        });

        mBtnCenter.setText(R.string.new_friend_added_start_chat);
        // The listener is the only caller of onStartConversation and always passes true.
        mBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartConversation(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Removes the new-friend record first, then opens the conversation when open is true, and
     * always sends the popup action broadcast last. With false it would only remove the record and
     * broadcast.
     */
    private void onStartConversation(boolean open) {
        DatabaseController.getInstance().getDatabase().removeNewFriend(mFriendInfo.getIdentityID());
        if (open) {
            // Casts the hosting activity to FragmentHost, so the host must implement it or the
            // cast throws ClassCastException.
            ConversationOpener.openFirebaseConversation((FragmentHost) getActivity(), mFriendInfo.getConversationID());
        }
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryNewFriendAddedPopupAction.getIntent(false, null));
    }

    @Override
    public boolean backKeyPressed() {
        // Returns true for every back press. The only other broadcast comes from the button.
        return true;
    }

}
