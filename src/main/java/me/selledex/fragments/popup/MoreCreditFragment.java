/*
 * Shows the user's referral code with a share button, plus credit amounts read from GRANT_MAP and
 * a button that opens a conversation. The code arrives asynchronously from
 * ReferralCodeQueryHandler, started in onActivityCreated. The callback stores it in mReferralCode,
 * and the share listener set in onCreateView reads that field. A tap before the callback has run
 * therefore takes the share listener's else branch instead of sharing.
 */
package me.selledex.fragments.popup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import me.selledex.R;
import me.selledex.activities.ConversationOpener;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.firebase.sync.ReferralCodeQueryHandler;

public class MoreCreditFragment extends BaseFragment {

    public static final String TAG = "MoreCreditFragment";

    public static MoreCreditFragment newInstance() {
        return new MoreCreditFragment();
    }

    private View mRootView;

    private TextView mTextReferralCode;

    private TextView mShareCreditCount, mRooCreditCount;
    /**
     * Stays null until the fetch callback runs; the share listener tests it to decide whether
     * there is anything to share.
     */
    private String mReferralCode;
    private View mWeeklyRoo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_more_credit, container, false);
        // These share rows are made visible in code whatever their layout default is.
        View share_row1 = mRootView.findViewById(R.id.share_row_1);
        share_row1.setVisibility(View.VISIBLE);
        View share_hint = mRootView.findViewById(R.id.share_hint_more_credit);
        share_hint.setVisibility(View.VISIBLE);

        mShareCreditCount = (TextView)mRootView.findViewById(R.id.share_credit_count);
        mRooCreditCount = (TextView)mRootView.findViewById(R.id.roo_credit_count);
        mTextReferralCode = (TextView)mRootView.findViewById(R.id.share_referral_code);
        mWeeklyRoo = mRootView.findViewById(R.id.roo_button);
        View shareAction = mRootView.findViewById(R.id.share_action);
        shareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mReferralCode)) {
                    // The message is the share description followed directly by the code, then on
                    // a new line a link base with the code appended as its query value; for code
                    // AB12 the second line ends in referral_code=AB12.
                    String message = String.format("%s%s\n%s%s",
                            mContext.getResources().getString(R.string.shop_more_credit_share_desc),
                            mReferralCode,
                            "https://api.app.example/web/referral?referral_code=",
                            mReferralCode);
                    // The same share action string is passed as both of the first two text
                    // arguments.
                    CommonUtil.shareText(MoreCreditFragment.this,
                            mContext.getResources().getString(R.string.shop_more_credit_share_action),
                            mContext.getResources().getString(R.string.shop_more_credit_share_action),
                            message);
                } else {
                    Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback sets the label and the field together, so the code displayed and the code
        // shared are always the same value.
        new ReferralCodeQueryHandler(new ReferralCodeQueryHandler.ReferralCodeCallback() {
            @Override
            public void onReferralCode(String referralCode) {
                mTextReferralCode.setText(referralCode);
                mReferralCode = referralCode;
            }
        }).fetchReferralCode();

        // The values for keys 1 and 4 of GRANT_MAP are shown as plain numbers.
        mShareCreditCount.setText(String.valueOf(UserIdentityGrants.GRANT_MAP.get(1)));
        mRooCreditCount.setText(String.valueOf(UserIdentityGrants.GRANT_MAP.get(4)));
        mWeeklyRoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the weekly button through getFragmentHost rather than handling the
                // conversation here.
                ConversationOpener.openWeeklyRooConversation(getFragmentHost());
            }
        });
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }
}
