/*
 * Shows a credit popup for one grant that is claimed either by a redeem button or through sharing.
 * With no CTA the redeem view is shown and a tap requests the grant and broadcasts the popup
 * action; with a CTA the grant is requested at once and up to three share-app icons plus a close
 * button are shown. A share tap sends the CTA content as plain text to that app's package,
 * broadcasts the popup action and sets mClickShare, which onStop consumes by posting the CTA
 * grant. The grant survives recreation as JSON, and destroying the view broadcasts a grants
 * update.
 */
package me.selledex.fragments.popup.primary;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.UserCtaGrant;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.GrantResult;
import me.selledex.webapi.model.ServerResult;
import me.selledex.webapi.purchase.FirebaseTypeRequest;

public class CreditLossFragment extends BaseFragment {

    public static final String TAG = "CreditLossFragment";
    private static final String KEY_INFO = "info";
    private View mRootView;

    private UserIdentityGrants mGrantInfo;
    private TextView mTitle;
    private TextView mType;
    private TextView mValue;
    private ImageView mCreditIcon;
    private View mContentHost;
    private View mGrantRedeem;
    private ImageView mShareLeft;
    private ImageView mShareMiddle;
    private ImageView mShareRight;
    private ImageView mBtnClose;
    /**
     * Set by a share tap and cleared in onStop right after posting the CTA grant, so each share
     * posts at most once.
     */
    private boolean mClickShare;

    public static CreditLossFragment newInstance(UserIdentityGrants grants) {
        CreditLossFragment fragment = new CreditLossFragment();
        fragment.setInfo(grants);
        return fragment;
    }

    private void setInfo(UserIdentityGrants info) {
        mGrantInfo = info;
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_INFO, mGrantInfo.toJson());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_credit_loss, container, false);
        mContentHost = mRootView.findViewById(R.id.content_host);
        mTitle = (TextView) mRootView.findViewById(R.id.grant_title);
        mType = (TextView) mRootView.findViewById(R.id.grant_type);
        mValue = (TextView) mRootView.findViewById(R.id.grant_value);
        mCreditIcon = (ImageView) mRootView.findViewById(R.id.credit_icon);
        mGrantRedeem = mRootView.findViewById(R.id.grant_action);
        mShareLeft = (ImageView) mRootView.findViewById(R.id.share_left);
        mShareMiddle = (ImageView) mRootView.findViewById(R.id.share_middle);
        mShareRight = (ImageView) mRootView.findViewById(R.id.share_right);
        mBtnClose = (ImageView) mRootView.findViewById(R.id.btn_close);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != savedInstanceState) {
            mGrantInfo = UserIdentityGrants.fromJson(savedInstanceState.getString(KEY_INFO));
        }
        // Credit types 1 and 2 pick an icon; any other value keeps whatever the layout shows.
        final int creditType = mGrantInfo.getCreditType();
        if (1 == creditType) {
            mCreditIcon.setImageResource(R.drawable.icon_credit_stardust_s);
        } else if (2 == creditType) {
            mCreditIcon.setImageResource(R.drawable.icon_credit_crystal);
        }
        mTitle.setText(mGrantInfo.getTitle());
        mType.setText(mGrantInfo.getReward());
        mValue.setText(String.valueOf(mGrantInfo.getCreditCount()));
        mContentHost.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.drop_in_bounce));

        // An empty or null CTA means a manual claim through the redeem view; a non-empty one
        // switches to the share flow.
        if (TextUtils.isEmpty(mGrantInfo.getCta())) {
            mGrantRedeem.setVisibility(View.VISIBLE);
            mGrantRedeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestGrant(mGrantInfo.getIdentifier(), mGrantInfo.getType());
                    LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryIdentityGrantsPopupAction
                            .getIntent(false, mGrantInfo));
                }
            });
        } else {
            // In the share flow the grant is requested as soon as the popup opens, so it has been
            // requested even if the user closes without sharing.
            requestGrant(mGrantInfo.getIdentifier(), mGrantInfo.getType());
            HashMap<String, Drawable> shareApps = CommonUtil.loadShareAppIcons();
            // Icons are placed by count: 3 fill left, middle and right, 2 use the outer pair, 1
            // uses the middle; 0 or more than 3 show no share icon, but close is still shown.
            if (3 == shareApps.size()) {
                mShareLeft.setVisibility(View.VISIBLE);
                mShareMiddle.setVisibility(View.VISIBLE);
                mShareRight.setVisibility(View.VISIBLE);
                applyShareApplication(shareApps, mShareLeft, mShareMiddle, mShareRight);
            } else if (2 == shareApps.size()) {
                mShareLeft.setVisibility(View.VISIBLE);
                mShareRight.setVisibility(View.VISIBLE);
                applyShareApplication(shareApps, mShareLeft, mShareRight);
            } else if (1 == shareApps.size()) {
                mShareMiddle.setVisibility(View.VISIBLE);
                applyShareApplication(shareApps, mShareMiddle);
            }
            // Close only broadcasts the popup action and leaves mClickShare untouched, so no CTA
            // grant is posted.
            mBtnClose.setVisibility(View.VISIBLE);
            mBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryIdentityGrantsPopupAction
                            .getIntent(false, mGrantInfo));
                }
            });
        }
    }

    /**
     * Fills the icons in map iteration order, one per entry, so the caller passes exactly as many
     * icons as entries; HashMap order is unspecified, so which app lands in which slot is not
     * fixed.
     */
    private void applyShareApplication(HashMap<String, Drawable> shareApps, ImageView... icons) {
        int index = 0;
        for (Map.Entry<String, Drawable> map : shareApps.entrySet()) {
            // The map key is kept as the view's tag and later used as the share intent's target
            // package.
            icons[index].setTag(map.getKey());
            icons[index].setImageDrawable(map.getValue());
            icons[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.trace(TAG, "applyShareApplication", v.getTag());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, mGrantInfo.getCtaContent());
                    intent.setType("text/plain");
                    // Limiting the intent to the tagged package sends the text straight to that
                    // app instead of a chooser.
                    intent.setPackage((String) v.getTag());
                    startActivity(intent);
                    // Set after launching the share app, so the next onStop, e.g. when that app
                    // comes to the front, posts the CTA grant.
                    mClickShare = true;
                    LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryIdentityGrantsPopupAction
                            .getIntent(false, mGrantInfo));
                }
            });
            ++index;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Needs both a share tap and a grant; the flag is cleared right after posting, without
        // waiting for the result, so a later stop posts nothing unless another share happens.
        if (true == mClickShare && null != mGrantInfo) {
            BackendApi.postCtaGrant(new UserCtaGrant().setCta(mGrantInfo.getCta()), new BackendApi.ResultCallback<ServerResult>() {
                @Override
                public void onResult(ServerResult result) {
                    Logger.trace(TAG, "postCtaGrant", "success");
                }

                @Override
                public void onError(int code, String description) {
                    Logger.trace(TAG, "postCtaGrant", "error");
                }
            });
            mClickShare = false;
        }
    }

    /**
     * Same request as the redeem tap: account id read at call time, empty success callback, and on
     * error a fixed toast plus a log of the type and code.
     */
    private void requestGrant(String identifier, final int type) {
        Logger.trace(TAG, "requestGrant", identifier, type);
        BackendApi.requestUserGrant(new FirebaseTypeRequest(identifier, SettingsController.getInstance().getAccountId
                (), type), new BackendApi.ResultCallback<GrantResult>() {
            @Override
            public void onResult(GrantResult result) {

            }

            @Override
            public void onError(int code, String description) {
                // "%s" formatting returns the string unchanged, so the error code is only logged,
                // never shown.
                String message = String.format("%s", mContext.getResources().getString(R.string
                        .system_grant_error_1023));
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                FirebaseController.getInstance().logError("requestUserGrant", String.valueOf(type), String.valueOf(code));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sent on every view teardown, for both the redeem and the share flow.
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.GrantsUpdateListenerAction.getIntent());
    }

    @Override
    public boolean backKeyPressed() {
        // Returns true on every back press, whatever the popup's state.
        return true;
    }
}
