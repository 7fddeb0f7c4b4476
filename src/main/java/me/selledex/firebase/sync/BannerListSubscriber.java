/*
 * Fetches the shop banner list once from ShopBannerRepository, sorts it by BannerInfo's natural
 * ordering and passes it to the listener. Any failure becomes onBannerListUnchanged. load()
 * returns this for chaining.
 */
package me.selledex.firebase.sync;

import java.util.Collections;
import java.util.List;

import me.selledex.firebase.Interface;
import me.selledex.firebase.model.BannerInfo;
import me.selledex.firebase.content.ShopBannerRepository;

public class BannerListSubscriber {

  public interface BannerListSubscriberListener {
    void onBannerListUpdate(List<BannerInfo> payload);

    void onBannerListUnchanged();
  }

  private BannerListSubscriberListener listener;

  public BannerListSubscriber(BannerListSubscriberListener listener) {
    this.listener = listener;
  }

  public final BannerListSubscriber load() {
    ShopBannerRepository.getInstance().loadShopBanners(bannerCallback);
    return this;
  }

  private Interface.Callback<List<BannerInfo>> bannerCallback = new Interface.Callback<List<BannerInfo>>() {

    @Override
    public void onGetResult(List<BannerInfo> arg) {
      onBannerList(arg);
    }

    // The list received from the repository is sorted as it is and handed on as the same object,
    // with no copy made here.
    public void onBannerList(List<BannerInfo> data) {
      Collections.sort(data);
      listener.onBannerListUpdate(data);
    }

    @Override
    public void onGetError(int userErrCode) {
      listener.onBannerListUnchanged();
    }
  };
}
