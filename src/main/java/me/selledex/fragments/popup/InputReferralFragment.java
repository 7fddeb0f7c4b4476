/*
 * Runs a popup for entering someone else's referral code. A click rejects an empty code or the
 * user's own code, which is read from SharedPrefs, with a toast. Other codes go to BackendApi
 * together with the account id. Success toasts and closes, while an error toasts its code and
 * leaves the popup open for retry. Skip also closes it. However the view is torn down,
 * onDestroyView clears the referral-initiate flag and broadcasts a referral request action.
 */
package me.selledex.fragments.popup;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ReferralResult;
import me.selledex.webapi.purchase.ReferralRequest;

public class InputReferralFragment extends BaseFragment {

    public static final String TAG = "InputReferralFragment";

    private View mRootView;

    private View mInputAction;
    private EditText mInputContent;
    private TextView mShareCreditCount;
    private TextView mSkipAction;

    public static InputReferralFragment newInstance() {
        return new InputReferralFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_input_referral, container, false);

        mInputAction = mRootView.findViewById(R.id.input_action);
        mInputContent = (EditText) mRootView.findViewById(R.id.input_content);
        mShareCreditCount = (TextView) mRootView.findViewById(R.id.share_credit_count);
        mSkipAction = (TextView) mRootView.findViewById(R.id.skip_action);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mInputAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userReferral = SharedPrefs.getUserReferralCode(mContext);
                String inputReferral = mInputContent.getText().toString();
                // Comparing with the stored own code stops a user from referring themselves; the
                // comparison is case-sensitive, so the same code in a different case is sent to
                // the backend.
                if (TextUtils.isEmpty(inputReferral) || userReferral.equals(inputReferral)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.system_error_referral_input_error), Toast.LENGTH_LONG).show();
                } else {

                    // The request is asynchronous; the popup stays interactive, so further clicks
                    // can send more requests before a result arrives.
                    BackendApi.requestInputUserReferral(new ReferralRequest(SettingsController.getInstance().getAccountId(), inputReferral),
                            new BackendApi.ResultCallback<ReferralResult>() {
                                @Override
                                public void onResult(ReferralResult result) {

                                    String message = mContext.getResources().getString(R.string.system_error_referral_input_success);
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                    closeFragment(TAG);
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    // Prefixes the numeric code in parentheses, for example
                                    // errorCode 500 gives "(500)" followed by the localized
                                    // failure text.
                                    String message = String.format("(%s)%s", errorCode, mContext.getResources().getString(R.string.system_error_referral_input_fail));
                                    // The popup is not closed on error, so the user can correct
                                    // the code and submit again.
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        mSkipAction.setText(mContext.getResources().getString(R.string.shop_more_credit_input_code_skip));
        mSkipAction.setPaintFlags(mSkipAction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSkipAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(TAG);
            }
        });

        // Shows the grant amount stored in GRANT_MAP under key 1, converted with String.valueOf,
        // so a missing entry shows as "null".
        mShareCreditCount.setText(String.valueOf(UserIdentityGrants.GRANT_MAP.get(Integer.valueOf(1))));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every close path, whether success, skip or any other teardown, so the referral
        // prompt is marked as handled no matter how the popup ended.
        SharedPrefs.setUserReferralInitiate(mContext, false);
        // Sends the referral request action with true after the flag is cleared, so receivers see
        // the updated preference.
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.ReferralRequestAction.getIntent(true));
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }
}
