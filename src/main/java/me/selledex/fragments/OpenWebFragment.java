/*
 * Shows a web page full-screen under a toolbar, with a title in the toolbar's left text and a left
 * button that closes the fragment. The caller creates it with newInstance and passes the link and
 * title through setData before showing it. The two values live only in fields, so
 * onSaveInstanceState writes them to the bundle and onActivityCreated reads them back.
 * onCreateView inflates and binds the views first, and onActivityCreated, which runs after it,
 * fills them and starts loading the link.
 */
package me.selledex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.util.CommonUtil;

public class OpenWebFragment extends BaseFragment {

    public static final String TAG = "OpenWebFragment";
    private static final String KEY_LINK = "key_link";
    private static final String KEY_TITLE = "key_title";

    private View mRootView;
    private TextView mToolBarText;
    private ImageButton mBtnBack;
    private String mLink;
    private String mTitle;
    private WebView mWebView;

    public static OpenWebFragment newInstance() {
        return new OpenWebFragment();
    }

    /**
     * Returns this so it can be chained onto newInstance. Either value may be null or empty;
     * onActivityCreated then leaves the title text unset or loads no page.
     */
    public OpenWebFragment setData(String link, String title){
        mLink = link;
        mTitle = title;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_settings_webview, container, false);
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);
        mToolBarText = mRootView.findViewById(R.id.toolbar_text_left);
        mBtnBack = mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setVisibility(View.VISIBLE);
        mWebView = (WebView) mRootView.findViewById(R.id.webview);
        // Links followed from the page load in this same WebView instead of being passed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_LINK, mLink);
        outState.putString(KEY_TITLE, mTitle);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored values replace whatever setData stored, so after recreation the fragment shows
        // the saved link and title.
        if (savedInstanceState != null) {
            mLink = savedInstanceState.getString(KEY_LINK);
            mTitle = savedInstanceState.getString(KEY_TITLE);
        }

        mToolBarText.setVisibility(View.VISIBLE);
        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(TAG);
            }
        });

        if (!TextUtils.isEmpty(mTitle)){
            mToolBarText.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mLink)){
            mWebView.loadUrl(mLink);
        }
    }

}
