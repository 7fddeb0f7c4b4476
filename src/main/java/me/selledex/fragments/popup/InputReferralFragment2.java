/*
 * Lets the user redeem someone else's referral code in a popup. A tap on the input action first
 * checks the text locally. Only text that passes is sent to BackendApi with the current account
 * id. A success shows a dialog whose OK closes the popup. A failure shows an inline error, using a
 * more specific message for one known server reply. A separate underlined skip link closes the
 * popup without sending anything.
 */
package me.selledex.fragments.popup;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ReferralResult;
import me.selledex.webapi.purchase.ReferralRequest;

public class InputReferralFragment2 extends BaseFragment {

    public static final String TAG = "InputReferralFragment2";

    public static InputReferralFragment2 newInstance() {
        return new InputReferralFragment2();
    }

    private View mRootView;
    private TextView mTitle, mInputAction, mInputError;
    private EditText mInputContent;

    private TextView mShareCreditCount, mSkipAction;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here and are configured in onActivityCreated, which runs after
        // this method, so the listeners set up there can rely on every field being assigned.
        mRootView = inflater.inflate(R.layout.fragment_input_referral2, container, false);
        mTitle = (TextView)mRootView.findViewById(R.id.title);
        mInputAction = (TextView)mRootView.findViewById(R.id.input_action);
        mInputContent = (EditText)mRootView.findViewById(R.id.input_content);
        mInputError = (TextView)mRootView.findViewById(R.id.input_error);
        mShareCreditCount = (TextView)mRootView.findViewById(R.id.share_credit_count);
        mSkipAction = (TextView)mRootView.findViewById(R.id.skip_action);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTitle.setText(R.string.shop_more_credit_input_code_title2);
        mInputContent.setHint(R.string.shop_more_credit_input_code_hint2);
        mInputAction.setText(R.string.shop_more_credit_input_code_action);

        mInputAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored own code is compared with the typed text so a user cannot redeem
                // their own code. The comparison uses equals, so it is exact and case-sensitive:
                // "abc" and "ABC" count as different, and surrounding spaces are kept.
                String myReferralCode = SharedPrefs.getUserReferralCode(mContext);
                String inputReferral = mInputContent.getText().toString();
                // Empty input or the user's own code fails locally with the generic error, and no
                // request is sent.
                if (TextUtils.isEmpty(inputReferral) || myReferralCode.equals(inputReferral)) {
                    mInputError.setVisibility(View.VISIBLE);
                    mInputError.setText(mContext.getResources().getString(R.string.system_error_referral_input_fail));
                } else {
                    String uid = SettingsController.getInstance().getAccountId();
                    Logger.trace(TAG, "requestInputUserReferral");
                    BackendApi.requestInputUserReferral(new ReferralRequest(uid, inputReferral), new BackendApi.ResultCallback<ReferralResult>() {
                        // Server error text that selects the more specific message. It is matched
                        // exactly with equals, so any other wording falls back to the generic
                        // text.
                        private static final String ERROR_CODE_NOT_EARLIER = "Please enter referral codes registered earlier than you.";

                        @Override
                        public void onResult(ReferralResult result) {
                            Logger.trace(TAG, "requestInputUserReferral", result.toJson());
                            // The success dialog is built from getActivity() inside an async
                            // callback, so it is skipped when no activity is attached any more.
                            if (getActivity() == null) {
                                return;
                            }
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setTitle(R.string.referral_success_title);
                            alert.setMessage(R.string.referral_success_description);
                            alert.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the success dialog closes this popup through the
                                    // same tag the skip link uses.
                                    closeFragment(TAG);
                                }
                            });
                            alert.create().show();
                        }

                        @Override
                        public void onError(int responseCode, String error) {
                            Logger.trace(TAG, "requestInputUserReferral", "onError", error);
                            // The generic failure text is the default for every error, including
                            // ones not matched below; responseCode is received but not examined
                            // here.
                            String descError = mContext.getResources().getString(R.string.system_error_referral_input_fail);
                            if (ERROR_CODE_NOT_EARLIER.equals(error)) {
                                descError = mContext.getResources().getString(R.string.system_error_referral_input_fail_earlier);
                            }
                            // Visibility is set on every failure, so the label shows even on the
                            // first error and the newest message replaces any earlier one.
                            mInputError.setVisibility(View.VISIBLE);
                            mInputError.setText(descError);
                        }
                    });
                }
            }
        });

        mSkipAction.setText(mContext.getResources().getString(R.string.shop_more_credit_input_code_skip2));
        // OR-ing in the underline flag keeps any paint flags already set on the label instead of
        // replacing them.
        mSkipAction.setPaintFlags(mSkipAction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSkipAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment(TAG);
            }
        });

        // Shows the value GRANT_MAP holds for key 1 as text, the same entry MoreCreditFragment
        // shows in its share credit label.
        mShareCreditCount.setText(String.valueOf(UserIdentityGrants.GRANT_MAP.get(1)));


    }
    /**
     * Returns TAG, the same string every closeFragment call in this class passes, so both identify
     * this popup.
     */
    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }
}
