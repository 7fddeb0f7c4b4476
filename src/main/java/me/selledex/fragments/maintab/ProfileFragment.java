/*
 * Shows the signed-in user's profile: avatar, name, a list of attribute rows, a referral share bar
 * and an embedded diary list, and lets some rows be edited in place. A presenter is attached and
 * asked to load the profile. The ProfileView callbacks then fill the views and keep the identity
 * last shown in mUserIdentity, which later edits are compared against and reverted to. Tapping a
 * row either opens another fragment or switches the row to inline editing and broadcasts edit mode
 * to the toolbar. A toolbar confirmation broadcast then runs onApplyEditChange or
 * onDiscardEditChange, and tab-change or settings broadcasts also discard. Rows are addressed by
 * fixed adapter positions, so the order built in onReferredUpdate must match the indices used by
 * the edit, revert and privacy code.
 */
package me.selledex.fragments.maintab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

import java.util.ArrayList;

import me.selledex.App;
import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.SettingsController;
import me.selledex.mvp.UserProfileContract;
import me.selledex.firebase.model.SuperUser;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.model.UserIdentityGender;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.UserAttributeFragment;
import me.selledex.fragments.WelcomeFragment;
import me.selledex.fragments.diary.DiaryListFragment;
import me.selledex.fragments.popup.EditGenderFragment;
import me.selledex.fragments.popup.InputReferralFragment2;
import me.selledex.fragments.popup.ThemeActivateFragment;
import me.selledex.fragments.setting.ProfileEditFragment;
import me.selledex.presenter.UserProfileEditablePresenter;
import me.selledex.util.BirthDate;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.ImageHelper;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.adapter.ProfileAttributeAdapter;
import me.selledex.view.recyclerview.UserProfileListRecyclerView;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.NextSchoolUpdateTime;
import me.selledex.webapi.model.ServerResult;

/**
 * Implements the presenter's ProfileView contract. The save callbacks that touch adapter rows are
 * posted through mRootView so those changes run on the UI thread.
 */
public class ProfileFragment extends BaseFragment implements UserProfileContract.ProfileView {
    public static final String TAG = "ProfileFragment";
    private View mRootView;
    private UserProfileListRecyclerView mListView;
    private ImageButton mEditAvatar;
    /**
     * True while an inline row edit is open. enableEditMode keeps this flag and the toolbar
     * broadcast in step, and onDiscardEditChange returns early when it is false.
     */
    private boolean mEnableEditMode;
    private CallbackManager facebookLoginProfileCallbackManager;

    public ProfileFragment() {
        // Required empty public constructor
    }

    public static ProfileFragment newInstance(Bundle args) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTabId() {
        // String.hashCode is fixed for a given string, so every instance of this fragment reports
        // the same tab id.
        return TAG.hashCode();
    }

    private ImageView mUserAvatar;
    private TextView mUserName;
    private View mCommentHost;
    private View mDiaryHost;
    private View mShareReferralBar;
    private TextView mShareCreditCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_user_profile3, container, false);
        // Replaces the identity with an empty one each time the view is built, so the first
        // onReferredUpdate after a rebuild compares against this new object rather than one left
        // over from an earlier view.
        mUserIdentity = new UserIdentity();
        mEditAvatar = (ImageButton) mRootView.findViewById(R.id.edit_avatar);
        mUserAvatar = (ImageView) mRootView.findViewById(R.id.avatar);
        mUserName = (TextView) mRootView.findViewById(R.id.txt_user_name);
        mCommentHost = mRootView.findViewById(R.id.comment_host);
        mDiaryHost = mRootView.findViewById(R.id.diary_host);
        mListView = (UserProfileListRecyclerView)
                mRootView.findViewById(R.id.list);

        mShareReferralBar = mRootView.findViewById(R.id.share_row_host);
        mShareCreditCount = (TextView)mShareReferralBar.findViewById(R.id.share_hint2_count);
        View shareHintProfile = mShareReferralBar.findViewById(R.id.share_hint_profile);
        shareHintProfile.setVisibility(View.VISIBLE);
        // The share button builds a message of the localized description, the referral code, a
        // newline, then a link with the same code appended, and passes it to CommonUtil.shareText
        // with the action string used as both title arguments.
        mShareReferralBar.findViewById(R.id.share_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mReferralCode is only set by onReferralCodeUpdate, so until that callback has
                // delivered a non-empty code the share action shows a toast instead of sharing.
                if( !TextUtils.isEmpty(mReferralCode )){
                String shareContent = String.format("%s%s\n%s%s",
                        mContext.getResources().getString(R.string.shop_more_credit_share_desc),
                        mReferralCode,
                        "https://api.sample-app.example/web/referral?referral_code=",
                        mReferralCode);
                CommonUtil.shareText(ProfileFragment.this,
                        mContext.getResources().getString(R.string.shop_more_credit_share_action),
                        mContext.getResources().getString(R.string.shop_more_credit_share_action),
                        shareContent);
                }else{
                    Toast.makeText(mContext,"",Toast.LENGTH_LONG).show();
                }

            }
        });
        // Looked up inside the share bar before the fragment becomes the presenter's view, because
        // onReferralCodeUpdate writes straight into this TextView.
        mTextReferralCode = (TextView)mShareReferralBar.findViewById(R.id.share_referral_code);

        mShareReferralBar.setVisibility(View.VISIBLE);
        mCommentHost.setVisibility(View.VISIBLE);
        mDiaryHost.setVisibility(View.VISIBLE);
        return mRootView;
    }

    /**
     * Baseline identity from the last onReferredUpdate: avatar reloads, edit diffs in
     * onApplyEditChange and every revert read their values from it.
     */
    private UserIdentity mUserIdentity = new UserIdentity();
    private UserProfileEditablePresenter mPresenter = new UserProfileEditablePresenter();
    private ProfileAttributeAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view must be attached before loadProfile, since the load results are delivered back
        // through the ProfileView callbacks on this fragment.
        mPresenter.attachView(this);
        mPresenter.loadProfile(null,
                SettingsController.getInstance().getAccountId());

        // A negative stored time is the only case that asks the backend. The school row treats a
        // negative time like a time still in the future, so school editing stays blocked until a
        // non-negative time has been saved here or after a school save.
        long time = SharedPrefs.getNextSchoolUpdateTime(mContext);
        if (0 > time) {
            BackendApi.requestNextSchoolUpdateTime(new UserIdentity().setIdentityID(
                    SettingsController.getInstance().getAccountId()),
                    new BackendApi.ResultCallback<NextSchoolUpdateTime>() {
                        @Override
                        public void onResult(NextSchoolUpdateTime result) {
                            // Save the next update school time
                            SharedPrefs.setNextSchoolUpdateTime(mContext,
                                    result.getResult().getNextSchoolUpdateTime());

                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
        }

        // These four receivers are unregistered in onDestroyView; the two lists must stay paired
        // so that a rebuilt view does not register them a second time.
        LocalBroadcasts.getInstance().register(mContext, mlbcSettingsActivated);
        LocalBroadcasts.getInstance().register(mContext, mlbcTabChanged);
        LocalBroadcasts.getInstance().register(mContext, mlbcToolbarConfirmation);
        LocalBroadcasts.getInstance().register(mContext, mProfileUpdateConfirmation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the presenter together with the view, matching the attachView call in
        // onActivityCreated.
        mPresenter.onDestroy();

        LocalBroadcasts.getInstance().unregister(mContext, mlbcSettingsActivated);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcTabChanged);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcToolbarConfirmation);
        LocalBroadcasts.getInstance().unregister(mContext, mProfileUpdateConfirmation);
    }

    @Override
    public void onViewInit() {
        mEditAvatar.setVisibility(View.VISIBLE);
        mEditAvatar.setBackgroundResource(R.drawable.icon_changepic);
        mEditAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment("ProfileEditFragment",
                        ProfileEditFragment.newInstance(null),
                        true,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right);
            }
        });

        // The listeners must be set before rows arrive, because onReferredUpdate only hands items
        // to this adapter and relies on it for tap handling.
        mAdapter = new ProfileAttributeAdapter(mContext, getImageLoader());
        mAdapter.setClickListener(mOnItemClicked);
        mAdapter.setIconClickListener(mOnPrivacyClicked);

        mListView.setAdapter(mAdapter);

        getImageLoader().loadResourceId(R.drawable.icon_credit_stardust_s,
                (ImageView) mShareReferralBar.findViewById(R.id.share_hint2_icon));
        mShareCreditCount.setText(
                String.valueOf(UserIdentityGrants.GRANT_MAP.get(1)));

        BuildConfigUtil.isStaging();
        // Embeds the diary list using the diary host view's id as the container, so the host must
        // have an id in the layout.
        safeCommit(mDiaryHost.getId(),
                DiaryListFragment.newInstance());
    }

    @Override
    public void onProfileUpdate(UserIdentity userIdentity) {
        onReferredUpdate(userIdentity,
                false);
    }

    private TextView mTextReferralCode;
    private String mReferralCode;
    @Override
    public void onReferralCodeUpdate(String referralCode) {
        mTextReferralCode.setText(referralCode);
        mReferralCode = referralCode;

    }
    @Override
    public void onReferredUpdate(UserIdentity userIdentity, boolean isReferred) {
        // update account associated views
        // Avatar
        if (!mUserIdentity.getAvatarImageUrl().equals(userIdentity.getAvatarImageUrl())) {
            // The avatar is reloaded only when its URL differs from the previous identity's, which
            // is why mUserIdentity is replaced at the end of this method and not earlier. The
            // comparison calls equals on the stored identity's URL, so that value must not be
            // null.
            ImageHelper.loadCircleImage(getImageLoader(),
                    userIdentity.getAvatarImageUrl(),
                    R.drawable.local_profilepic_user,
                    mUserAvatar);
        }
        mUserName.setText(userIdentity.getDisplayName());
        // Row order is fixed: 0 Facebook, 1 name, 2 status, 3 gender, 4 birthday, 5 school, 6
        // referral. onApplyEditChange, onConfirmApplyEditChange, onDiscardEditChange and the
        // privacy listener use these indices directly.
        ArrayList<ProfileAttributeAdapter.ProfileAttribute> profileItems = new ArrayList<>();
        int totalTimes = userIdentity.getMetadata().getNameChangedTimes();
        // When a super user is present, it may replace the name-change count shown on the name
        // row; otherwise the metadata count is used as is.
        SuperUser superUser = App.getSuperUser();
        if (null != superUser) {
            totalTimes = superUser.evaluateNameChange(totalTimes);
        }
        // The Facebook row text comes from shared preferences, not from the identity, so it
        // reflects whatever bind message was stored last.
        profileItems.add(new ProfileAttributeAdapter.FacebookAttribute(mContext.getString(R.string.user_attribute_facebook_email), SharedPrefs.getFacebookBindMessage(mContext)));
        profileItems.add(new ProfileAttributeAdapter.DisplayNameAttribute(mContext.getString(R.string.user_attribute_name),
                userIdentity.getDisplayName()).setChangeCount(totalTimes));
        profileItems.add(new ProfileAttributeAdapter.StatusAttribute(mContext.getString(R.string.user_attribute_about_me),
                userIdentity.getStatus()));
        profileItems.add(new ProfileAttributeAdapter.GenderAttribute(
                mContext.getString(R.string.user_attribute_gender),
                translateGender(userIdentity.getGender()))
                .setChangeCount(userIdentity.getMetadata().getGenderChangedTimes()));
        // Birthday and school rows start shown or hidden according to the identity's hidden
        // settings; the privacy icon listener later toggles this flag.
        profileItems.add(new ProfileAttributeAdapter.BirthdayAttribute(
                mContext.getString(R.string.user_attribute_birthday),
                translateDateOfBirth(userIdentity.getBirthday(), userIdentity.getAstrology()))
                .setShown(!ProfileAttributeAdapter.BirthdayAttribute.isBirthdayHidden(userIdentity))
                .setChangeCount(userIdentity.getMetadata().getBirthdayChangedTimes()));
        profileItems.add(new ProfileAttributeAdapter.SchoolAttribute(
                mContext.getString(R.string.user_attribute_school),
                userIdentity.getEducation().getSchool())
                .setShown(!ProfileAttributeAdapter.SchoolAttribute.isSchoolHidden(userIdentity)));
        // The referral row is the last one, so leaving it out never shifts the indices of the rows
        // above.
        if (!isReferred) {
            profileItems.add(new ProfileAttributeAdapter.ReferralAttribute(mContext.getString(R.string.user_attribute_referral_text_primary),
                    mContext.getString(R.string.user_attribute_referral_text_secondary)));
        }
        mAdapter.setItems(profileItems);
        // Saved last so that the avatar comparison above still sees the previous identity.
        mUserIdentity = userIdentity;
    }

    /**
     * Acts only on a real state change, so repeated calls with the same value send no extra
     * broadcasts. While editing, the avatar button is disabled and dimmed to 0.3 alpha, and the
     * toolbar is told through ToolbarEditModeAction; its confirm or cancel answer comes back
     * through mlbcToolbarConfirmation.
     */
    private void enableEditMode(boolean enable) {
        if (mEnableEditMode != enable) {
            if (enable) {
                mEditAvatar.setEnabled(false);
                mEditAvatar.setAlpha(0.3f);
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.ToolbarEditModeAction.getIntent(true));
            } else {
                mEditAvatar.setEnabled(true);
                mEditAvatar.setAlpha(1.0f);
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.ToolbarEditModeAction.getIntent(false));
            }
            mEnableEditMode = enable;
            Logger.trace(TAG, "enableEditMode", enable);
        }
    }

    /**
     * Collects the edited name, status and school from the fixed rows and decides how to proceed.
     * A changed school needs a confirmation dialog, a changed name or status saves directly, and
     * no change at all is handled as a discard.
     */
    private void onApplyEditChange() {
        Logger.trace(TAG, "onApplyEditChange");
        final UserIdentity userIdentity = new UserIdentity();
        // The casts hold only while rows 1, 2 and 5 are the name, status and school rows built in
        // onReferredUpdate.
        ProfileAttributeAdapter.DisplayNameAttribute nameAttribute = (ProfileAttributeAdapter.DisplayNameAttribute) mAdapter.getItem(1);
        ProfileAttributeAdapter.StatusAttribute statusAttribute = (ProfileAttributeAdapter.StatusAttribute) mAdapter.getItem(2);
        final ProfileAttributeAdapter.SchoolAttribute schoolAttribute = (ProfileAttributeAdapter.SchoolAttribute) mAdapter.getItem(5);
        userIdentity.setDisplayName(nameAttribute.getValue());
        userIdentity.setStatus(statusAttribute.getValue());
        userIdentity.setEducation(new UserIdentity.UserEducation().setSchool(schoolAttribute.getValue()));
        // Each field is compared against the identity last shown. All three are copied into the
        // request object; the presenter sends only those that differ.
        boolean changeName = !mUserIdentity.getDisplayName().equals(nameAttribute.getValue());
        boolean changeStatus = !mUserIdentity.getStatus().equals(statusAttribute.getValue());
        boolean changeSchool = !mUserIdentity.getEducation().getSchool().equals(schoolAttribute.getValue());
        Logger.trace(TAG, "onApplyEditChange", changeName, changeStatus, changeSchool);

        // Only the button labelled with the confirm string saves; the other button does nothing,
        // and in that case edit mode stays on until the toolbar or a broadcast ends it.
        if (changeSchool) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.user_attribute_edit_school_next_update_confirm_title)
                    .setMessage(R.string.user_attribute_edit_school_next_update_confirm_desc)
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onConfirmApplyEditChange(userIdentity);
                }
            }).create().show();
        } else if (changeName || changeStatus) {
            // Name and status changes save without a prompt; the school value copied above is then
            // the same as the current one.
            onConfirmApplyEditChange(userIdentity);
        } else {
            // Nothing differs, so the rows are restored and edit mode ends as if the edit were
            // cancelled.
            onDiscardEditChange();
        }
    }

    /**
     * Hands the identity to the presenter with three callbacks, for name, status and school in
     * that order, and leaves edit mode right away without waiting for any result. The error
     * callbacks later call enableEditMode(false) again, which does nothing because of its state
     * guard.
     */
    private void onConfirmApplyEditChange(UserIdentity userIdentity) {
        mPresenter.saveProfile(userIdentity,
                new BackendApi.ResultCallback<ServerResult>() {
                    @Override
                    public void onResult(ServerResult result) {
                    }

                    @Override
                    public void onError(final int code, String error) {
                        // Revert name change
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Restores row 1 from the baseline identity, which still holds the
                                // name shown before this edit. Any error code reverts the name;
                                // only code 1011 also shows the error dialog.
                                mAdapter.getItem(1).setValue(mUserIdentity.getDisplayName());
                                mAdapter.notifyItemChanged(1);

                                enableEditMode(false);
                                if (1011 == code) {
                                    // Show error message dialog
                                    onShowInvalidInputDialog();
                                }
                            }
                        });
                    }
                },
                new BackendApi.ResultCallback<ServerResult>() {
                    @Override
                    public void onResult(ServerResult result) {
                    }

                    @Override
                    public void onError(final int code, String error) {
                        // For the status callback, only code 1011 restores row 2 and shows the
                        // dialog; other status errors leave the edited text on screen.
                        if (1011 == code) {
                            // Revert status change
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.getItem(2).setValue(mUserIdentity.getStatus());
                                    mAdapter.notifyItemChanged(2);

                                    enableEditMode(false);
                                    if (1011 == code) {
                                        // Show error message dialog
                                        onShowInvalidInputDialog();
                                    }
                                }
                            });
                        }
                    }
                },
                new BackendApi.ResultCallback<NextSchoolUpdateTime>() {
                    @Override
                    public void onResult(final NextSchoolUpdateTime result) {
                        // On a school save the new next-update time is stored, which blocks the
                        // school row again until that time has passed, and the success popup is
                        // opened.
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.trace(TAG, "onConfirmApplyEditChange", result.toJson());
                                // Reset the next update school time
                                SharedPrefs.setNextSchoolUpdateTime(mContext,
                                        result.getResult().getNextSchoolUpdateTime());

                                // Show school update success message dialog
                                startFragment("ThemeActivateFragment",
                                        ThemeActivateFragment.newInstance(),
                                        true,
                                        R.anim.fade_in_long,
                                        R.anim.fade_out);
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, String error) {
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any school error restores row 5 from the baseline; code 1011
                                // also shows the shared error dialog.
                                mAdapter.getItem(5).setValue(mUserIdentity.getEducation().getSchool());
                                mAdapter.notifyItemChanged(5);

                                enableEditMode(false);
                                if (1011 == code) {
                                    // Show error message dialog
                                    onShowInvalidInputDialog();
                                }
                            }
                        });
                    }
                });
        // Runs right after the request is handed over, so the toolbar leaves edit mode while the
        // save is still pending.
        enableEditMode(false);
    }

    /**
     * Set while the code 1011 error dialog is on screen, so that several failing fields in one
     * save show a single dialog.
     */
    private boolean mIsShowingInvalidInputDialog;

    private void onShowInvalidInputDialog() {
        // Example: if name and school both fail with 1011, two runnables each call here; the
        // second sees the flag and returns, so only one dialog appears.
        if (true == mIsShowingInvalidInputDialog) {
            return;
        }
        mIsShowingInvalidInputDialog = true;
        // The flag is cleared both on OK and on cancel by back or outside tap, so a later failure
        // can show the dialog again.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.user_attribute_edit_error_1011_title)
                .setMessage(R.string.user_attribute_edit_error_1011_desc)
                .setPositiveButton(R.string.confirm_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mIsShowingInvalidInputDialog = false;
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIsShowingInvalidInputDialog = false;
            }
        }).create().show();
    }

    /**
     * Restores the name, status and school rows from the baseline and leaves edit mode. It returns
     * false and does nothing when no edit is open, which makes it cheap to call from every
     * broadcast and navigation path.
     */
    private boolean onDiscardEditChange() {
        if (!mEnableEditMode) {
            return false;
        }
        Logger.trace(TAG, "onDiscardEditChange");

        // Values are set at once so any later read of these rows sees the restored text; the
        // redraw notifications are posted to run after the current event has finished.
        mAdapter.getItem(1).setValue(mUserIdentity.getDisplayName());
        mAdapter.getItem(2).setValue(mUserIdentity.getStatus());
        mAdapter.getItem(5).setValue(mUserIdentity.getEducation().getSchool());

        enableEditMode(false);

        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemChanged(1);
                mAdapter.notifyItemChanged(2);
                mAdapter.notifyItemChanged(5);
            }
        });

        return true;
    }


    /**
     * Expects three dot-separated numbers and formats age plus a sign name with the birthday
     * display format. An empty string gives the unknown text; fewer than three parts or a
     * non-numeric part makes Integer.valueOf or the array index throw.
     */
    private String translateDateOfBirth(String dateOfBirth, int astrology) {
        String result;
        if (dateOfBirth.isEmpty()) {
            result = mContext.getString(R.string.user_attribute_unknown);
        } else {
            // split takes a regular expression, so the dot is escaped; an unescaped dot would
            // match every character and leave no parts.
            String[] parts = dateOfBirth.split("\\.");
            BirthDate birthDate = new BirthDate(Integer.valueOf(parts[0]),
                    Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
            // A non-zero astrology value selects getSignAt(astrology) for the sign text; zero
            // falls back to getZodiacSign(). The age part is the same in both branches.
            if (0 != astrology) {
                result = String.format(mContext.getString(R.string.user_attribute_birthday_display_fmt),
                        String.valueOf(birthDate.getAge()), mContext.getString(birthDate.getSignAt(astrology)));
            } else {
                result = String.format(mContext.getString(R.string.user_attribute_birthday_display_fmt),
                        String.valueOf(birthDate.getAge()), mContext.getString(birthDate.getZodiacSign()));
            }
        }
        return result;
    }


    /**
     * Maps 1 to the male text and 2 to the female text; any other value, such as 0, shows the
     * unknown text.
     */
    private String translateGender(int value) {
        return 1 == value ? mContext.getString(R.string.user_init_attribute_sex_male)
                : 2 == value ? mContext.getString(R.string.user_init_attribute_sex_female)
                : mContext.getString(R.string.user_attribute_unknown);
    }

    /**
     * Toggles whether a row is shown and tells the presenter to add or remove its key from the
     * hidden set. The position is needed only to redraw that row; types without a position are
     * ignored.
     */
    private ProfileAttributeAdapter.IconClickListener mOnPrivacyClicked = new ProfileAttributeAdapter.IconClickListener() {
        @Override
        public void onItemClicked(RecyclerView.ViewHolder viewHolder, ProfileAttributeAdapter.ProfileAttribute profileAttribute) {
            int position = -1;
            if (profileAttribute instanceof ProfileAttributeAdapter.BirthdayAttribute) {
                position = 4;
            } else if (profileAttribute instanceof ProfileAttributeAdapter.SchoolAttribute) {
                position = 5;
            } else if (profileAttribute instanceof ProfileAttributeAdapter.SubjectAttribute) {
                position = 6;
            }

            if (-1 != position) {
                // isHidden holds the state before the toggle. Example: a shown birthday row gives
                // isHidden false, becomes hidden, and its key is added to the hidden set with the
                // hide toast.
                boolean isHidden = !profileAttribute.isShown();
                profileAttribute.setShown(!profileAttribute.isShown());
                mAdapter.notifyItemChanged(position);
                if (isHidden) {
                    mPresenter.removeHiddenItem(profileAttribute.getKey());
                    Toast.makeText(mContext,
                            mContext.getString(R.string.user_action_show_attribute),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mPresenter.addHiddenItem(profileAttribute.getKey());
                    Toast.makeText(mContext,
                            mContext.getString(R.string.user_action_hide_attribute),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Chooses the action for a tapped row by testing its type in order, and the first match wins.
     * Name and status edit inline; gender, birthday and school are only handled in production
     * builds and otherwise reach the final branch that shows the not-editable toast.
     */
    private ProfileAttributeAdapter.ItemClickListener mOnItemClicked = new ProfileAttributeAdapter.ItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView.ViewHolder viewHolder,
                                  ProfileAttributeAdapter.ProfileAttribute profileAttribute) {
            Logger.trace(TAG, "onItemClicked", profileAttribute.getTitle());
            // The name row becomes editable only when it has a change count; a name row without
            // one falls through the later branches to the not-editable toast.
            if (profileAttribute instanceof ProfileAttributeAdapter.DisplayNameAttribute &&
                    profileAttribute.hasChangeCount()) {
                ((ProfileAttributeAdapter.EditableViewHolder) viewHolder).setEditable(true);
                enableEditMode(true);
            } else if (profileAttribute instanceof ProfileAttributeAdapter.StatusAttribute) {
                ((ProfileAttributeAdapter.EditableViewHolder) viewHolder).setEditable(true);
                enableEditMode(true);
            } else if (profileAttribute instanceof ProfileAttributeAdapter.SubjectAttribute &&
                    profileAttribute.isValueEmpty()) {
                // Nothing to do for an empty subject attribute.
            } else if (BuildConfigUtil.isProductionBuild() &&
                    profileAttribute instanceof ProfileAttributeAdapter.GenderAttribute &&
                    profileAttribute.hasChangeCount()) {
                // Navigation branches call onDiscardEditChange so any inline edit left open on
                // another row is dropped before leaving.
                startFragment("EditGenderFragment",
                        EditGenderFragment.newInstance(mUserIdentity),
                        true,
                        R.anim.fade_in_long,
                        R.anim.fade_out);
                onDiscardEditChange();
            } else if (BuildConfigUtil.isProductionBuild() &&
                    profileAttribute instanceof ProfileAttributeAdapter.BirthdayAttribute &&
                    profileAttribute.hasChangeCount()) {
                startFragment("UserAttributeFragment",
                        UserAttributeFragment.newEditBirthdayInstance(mUserIdentity),
                        true,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left_short);
                onDiscardEditChange();
            } else if (BuildConfigUtil.isProductionBuild() &&
                    profileAttribute instanceof ProfileAttributeAdapter.SchoolAttribute) {
                long nextUpdateTime = SharedPrefs.getNextSchoolUpdateTime(mContext);
                // Time is taken in whole seconds, so the stored next-update time is compared in
                // seconds as well.
                long currentTime = System.currentTimeMillis() / 1000;
                Logger.trace(TAG, "onItemClicked", nextUpdateTime, currentTime);
                // The school row is editable only when a time is stored and has already passed.
                // Example: next time 1000, now 1200 gives an editable row; next time 1500, or a
                // negative stored time, shows the warning dialog instead.
                if (0 <= nextUpdateTime && nextUpdateTime < currentTime) {
                    ((ProfileAttributeAdapter.EditableViewHolder) viewHolder).setEditable(true);
                    enableEditMode(true);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_attribute_edit_school_next_update_warning_title)
                            .setMessage(R.string.user_attribute_edit_school_next_update_warning_desc)
                            .setPositiveButton(R.string.confirm_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                }
            } else if (profileAttribute instanceof ProfileAttributeAdapter.ReferralAttribute) {
                startFragment("InputReferralFragment2",
                        InputReferralFragment2.newInstance(),
                        true,
                        R.anim.fade_in_long,
                        R.anim.fade_out);
                onDiscardEditChange();
            } else if (profileAttribute instanceof ProfileAttributeAdapter.FacebookAttribute) {
                // Does nothing when a Facebook id is stored and it is anything other than the
                // literal BIND value.
                if (!SharedPrefs.isFacebookIdEmpty(mContext) && !"BIND".equals(SharedPrefs.getFacebookId(mContext))) {
                    return;
                }

                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // A missing or expired access token counts as logged out.
                boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

                // When logged out, a preference flag is set before the welcome screen opens; when
                // a valid token exists, the tap has no effect here.
                if (!isLoggedIn) {
                    SharedPrefs.setProfileFacebookLogin(mContext, true);

                    startFragment("WelcomeFragment",
                            WelcomeFragment.newInstance(),
                            true,
                            R.anim.fade_in_long,
                            R.anim.fade_out);
                }
            } else {
                // The catch-all for rows with no action, including the gender row's change-count
                // case when it has none.
                Toast.makeText(mContext,
                        R.string.user_attribute_not_editable,
                        Toast.LENGTH_SHORT).show();

                onDiscardEditChange();
            }
        }

    };

    /**
     * Receives the toolbar's answer to edit mode: confirm runs onApplyEditChange, anything else
     * restores the rows through onDiscardEditChange.
     */
    private LocalBroadcasts.ToolbarConfirmationAction mlbcToolbarConfirmation = new LocalBroadcasts.ToolbarConfirmationAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConfirm = LocalBroadcasts.ToolbarConfirmationAction.isConfirm(intent);
            Logger.trace(TAG, "onReceive", "ActionToolbarConfirmation", isConfirm);

            if (isConfirm) {
                onApplyEditChange();
            } else {
                onDiscardEditChange();
            }
        }
    };

    /**
     * Opening settings cancels any open inline edit; when none is open the discard call returns
     * without changes.
     */
    private LocalBroadcasts.ActivateSettingsAction mlbcSettingsActivated = new LocalBroadcasts.ActivateSettingsAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.trace(TAG, "onReceive", "ActionActivateSettings");
            onDiscardEditChange();
        }
    };

    /**
     * Switching tabs cancels an open inline edit; the logged position is only for tracing and
     * falls back to -1 when the extra is missing.
     */
    private LocalBroadcasts.TabChangedAction mlbcTabChanged = new LocalBroadcasts.TabChangedAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.trace(TAG, "onReceive", "ActionTabChanged",
                    intent.getIntExtra("position", -1));
            onDiscardEditChange();
        }
    };

    /**
     * Handles the confirmation sent after the gender popup and posts the opposite gender to the
     * backend, showing a success or failure dialog.
     */
    private LocalBroadcasts.ProfileUpdateConfirmationAction mProfileUpdateConfirmation
            = new LocalBroadcasts.ProfileUpdateConfirmationAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isUpdateGender = LocalBroadcasts.ProfileUpdateConfirmationAction.isUpdateGender(intent);

            if (isUpdateGender) {
                // Flips the current gender: 2 becomes 1, and any other value, including 1 or an
                // unknown 0, becomes 2.
                UserIdentityGender userIdentityGender = new UserIdentityGender()
                        .setIdentityID(mUserIdentity.getIdentityID())
                        .setGender((2 == mUserIdentity.getGender()) ? 1 : 2);
                // The callbacks only show dialogs; the gender row and mUserIdentity are not
                // changed here.
                BackendApi.postUpdateUserGender(userIdentityGender,
                        new BackendApi.ResultCallback<ServerResult>() {
                            @Override
                            public void onResult(ServerResult result) {
                                // This result may arrive after the fragment has left its
                                // activity; getActivity() then returns null and no dialog shows.
                                if (null == getActivity()) {
                                    return;
                                }
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.user_attribute_edit_gender_success_title)
                                        .setMessage(R.string.user_attribute_edit_gender_success_desc)
                                        .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create().show();
                            }

                            @Override
                            public void onError(int code, String error) {
                                if (null == getActivity()) {
                                    return;
                                }
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.user_attribute_edit_gender_fail_title)
                                        .setMessage(R.string.user_attribute_edit_gender_fail_desc)
                                        .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create().show();
                            }
                        });
            }
        }
    };

}
