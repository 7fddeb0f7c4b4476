/*
 * Runs a looping, auto-advancing banner carousel. BannerListLoader delivers the list, and
 * setBanner builds a pager whose adapter puts a copy of the last banner first and a copy of the
 * first banner last. When the pager comes to rest on either copy, the scroll-state listener jumps
 * without animation to the matching real page, so swiping wraps around. A row of indicator dots
 * marks the current banner. LoopTask, posted on the root view, moves one page every 5000 ms. Start
 * and stop broadcasts toggle it, and onDestroyView removes the task, the receivers and the
 * adapters.
 */
package me.selledex.fragments.maintab.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.model.BannerInfo;
import me.selledex.firebase.sync.BannerListLoader;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;
import me.selledex.view.ViewPagerExt;

public class BannerFragment extends BaseFragment {

    public static final String TAG = "BannerFragment";

    private View mRootView;

    private ViewPagerExt mPagerExt;
    private LoopingBannerAdapter mBannerAdapter;
    private IndicatorAdapter mIndicatorAdapter;
    private RecyclerView mIndicatorList;

    /**
     * Set by the stop broadcast; loopBanner checks it before posting the next step.
     */
    private boolean mStopLoopBanner;
    /**
     * A single instance is reused, so removeCallbacks can cancel whichever step is pending.
     */
    private LoopTask mBannerLoop = new LoopTask();

    public static BannerFragment newInstance(Bundle parameters) {
        BannerFragment frag = new BannerFragment();
        frag.setArguments(parameters);
        return frag;
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup inflater_stage, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_banner, inflater_stage, false);

        mPagerExt = (ViewPagerExt) mRootView.findViewById(R.id.pager);

        // Keeps up to three pages on each side of the current one attached.
        mPagerExt.setOffscreenPageLimit(3);
        mPagerExt.setScrollDuration(500);

        // Parallax: the image moves at half the page speed while a page is on screen
        mPagerExt.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int pageWidth = page.getWidth();

                if (position < -1.f) {
                    // Pages fully off screen only have their alpha reset to 1; their image
                    // translation is left as it was.
                    page.setAlpha(1.f);
                } else if (position <= 1.f) {
                    // Pages at positions from -1 to 1 shift their image against the scroll. For
                    // example, with pageWidth 1080 and position 0.5, the image moves by -0.5 × 540
                    // = -270 px. Each page must contain a view with id image.
                    final float translation = -position * (pageWidth / 2);
                    View image = page.findViewById(R.id.image);
                    image.setTranslationX(translation);
                } else {
                    page.setAlpha(1.f);
                }
            }
        });

        mIndicatorList = (RecyclerView) mRootView.findViewById(R.id.pager_indicator);

        return mRootView;
    }

    /**
     * An updated list rebuilds the carousel through setBanner; an unchanged list does nothing.
     */
    protected void loadBanner() {
        new BannerListLoader(new BannerListLoader.BannerListLoadListener() {
            @Override
            public void onBannerListUpdate(List<BannerInfo> updated) {
                setBanner(updated);
            }

            @Override
            public void onBannerListUnchanged() {

            }
        }).load();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadBanner();
        LocalBroadcasts.getInstance().register(mContext, mlbcStartLoopBanner);
        LocalBroadcasts.getInstance().register(mContext, mlbcStopLoopBanner);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending step is removed so it cannot run against a destroyed view.
        mRootView.removeCallbacks(mBannerLoop);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcStartLoopBanner);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcStopLoopBanner);
        if (mBannerAdapter != null) {
            mBannerAdapter.cleanUp();
            mPagerExt.removeOnPageChangeListener(mPageChangeListener);
            mPagerExt.setAdapter(null);
            mIndicatorList.setAdapter(null);
            mBannerAdapter = null;
        }
    }

    /**
     * Holds the raw pager position, padding pages included, and is -1 until a page is selected.
     */
    private int mCurrentBanner = -1;
    protected void setBanner(List<BannerInfo> bannerList) {
        // An empty list gets one default BannerInfo, so the adapter can read its first and last
        // entries; the caller's list must therefore accept add.
        if (bannerList.size() == 0) {
            bannerList.add(new BannerInfo());
        }

        // Each call builds a new adapter with n + 2 pages for n banners.
        mBannerAdapter = new LoopingBannerAdapter(bannerList, mChildFragmentManager);
        mPagerExt.setAdapter(mBannerAdapter);

        mIndicatorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mIndicatorAdapter = new IndicatorAdapter();
        // One dot per real banner, none selected yet.
        for (BannerInfo banner: bannerList) {
            mIndicatorAdapter.add(false);
        }
        // With a single banner there are no dots, no page listener and no loop, and the pager
        // stays on page 0, which shows that same banner.
        if (1 < bannerList.size()) {
            mIndicatorList.setVisibility(View.VISIBLE);
            mIndicatorList.setAdapter(mIndicatorAdapter);

            mPagerExt.addOnPageChangeListener(mPageChangeListener);
            // Starts on page 1, the first real banner. onPageSelected is called directly so the
            // first dot and mCurrentBanner are set at once.
            mPagerExt.setCurrentItem(1);
            mPageChangeListener.onPageSelected(1);
            loopBanner();
        }
    }

    private void loopBanner() {
        if (mStopLoopBanner)
            return;
        mRootView.postDelayed(mBannerLoop, 5000);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int page) {

            final int mIndicatorCount = mIndicatorAdapter.getItemCount();

            // Maps a pager position to a dot. For 3 banners (5 pages), pages 0 and 1 give dot 0,
            // page 2 gives dot 1, and pages 3 and 4 give dot 2.
            final int currentPage = 1 >= page ? 0
                    : mIndicatorCount <= page ? mIndicatorCount - 1
                    : page - 1;

            mIndicatorAdapter.setSelected(currentPage);
            mCurrentBanner = page;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // Only the idle state is handled, so the jump happens after the scroll has fully
            // settled.
            switch (state) {

                case ViewPager.SCROLL_STATE_IDLE:

                    // Jump from the padding copies at both ends back to the real pages
                    if (mCurrentBanner == 0) {
                        // For 3 banners, resting on page 0 jumps to page 3, and resting on page 4
                        // jumps to page 1, with no animation.
                        mPagerExt.setCurrentItem(mBannerAdapter.getCount() - 2, false);
                    }

                    if (mBannerAdapter.getCount() - 1 == mCurrentBanner) {
                        mPagerExt.setCurrentItem(1, false);
                    }

            }
        }
    };

    private class LoopTask implements Runnable {
        @Override
        public void run() {
            try {
                // Moves one page ahead and wraps to 0 past the end. From the last real page, the
                // next step lands on the copy of the first banner, and the idle jump then returns
                // to page 1.
                int nextPage = mCurrentBanner + 1;
                if (mBannerAdapter.getCount() <= nextPage) {
                    nextPage = 0;
                }
                mPagerExt.setCurrentItem(nextPage);
                mPageChangeListener.onPageSelected(nextPage);
                // If anything above throws, this is skipped, so the loop stops until a start
                // broadcast arrives.
                loopBanner();
            } catch (Exception e) {}
        }
    }

    private static class LoopingBannerAdapter extends FragmentPagerAdapter {

        private ArrayList<BannerContentFragment> mList = new ArrayList<>();

        public LoopingBannerAdapter(List<BannerInfo> list, FragmentManager fm) {
            super(fm);
            // Every page is built, also after a restore: FragmentPagerAdapter reattaches the pages
            // that the fragment manager restored, found by their tags, and asks getItem only for
            // the others, so no tag is used twice.
            // The last banner is placed first and the first banner last so the pager can loop
            mList.add(BannerContentFragment.newInstance(list.get(list.size() - 1)));
            // The list must not be empty; setBanner ensures that before building the adapter.
            for (BannerInfo banner: list) {
                mList.add(BannerContentFragment.newInstance(banner));
            }
            mList.add(BannerContentFragment.newInstance(list.get(0)));
        }

        /**
         * Emptying the list makes getCount return 0.
         */
        public final void cleanUp() {
            mList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorHolder> {
        private List<Boolean> mIndicator = new ArrayList<>();

        public void add(boolean isSelected) {
            mIndicator.add(isSelected);
        }

        /**
         * Exactly one dot is marked when the position is in range; an out-of-range position clears
         * them all. Every dot is then rebound.
         */
        public void setSelected(int position) {
            for (int i = 0; mIndicator.size() > i; i++) {
                if (position == i) {
                    mIndicator.set(i, true);
                } else {
                    mIndicator.set(i, false);
                }
            }
            notifyItemRangeChanged(0, mIndicator.size());
        }

        @Override
        public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(IndicatorHolder.LAYOUT, parent, false);
            return new IndicatorHolder(v);
        }

        @Override
        public void onBindViewHolder(IndicatorHolder holder, int position) {
            boolean isSelected = mIndicator.get(position);
            View v = holder.getRootView();
            // The dot's look follows its root view's selected state.
            v.setSelected(isSelected);
        }

        @Override
        public int getItemCount() {
            return mIndicator.size();
        }
    }

    private static class IndicatorHolder extends RecyclerView.ViewHolder {
        public static final int LAYOUT = R.layout.btn_banner_pager_indicator;

        private View mRootView;

        public IndicatorHolder(View v) {
            super(v);

            mRootView = v;
        }

        public View getRootView() {
            return mRootView;
        }
    }

    private LocalBroadcasts.StartLoopBannerAction mlbcStartLoopBanner
            = new LocalBroadcasts.StartLoopBannerAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.trace(TAG, "onStartLoopBanner");
            // Clearing the flag before posting lets loopBanner schedule again.
            mStopLoopBanner = false;
            loopBanner();
        }
    };

    private LocalBroadcasts.StopLoopBannerAction mlbcStopLoopBanner
            = new LocalBroadcasts.StopLoopBannerAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.trace(TAG, "onStopLoopBanner");
            mStopLoopBanner = true;
            // The flag blocks future posts, and removeCallbacks drops the step that is already
            // pending.
            mRootView.removeCallbacks(mBannerLoop);
        }
    };
}
