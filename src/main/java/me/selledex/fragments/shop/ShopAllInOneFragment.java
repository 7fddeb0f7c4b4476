/*
 * Hosts the shop screen: a toolbar, a floating bar with the two credit balances, a banner child
 * fragment, and a two-page pager for tools and credit with text tabs above it. onCreateView only
 * binds views. onActivityCreated restores the target tab and popup flag, wires the toolbar and
 * tabs, and then takes one of two paths: after recreation it rebuilds the pager at once from the
 * restored child fragments, and on a fresh start it commits the banner and builds the pager 300 ms
 * later. Balances are read once from SharedPrefs and then kept current by a listener on the
 * default shared preferences, registered in onActivityCreated and removed in onDestroyView. The
 * popup flag changes back handling from closing this fragment to sending a local broadcast.
 */
package me.selledex.fragments.shop;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.ViewPagerExt;

public class ShopAllInOneFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "ShopAllInOneFragment";
    /**
     * Bundle keys under which the target tab and the popup flag survive recreation; both are read
     * back in onActivityCreated.
     */
    private static final String KEY_TARGET = "key_target";
    private static final String KEY_EXCLUDE_MORE_CREDIT_POPUP =
        "key_exclude_more_credit_popup";

    /**
     * Target tab name: null, empty or "ShopToolsFragment" opens page 0, and any other value opens
     * page 1.
     */
    private String mTargetTab;
    private TextView mToolBarText, mTabCredit, mTabTools, mCreditStar, mCreditStardust;
    private ViewPagerExt mPagerExt;
    private ImageButton mBtnBack, mButtonRight;
    private View mRootView, mFloatBar;
    /**
     * When true, the back key and the toolbar back button send a PrimaryOpenToolShopPopupAction
     * broadcast instead of closing this fragment, and the credit page is built with the same flag.
     */
    private boolean mExcludeMoreCreditPopup;
    /**
     * Posted with a 300 ms delay on first creation and removed in onDestroyView, so it cannot
     * build the adapter after the view is gone.
     */
    private final Runnable mInitTabRunnable = new Runnable() {
        @Override
        public void run() {
            initTabContent(null);
        }
    };

    /**
     * Sets the target before the fragment is attached; onSaveInstanceState then saves it so it
     * outlives recreation.
     */
    public static ShopAllInOneFragment newInstance(final String targetTab) {
        final ShopAllInOneFragment fragment = new ShopAllInOneFragment();
        fragment.setTarget(targetTab);
        return fragment;
    }

    public static ShopAllInOneFragment newInstance() {
        return new ShopAllInOneFragment();
    }

    private void setTarget(final String target) {
        mTargetTab = target;
    }

    /**
     * Chainable setter that must be called before the fragment is added, because the flag is read
     * in onActivityCreated and when the tab adapter is built.
     */
    public ShopAllInOneFragment excludeMoreCreditPopup() {
        mExcludeMoreCreditPopup = true;
        return this;
    }

    @Override
    public int getTabId() {
        // Id derived from the class tag, so every instance reports the same value.
        return TAG.hashCode();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TARGET, mTargetTab);
        outState.putBoolean(KEY_EXCLUDE_MORE_CREDIT_POPUP, mExcludeMoreCreditPopup);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_shop_all_in_one, container, false);
        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);

        mToolBarText = (TextView) mRootView.findViewById(R.id.toolbar_text_left);
        mToolBarText.setVisibility(View.VISIBLE);
        mBtnBack = (ImageButton) mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setVisibility(View.VISIBLE);
        mButtonRight = (ImageButton) mRootView.findViewById(R.id.toolbar_button_right);

        mFloatBar = mRootView.findViewById(R.id.float_bar);
        mFloatBar.setVisibility(View.VISIBLE);
        mCreditStardust = (TextView) mFloatBar.findViewById(R.id.text_stardust);
        mCreditStar = (TextView) mFloatBar.findViewById(R.id.text_star);

        mPagerExt = (ViewPagerExt) mRootView.findViewById(R.id.shop_content_pager);
        mTabTools = (TextView) mRootView.findViewById(R.id.tab_tools);
        mTabCredit = (TextView) mRootView.findViewById(R.id.tab_credit);

        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved values replace whatever newInstance or excludeMoreCreditPopup set, since those
        // field values are lost when the system recreates the fragment.
        if (null != savedInstanceState) {
            mTargetTab = savedInstanceState.getString(KEY_TARGET);
            mExcludeMoreCreditPopup = savedInstanceState.getBoolean(KEY_EXCLUDE_MORE_CREDIT_POPUP);
        }

        mToolBarText.setText(R.string.shop_title);

        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With the flag set, the button hands control back through a broadcast carrying
                // false instead of closing this fragment.
                if (mExcludeMoreCreditPopup) {
                    LocalBroadcasts.getInstance().send(mContext,
                        LocalBroadcasts.PrimaryOpenToolShopPopupAction.getIntent(false));
                } else {
                    closeFragment(TAG);
                }

            }
        });

        if (!mExcludeMoreCreditPopup) {
            mButtonRight.setVisibility(View.VISIBLE);
            mButtonRight.setImageResource(R.drawable.icon_stardust_more);
            mButtonRight.setVisibility(View.GONE);
            mButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                }
            });
        }

        // Initial balances only; later changes arrive through onSharedPreferenceChanged.
        mCreditStar.setText(String.valueOf(SharedPrefs.getUserCreditS(mContext)));
        mCreditStardust.setText(String.valueOf(SharedPrefs.getUserCreditSd(mContext)));

        // After recreation the child fragment manager already holds the tab fragments and the
        // banner, so the adapter is built from them at once and the banner is not committed again.
        if (savedInstanceState != null) {
            // restore state
            initTabContent(savedInstanceState);
        } else {
            safeCommit(R.id.fragment_host_banner, ShopBannerFragment.newInstance());

            // Tab setup waits 300 ms after the banner commit; mInitTabRunnable passes null, so the
            // adapter creates new tab fragments.
            mRootView.postDelayed(mInitTabRunnable, 300L);
        }

        // Both labels are bold; setSelected marks the active one.
        mTabTools.setTypeface(Typeface.DEFAULT_BOLD);
        mTabTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // onPageSelected is also called directly because ViewPager reports a selection
                // only when the page changes, so tapping the current tab would otherwise not
                // refresh the highlight.
                mPagerExt.setCurrentItem(0);
                mPageChangeListener.onPageSelected(0);
            }
        });
        mTabCredit.setTypeface(Typeface.DEFAULT_BOLD);
        mTabCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mPagerExt.setCurrentItem(1);
                mPageChangeListener.onPageSelected(1);
            }
        });
        // Paired with the unregister call in onDestroyView, because the listener writes to views
        // bound in onCreateView.
        PreferenceManager.getDefaultSharedPreferences(mContext)
            .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean backKeyPressed() {
        // Returning true consumes the back press; false leaves it to the caller's default
        // handling.
        if (mExcludeMoreCreditPopup) {
            LocalBroadcasts.getInstance().send(mContext,
                LocalBroadcasts.PrimaryOpenToolShopPopupAction.getIntent(false));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the tab adapter and selects the start page. Example: mTargetTab "ShopCreditFragment"
     * is neither empty nor "ShopToolsFragment", so page 1 is selected and the credit tab is
     * highlighted. The direct onPageSelected call matters for page 0, because a freshly set
     * adapter already sits on page 0 and fires no selection event for it.
     */
    private void initTabContent(final Bundle savedInstanceState) {
        mPagerExt.setAdapter(
            new ShopTabAdapter(mChildFragmentManager, savedInstanceState,
                mExcludeMoreCreditPopup));
        mPagerExt.addOnPageChangeListener(mPageChangeListener);

        if (TextUtils.isEmpty(mTargetTab) || "ShopToolsFragment".equals(mTargetTab)) {
            mPagerExt.setCurrentItem(0);
            mPageChangeListener.onPageSelected(0);
        } else {
            mPagerExt.setCurrentItem(1);
            mPageChangeListener.onPageSelected(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending tab setup in case the view goes away within 300 ms of creation.
        mRootView.removeCallbacks(mInitTabRunnable);
        // Detaching the adapter and the listener drops the pager's links to the child fragments
        // and to this fragment's tab views.
        mPagerExt.setAdapter(null);
        mPagerExt.removeOnPageChangeListener(mPageChangeListener);

        PreferenceManager.getDefaultSharedPreferences(mContext)
            .unregisterOnSharedPreferenceChangeListener(this);
        // This broadcast with false is sent on every view teardown, whatever the popup flag.
        LocalBroadcasts.getInstance().send(mContext,
            LocalBroadcasts.PrimaryOpenToolShopPopupAction.getIntent(false));
    }

    /**
     * Keeps the selected state of the two tab labels in step with the pager; only positions 0 and
     * 1 change them, and any other position leaves both as they were.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener =
        new ViewPager.OnPageChangeListener() {
            private int mCurrentPage;

            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                if (0 == position) {
                    mTabTools.setSelected(true);
                    mTabCredit.setSelected(false);
                } else if (1 == position) {
                    mTabTools.setSelected(false);
                    mTabCredit.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        };

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
        final String key) {
        // A null or empty key cannot match either credit key, so it is dropped early.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        int value = 0;
        // Keys are compared against string resources. On a match the int is read with default 0
        // and shown on the matching label; any other key is ignored.
        if (key.equals(mContext.getResources().getString(R.string.pref_user_credit_sd))) {
            value = sharedPreferences.getInt(key, 0);
            Logger
                .trace(TAG, "onSharedPreferenceChanged", key, value);
            mCreditStardust.setText(String.valueOf(value));
        } else if (key.equals(mContext.getResources().getString(R.string.pref_user_credit_s))) {
            value = sharedPreferences.getInt(key, 0);
            Logger
                .trace(TAG, "onSharedPreferenceChanged", key, value);
            mCreditStar.setText(String.valueOf(value));
        }
    }

    /**
     * Serves the tab pages from a fixed list, with the tools shell expected at 0 and the credit
     * shell at 1.
     */
    private static class ShopTabAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> mList = new ArrayList<>();

        public ShopTabAdapter(final FragmentManager fm, final Bundle savedInstanceState,
            final boolean excludeMoreCreditPopup) {
            super(fm);

            // A fresh start creates both shells and passes the popup flag to the credit shell.
            // After recreation, new instances would duplicate fragments the manager has already
            // restored, so the existing shells are collected instead, in the order getFragments
            // returns them.
            if (null == savedInstanceState) {
                mList.add(ShopToolsFragmentShell.newInstance());
                if (excludeMoreCreditPopup) {
                    mList.add(
                        ShopCreditFragmentShell.newInstance().excludeMoreCreditPopup());
                } else {
                    mList.add(ShopCreditFragmentShell.newInstance());

                }
            } else {
                final List<Fragment> fragments = fm.getFragments();
                for (final Fragment f : fragments) {
                    if (f instanceof ShopToolsFragmentShell ||
                        f instanceof ShopCreditFragmentShell) {
                        mList.add(f);
                    }
                }
            }
        }

        public final void cleanUp() {
            mList.clear();
        }

        @Override
        public Fragment getItem(final int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Tab labels are separate TextViews, so the pages carry no title.
         */
        @Override
        public CharSequence getPageTitle(final int position) {
            return "";
        }
    }
}
