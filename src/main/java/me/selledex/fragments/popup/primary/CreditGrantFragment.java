/*
 * Shows a reward popup for one grant and claims it when the redeem view is tapped. The grant comes
 * from newInstance and, after recreation, from the JSON written in onSaveInstanceState;
 * onActivityCreated fills the title, reward and credit count and starts the rotating background
 * and drop-in animations. A redeem tap sends the grant request to the backend and broadcasts the
 * popup action with false and the grant, without waiting for the result. Only a failed request has
 * a visible effect, a toast plus a logged error, and destroying the view broadcasts a grants
 * update.
 */
package me.selledex.fragments.popup.primary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.GrantResult;
import me.selledex.webapi.purchase.FirebaseTypeRequest;

public class CreditGrantFragment extends BaseFragment {

    public static final String TAG = "CreditGrantFragment";
    private static final String KEY_INFO = "info";
    private View mRootView;

    /**
     * Grant shown and claimed; it must be set by onActivityCreated, since every later step reads
     * it.
     */
    private UserIdentityGrants mGrantInfo;
    private TextView mTitle;
    private TextView mType;
    private TextView mValue;
    private View mContentHost;
    private View mGrantRedeem;
    private ImageView mRotateBackground;

    public static CreditGrantFragment newInstance(UserIdentityGrants grants) {
        CreditGrantFragment fragment = new CreditGrantFragment();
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
        // Stored as JSON and rebuilt with fromJson in onActivityCreated.
        outState.putString(KEY_INFO, mGrantInfo.toJson());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_credit_grants, container, false);
        mContentHost = mRootView.findViewById(R.id.content_host);
        mTitle = (TextView) mRootView.findViewById(R.id.grant_title);
        mValue = (TextView) mRootView.findViewById(R.id.grant_value);
        mType = (TextView) mRootView.findViewById(R.id.grant_type);
        mGrantRedeem = mRootView.findViewById(R.id.grant_action);
        mRotateBackground = (ImageView) mRootView.findViewById(R.id.popup_background);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The restored grant replaces the factory one only on recreation.
        if (null != savedInstanceState) {
            mGrantInfo = UserIdentityGrants.fromJson(savedInstanceState.getString(KEY_INFO));
        }
        mGrantRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the request and the broadcast fire on each tap, in this order.
                requestGrant(mGrantInfo.getIdentifier(), mGrantInfo.getType());
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.PrimaryIdentityGrantsPopupAction
                        .getIntent(false, mGrantInfo));
            }
        });
        initGrant();
        mRotateBackground.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infinite_rotate));
        mContentHost.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.drop_in_bounce));
    }

    /**
     * The account id is read from settings at call time; the success callback does nothing, and on
     * error a fixed message is shown and the grant type and error code are logged.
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
                // Formatting with "%s" returns the string unchanged, so the error code never
                // reaches the toast.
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
        // Sent each time the view is destroyed, whether or not the grant was redeemed.
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.GrantsUpdateListenerAction.getIntent());
    }

    private void initGrant() {
        mTitle.setText(mGrantInfo.getTitle());
        mType.setText(mGrantInfo.getReward());
        mValue.setText(String.valueOf(mGrantInfo.getCreditCount()));
    }

    @Override
    public boolean backKeyPressed() {
        // Returns true on every back press, whatever the popup's state.
        return true;
    }
}
