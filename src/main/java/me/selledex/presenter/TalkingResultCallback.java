/*
 * Handles the server's hot-topics reply for the talking list. It copies the topics, and only when
 * they differ from the stored list, it shows them and writes them back to the store.
 */
package me.selledex.presenter;

import java.util.ArrayList;
import java.util.List;

import me.selledex.realm.model.TalkInfo;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.HotTopicsListResult;

class TalkingResultCallback implements BackendApi.ResultCallback{

    final TalkingListCallback listCallback;
    /**
     * The list that was shown from the store before the request; the server reply is compared
     * against it.
     */
    final List cached;

    TalkingResultCallback(TalkingListCallback listCallback, List cachedList){
        this.listCallback = listCallback;
        this.cached = cachedList;
    }

    @Override
    public void onResult(Object o) {
        onTalkingListLoaded((HotTopicsListResult)o);
    }

    public void onTalkingListLoaded(HotTopicsListResult result) {
        List<me.selledex.firebase.model.TalkingInfo> serverList = new ArrayList<>();
        for(me.selledex.firebase.model.TalkingInfo t : result.getResult()){
            serverList.add(t);
        }

        // An identical reply changes nothing; a differing one is written to the store even if the
        // view has gone.
        if(true == listCallback.hasTalkingChanged(cached, serverList)){
            if(listCallback.presenter.isViewAttached())
                listCallback.presenter.getView().onListChanged(serverList);
            Logger.trace("RecentTalkingListPresenter", "loadList", "update");
            TalkInfo.set(serverList);
        }
    }

    /**
     * Errors are only logged, so the view keeps showing the stored list.
     */
    @Override
    public void onError(int i, String message) {
        Logger.trace("RecentTalkingListPresenter", "onError", message);
    }
}
