/*
 * Presents a system rule popup: the rule's content in a scrollable text view over a gray
 * translucent background, with a confirm button. The rule is passed in through newInstance, saved
 * as JSON across recreation and restored in onActivityCreated. Tapping confirm records the rule in
 * SharedPrefs and closes the popup by its TAG. Every time the view is torn down, a
 * RedeemStardustAction local broadcast is sent. The back key is swallowed, so the confirm button
 * is the only way out.
 */
package me.selledex.fragments.popup.system;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.model.SystemRule;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.SharedPrefs;

public class SystemRuleFragment extends BaseFragment {
    private static final String KEY_INSTANCE_DATA = "key_instance_data";
    public static final String TAG = "SystemRuleFragment";

    private View mRootView;

    private ImageView mSrcBackground;
    private TextView mBtnConfirm;
    private TextView mContent;
    private TextView mTitle;

    private SystemRule mRule;


    public static SystemRuleFragment newInstance(SystemRule rule) {
        SystemRuleFragment result = new SystemRuleFragment();
        result.setRule(rule);
        return result;
    }

    public void setRule(SystemRule rule) {
        mRule = rule;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_introduction, container, false);

        mSrcBackground = (ImageView) mRootView.findViewById(R.id.src_background);

        mBtnConfirm = (TextView) mRootView.findViewById(R.id.btn_confirm);

        // The introduction layout holds several styles. Only the style_3 block is made visible
        // here, and the title and content views are looked up inside it.
        View style3 = mRootView.findViewById(R.id.style_3);
        style3.setVisibility(View.VISIBLE);

        mTitle = (TextView) style3.findViewById(R.id.title);
        mContent = (TextView) style3.findViewById(R.id.content);
        // Without a scrolling movement method a TextView does not scroll its own text, so long
        // rule content would be cut off.
        mContent.setMovementMethod(new ScrollingMovementMethod());

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_INSTANCE_DATA, mRule.toJson());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSrcBackground.setBackgroundColor(mContext.getResources().getColor(R.color.gray_3_70p));
        if (savedInstanceState != null) {
            mRule = SystemRule.fromJson(savedInstanceState.getString(KEY_INSTANCE_DATA));
        }
        if (mRule != null) {
            mContent.setText(mRule.getContent());
            mBtnConfirm.setText(R.string.user_action_confirm_got_it);
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.setSystemRule(mContext);
                closeFragment(TAG);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSrcBackground.setImageDrawable(null);
        // Sent from onDestroyView rather than from the click handler, so it fires whenever the
        // view goes away, including on configuration changes, and not just after confirm.
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.RedeemStardustAction.getIntent());
    }

    @Override
    public boolean backKeyPressed() {
        //do nothing
        return true;
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }

}
