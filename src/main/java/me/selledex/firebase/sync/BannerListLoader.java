/*
 * Fetches the banner list once from BannerRepository, sorts it by BannerInfo's natural ordering
 * and hands it to the listener given at construction. Any load error is reported as
 * onBannerListUnchanged instead. load() returns the loader so calls can be chained.
 */
package me.selledex.firebase.sync;

import java.util.Collections;
import java.util.List;

import me.selledex.firebase.Interface;
import me.selledex.firebase.model.BannerInfo;
import me.selledex.firebase.content.BannerRepository;

public class BannerListLoader {

  public interface BannerListLoadListener {
    void onBannerListUpdate(List<BannerInfo> payload);

    void onBannerListUnchanged();
  }

  private BannerListLoadListener listener;

  public BannerListLoader(BannerListLoadListener listener) {
    this.listener = listener;
  }

  public final BannerListLoader load() {
    BannerRepository.getInstance().loadBanners(bannerCallback);
    return this;
  }

  /**
   * Collections.sort sorts the received list in place, so the repository must deliver a mutable
   * list of comparable BannerInfo. The error code is not passed on.
   */
  private Interface.Callback<List<BannerInfo>> bannerCallback = new Interface.Callback<List<BannerInfo>>() {

    @Override
    public void onGetResult(List<BannerInfo> arg) {
      onBannerList(arg);
    }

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
