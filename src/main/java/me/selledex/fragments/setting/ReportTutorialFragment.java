/*
 * Shows a fixed help page in a WebView under a toolbar with a title and a back button that closes
 * the fragment.
 */
package me.selledex.fragments.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;

public class ReportTutorialFragment extends BaseFragment {

    public static final String TAG = "ReportTutorialFragment";

    public static ReportTutorialFragment newInstance() {
        return new ReportTutorialFragment();
    }

    private WebView mWebView;
    private View mRootView;
    private TextView mToolBarText;
    private ImageButton mBtnBack;

    /**
     * Only finds the views here; the title, the back listener and the page load are set in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_settings_webview, container, false);

        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);

        mToolBarText = (TextView) mRootView.findViewById(R.id.toolbar_text_left);

        mBtnBack = (ImageButton) mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setVisibility(View.VISIBLE);

        mWebView = (WebView) mRootView.findViewById(R.id.webview);

        return mRootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is resolved to a string from the settings_report_how resource.
        mToolBarText.setText(mContext.getResources().getString(R.string.settings_report_how));

        mToolBarText.setVisibility(View.VISIBLE);

        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment(TAG);
            }
        });

        // The page address is fixed in code; no arguments or saved state affect what loads.
        mWebView.loadUrl("https://docs.example/report_tutorial/report_tutorial.html");
    }
}
