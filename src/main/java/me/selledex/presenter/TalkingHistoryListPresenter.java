/*
 * Fetches one page of hot-topic messages at a time and passes it to the view. A flag drops new
 * requests while one is still pending.
 */
package me.selledex.presenter;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.TalkingMessageInfo;
import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.ListContract.TalkingHistoryListener;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.HotTopicMessageListResult;

public class TalkingHistoryListPresenter extends BasePresenter<TalkingHistoryListener> {
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True from the request until its result or error; it is never reset otherwise.
     */
    private boolean loading;

    public void loadHistory(String topicId, int skip){
        Logger.trace("TalkingHistoryListPresenter", "loadList", topicId, skip, loading);
        // A second call while a page is loading is dropped, not queued, so its skip offset is
        // lost.
        if(true == loading){
            Logger.trace("TalkingHistoryListPresenter", "loadList skip");
            return;
        }

        loading = true;

        BackendApi.requestHotTopicMessages(topicId, skip, new BackendApi.ResultCallback(){

            @Override
            public void onResult(Object o) {
                onHistoryLoaded((HotTopicMessageListResult) o);
            }

            public void onHistoryLoaded(HotTopicMessageListResult list){
                List<TalkingMessageInfo> models = new ArrayList<>();
                for(TalkingMessageInfo info : list.getResult())
                    models.add(info);

                Logger.trace("TalkingHistoryListPresenter", "loadList", "onResult", models.size());

                // Cleared before the view check, so the next page can be requested even if the
                // view has gone.
                loading = false;

                // Delivered only while a view is attached.
                if(isViewAttached())
                    getView().onListChanged(models);
            }

            @Override
            public void onError(int i, String e) {

                Logger.trace("TalkingHistoryListPresenter", "loadList", "onError", e);

                // On failure only the flag is cleared; the view gets no notice and the list stays
                // as it was.
                loading = false;
            }

        });
    }
}
