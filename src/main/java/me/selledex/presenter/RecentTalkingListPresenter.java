/*
 * Starts loading the recent talking list, handing Realm a TalkingListCallback bound to this
 * presenter to deliver the results.
 */
package me.selledex.presenter;

import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.ListContract.RecentTalkingListener;
import me.selledex.realm.model.TalkInfo;
import me.selledex.util.Logger;

public class RecentTalkingListPresenter extends BasePresenter<RecentTalkingListener> {
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadList(){
        Logger.trace("RecentTalkingListPresenter", "loadList");
        TalkInfo.loadAll(new TalkingListCallback(this));
    }
}
