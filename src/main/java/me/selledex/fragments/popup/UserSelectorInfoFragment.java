/*
 * Shows one user card in the selector pager: a title taken from the user's title, or built from
 * gender, age and sign, and either a single message or up to three title and content pairs.
 * Clicking either message area sends the card title and user info to the listener unless the user
 * is marked reported. onReportUser marks the info as reported and bounces an overlay into view,
 * then refresh dims both message areas; the pager's scroll listener also calls refresh. The info
 * is written as JSON on save and parsed back in onActivityCreated.
 */
package me.selledex.fragments.popup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.List;

import me.selledex.R;
import me.selledex.firebase.model.SelectorUserInfo;
import me.selledex.firebase.model.SimpleMessageInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.BirthDate;
import me.selledex.util.Logger;

public class UserSelectorInfoFragment extends BaseFragment implements View.OnClickListener, UserSelectorFragmentV2.OnUserReportListener {
    private static final String KEY_INFO = "info";
    public static final String TAG = "UserSelectorInfoFragment";
    // Public
    private OnItemClickListener mClickListener;
    // Private
    private View mRootView;
    /**
     * Marks a reported user; it stays hidden until refresh or the report animation shows it.
     */
    private View mOverlay;
    private View mHost1;
    private View mHost2;
    private TextView mTitle;
    private TextView mContent;
    private TextView mTitle1;
    private TextView mContent1;
    private TextView mTitle2;
    private TextView mContent2;
    private TextView mTitle3;
    private TextView mContent3;
    private SelectorUserInfo mInfo;

    /**
     * The info is held in a field, not in arguments, and onActivityCreated restores it from the
     * saved JSON.
     */
    public static UserSelectorInfoFragment newInstance(SelectorUserInfo info) {
        UserSelectorInfoFragment fragment = new UserSelectorInfoFragment();
        fragment.setInfo(info);
        return fragment;
    }

    private void setInfo(SelectorUserInfo info) {
        this.mInfo = info;
    }

    public UserSelectorInfoFragment setItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
        return this;
    }

    @Override
    public int getTabId() {
        // Derived from TAG, so every instance returns the same id.
        return TAG.hashCode();
    }

    @Override
    public void onResume() {
        Logger.trace(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.trace(TAG, "onPause");
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.row_item_preview_friend_v2, container, false);

        mOverlay = mRootView.findViewById(R.id.overlay);
        mOverlay.setVisibility(View.INVISIBLE);
        mTitle = (TextView) mRootView.findViewById(R.id.txt_title);
        mHost1 = mRootView.findViewById(R.id.msg_host_1);
        mHost1.setOnClickListener(this);
        mContent = (TextView) mRootView.findViewById(R.id.txt_msg_title);

        mHost2 = mRootView.findViewById(R.id.msg_host_2);
        mHost2.setOnClickListener(this);
        mTitle1 = (TextView) mRootView.findViewById(R.id.txt_msg_1_title);
        mContent1 = (TextView) mRootView.findViewById(R.id.txt_msg_1_content);

        mTitle2 = (TextView) mRootView.findViewById(R.id.txt_msg_2_title);
        mContent2 = (TextView) mRootView.findViewById(R.id.txt_msg_2_content);

        mTitle3 = (TextView) mRootView.findViewById(R.id.txt_msg_3_title);
        mContent3 = (TextView) mRootView.findViewById(R.id.txt_msg_3_content);

        return mRootView;
    }

    @Override
    public void onClick(View v) {
        if (this.mClickListener != null) {
            // Clicks on a reported or missing user are ignored. The title passed on is the text
            // shown in mTitle, which onActivityCreated filled.
            if (mInfo != null && !mInfo.getReported()) {
                this.mClickListener.onClick(v, this.mTitle.getText().toString(), this.mInfo);
            }
        }
    }

    // -------------------------------------------------------------------------------------------------------------
    // OnUserReportListener
    // -------------------------------------------------------------------------------------------------------------

    @Override
    public void onReportUser(boolean status) {
        if (mInfo == null)
            return;
        mInfo.setReported(status);
        // Scales the overlay from 1.7 times its size down to normal size about its centre over 550
        // ms with a bounce, and fillAfter keeps the final frame.
        Animation animation = new ScaleAnimation(1.7f, 1f, 1.7f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setFillAfter(true);
        animation.setDuration(550);
        animation.setInterpolator(new BounceInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The overlay is made visible as the animation starts, so the shrink can be seen.
                mOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // refresh at the end applies the dimmed state that was stored in mInfo before the
                // animation began.
                refresh();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mOverlay.startAnimation(animation);
    }

    public void refresh() {
        // The pager may call this before the view exists, so it does nothing until both the info
        // and the root view are set.
        if (mInfo == null || mRootView == null)
            return;
        if (mInfo.getReported()) {
            // Reported cards are dimmed to 5% opacity rather than hidden, and the overlay is shown
            // on top.
            mHost1.setAlpha(0.05f);
            mHost2.setAlpha(0.05f);
            mOverlay.setVisibility(View.VISIBLE);
        }
        else {
            mHost1.setAlpha(1);
            mHost2.setAlpha(1);
            mOverlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mInfo != null)
            outState.putString("info", mInfo.toJson());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved bundle replaces the info set by newInstance.
        if (null != savedInstanceState) {
            mInfo = SelectorUserInfo.fromJson(savedInstanceState.getString(KEY_INFO));
        }
        if (this.mInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.mInfo.getTitle())) {
            mTitle.setText(this.mInfo.getTitle());
        } else {
            String title = "";
            // Gender 1 adds the male label, gender 2 adds the female label, and any other value
            // leaves this part empty. For example, gender 0 with astrology 0 yields " / " followed
            // by the age text.
            if (1 == mInfo.getGender()) {
                title += mContext.getString(R.string.user_init_attribute_sex_male);
            } else if (2 == mInfo.getGender()) {
                title += mContext.getResources().getString(R.string.user_init_attribute_sex_female);
            }
            String age = String.format(mContext.getString(R.string.user_init_attribute_age), String.valueOf(mInfo.getAge()));
            // An astrology value of 0 leaves the sign out of the title; any other value is looked
            // up through BirthDate.getSignAt.
            if (0 != mInfo.getAstrology()) {
                mTitle.setText(String.format("%s / %s / %s", title, age,
                        mContext.getResources().getString(new BirthDate().getSignAt(mInfo.getAstrology()))));
            } else {
                mTitle.setText(String.format("%s / %s", title, age));
            }
        }
        if (!TextUtils.isEmpty(mInfo.getMessage())) {
            mHost1.setVisibility(View.VISIBLE);
            mHost2.setVisibility(View.GONE);
            mContent.setText(mInfo.getMessage());
        } else {
            mHost1.setVisibility(View.GONE);
            mHost2.setVisibility(View.VISIBLE);
            final List<SimpleMessageInfo> messages = mInfo.getMessages();
            // Only the first three messages fill the three slots; later ones are ignored, and with
            // fewer messages the remaining slots keep the layout's text.
            for (int i = 0; messages.size() > i; i++) {
                final SimpleMessageInfo item = messages.get(i);
                switch (i) {
                    case 0:
                        mTitle1.setText(item.getTitle());
                        mContent1.setText(item.getContent());
                        break;
                    case 1:
                        mTitle2.setText(item.getTitle());
                        mContent2.setText(item.getContent());
                        break;
                    case 2:
                        mTitle3.setText(item.getTitle());
                        mContent3.setText(item.getContent());
                        break;
                }
            }
        }
        // Applies the reported state, which may have come from the saved bundle.
        refresh();
    }

    // -------------------------------------------------------------------------------------------------------------
    // Inner | Annoy
    // -------------------------------------------------------------------------------------------------------------

    public interface OnItemClickListener extends View.OnClickListener {
        /**
         * Extends View.OnClickListener, so implementers must also provide the plain onClick, which
         * PagerAdapter leaves empty.
         */
        void onClick(View v, String title, SelectorUserInfo info);
    }

}
