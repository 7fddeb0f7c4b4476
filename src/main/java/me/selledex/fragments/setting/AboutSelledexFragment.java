/*
 * Settings screen that shows a web page inside a WebView under a toolbar with a title and a back
 * button. The caller passes a Bundle holding the title string resource under
 * "key_item_title_resid" and the page address under EXTRA_URL. Both are read from the fragment
 * arguments, so they survive recreation. Views are found in onCreateView and onActivityCreated,
 * and the page is loaded in onStart, which runs after both.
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

public class AboutSelledexFragment extends BaseFragment {
    public static final String TAG = AboutSelledexFragment.class.getSimpleName();

    public static final String EXTRA_URL = "extra_url";
    private View mRootView;
    private ImageButton mBtnBack;
    private TextView    mToolBarText;
    private WebView     mWebView;

    public static AboutSelledexFragment newInstance(Bundle args) {
        AboutSelledexFragment fragment = new AboutSelledexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_settings_webview, container, false);
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);

        mToolBarText = (TextView)mRootView.findViewById(R.id.toolbar_text_left);

        mBtnBack = (ImageButton)mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setVisibility(View.VISIBLE);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mToolBarText.setText(getArguments().getInt("key_item_title_resid"));
        mToolBarText.setVisibility(View.VISIBLE);

        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button closes this screen by its TAG through the base class.
                closeFragment(TAG);
            }
        });

        mWebView = (WebView)mRootView.findViewById(R.id.webview);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading here rather than in onActivityCreated means the URL is loaded again every time
        // the fragment restarts, for example when returning from the background.
        mWebView.loadUrl(getArguments().getString(EXTRA_URL));
    }
}
