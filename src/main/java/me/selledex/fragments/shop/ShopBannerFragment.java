/*
 * Shop-screen banner that fills itself from BannerListSubscriber: each updated list goes to the
 * inherited setBanner, and an unchanged list leaves the current banners in place. The hash code of
 * its tag serves as its tab id.
 */
package me.selledex.fragments.shop;


import java.util.List;

import me.selledex.firebase.model.BannerInfo;
import me.selledex.firebase.sync.BannerListSubscriber;
import me.selledex.fragments.maintab.game.BannerFragment;

public class ShopBannerFragment extends BannerFragment {

    public static final String TAG = "ShopBannerFragment";

    public static ShopBannerFragment newInstance() {
        return new ShopBannerFragment();
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    protected void loadBanner() {
        new BannerListSubscriber(new BannerListSubscriber.BannerListSubscriberListener() {
            @Override
            public void onBannerListUpdate(final List<BannerInfo> bannerList) {
                setBanner(bannerList);
            }

            @Override
            public void onBannerListUnchanged() {

            }
        }).load();
    }
}
