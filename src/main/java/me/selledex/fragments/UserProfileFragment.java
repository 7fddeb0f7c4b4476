/*
 * Builds empty avatar, name and status views in onCreateView, then in onActivityCreated requests
 * the identity named in the arguments from FirebaseController and fills the views when it answers.
 * The conversation id from the arguments selects any custom name this user stored for that person.
 * The entry-from setters write into the bundle that newInstance sets, so they work only on
 * instances made by newInstance.
 */
package me.selledex.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.util.ImageHelper;
import me.selledex.util.SharedPrefs;

/**
 * Another user's profile, read only: avatar, name (or the name this user gave them in the
 * conversation) and status.
 */
public class UserProfileFragment extends BaseFragment {
    public static final String TAG = "UserProfileFragment";
    private static final String KEY_CONVERSATION_ID = "conversation_id";
    private static final String KEY_IDENTITY_ID = "identity_id";
    private static final String KEY_ENTRY_FROM = "entry_from";
    private static final String KEY_ENTRY_FROM_CID = "entry_from_cid";

    private ImageView mAvatar;
    private TextView mName;
    private TextView mStatus;

    public static UserProfileFragment newInstance(String conversationId, String identityId) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONVERSATION_ID, conversationId);
        args.putString(KEY_IDENTITY_ID, identityId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The screen that opened this one.
     */
    public UserProfileFragment setEntryFrom(String entryFrom) {
        getArguments().putString(KEY_ENTRY_FROM, entryFrom);
        return this;
    }

    public UserProfileFragment setEntryFromCid(String conversationId) {
        getArguments().putString(KEY_ENTRY_FROM_CID, conversationId);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(getResources().getColor(android.R.color.white));
        root.setClickable(true);
        mAvatar = new ImageView(inflater.getContext());
        // Layout parameters are in pixels, so the avatar is 240 by 240 pixels at any screen
        // density.
        root.addView(mAvatar, new LinearLayout.LayoutParams(240, 240));
        mName = new TextView(inflater.getContext());
        mName.setTextSize(20);
        root.addView(mName);
        mStatus = new TextView(inflater.getContext());
        root.addView(mStatus);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final String conversationId = getArguments().getString(KEY_CONVERSATION_ID);
        final String identityId = getArguments().getString(KEY_IDENTITY_ID);
        FirebaseController.getInstance().requestUserIdentity(identityId, new Interface.Callback<UserIdentity>() {
            @Override
            public void onGetResult(UserIdentity identity) {
                // The answer can arrive after the view is gone; its result is then dropped instead
                // of being written into detached views.
                if (getView() == null) {
                    return;
                }
                // The custom name is keyed by conversation and identity, so one person can show
                // different names in different conversations; TextUtils.isEmpty treats null and ""
                // alike and falls back to the display name.
                String customName = SharedPrefs.getCustomName(mContext, conversationId, identityId);
                mName.setText(TextUtils.isEmpty(customName) ? identity.getDisplayName() : customName);
                mStatus.setText(identity.getStatus());
                // The local profile picture is passed as the default image for the circular
                // avatar.
                ImageHelper.loadCircleImage(getImageLoader(), identity.getAvatarImageUrl(), R.drawable.rsz_local_profilepic_user, mAvatar);
            }

            @Override
            public void onGetError(int error) {
            }
        });
    }
}
