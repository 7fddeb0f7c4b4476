/*
 * Reacts to a full refresh of the stored talking list. It first shows the stored rows on the
 * presenter's view, then requests the hot topics from the server. TalkingResultCallback compares
 * the reply with the stored rows using hasTalkingChanged.
 */
package me.selledex.presenter;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.TalkInfo;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;

class TalkingListCallback implements CollectionChangeListener<TalkInfo> {

    final RecentTalkingListPresenter presenter;

    TalkingListCallback(RecentTalkingListPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void onDataSetChanged(RealmResults<TalkInfo> data) {
        List<me.selledex.firebase.model.TalkingInfo> cache = new ArrayList<>();
        int size = data.size();
        // Each Realm row is turned into a model in index order, so the cache keeps the store's
        // order for the later comparison.
        for(int i=0; size > i; i++)
            cache.add(new me.selledex.firebase.model.TalkingInfo(data.get(i)));

        // The store stays observed after the screen is gone, so only an attached view is told.
        if(!presenter.isViewAttached())
            return;
        presenter.getView().onListChanged(cache);

        Logger.trace("RecentTalkingListPresenter", "loadList", "cache", cache.size());

        //request server, compare with new result.
        BackendApi.requestHotTopics(new TalkingResultCallback(this, cache));
    }

    /**
     * Row-level changes are ignored; only a full data-set change shows the list and contacts the
     * server.
     */
    @Override
    public void onDataAdded(int pos, int count) {

    }

    @Override
    public void onDataRemoved(int pos, int count) {

    }

    @Override
    public void onDataChanged(int pos, int count) {

    }

    /**
     * Order-sensitive: lists of different length differ, and otherwise the first unequal pair
     * decides. For example, cache [a, b] and server [b, a] count as changed.
     */
    final boolean hasTalkingChanged(List<me.selledex.firebase.model.TalkingInfo> cache,
                              List<me.selledex.firebase.model.TalkingInfo> server){
        if(cache.size() != server.size())
            return true;

        if(0 < server.size()){
            for (int i=0; server.size() > i; i++){
                if(false == cache.get(i).equals(server.get(i)))
                    return true;
            }
        }

        return false;
    }
}
