/*
 * Builds the recent-games list by joining last-message previews from Realm with cached
 * conversation rows and the game models loaded from the game list.
 */
package me.selledex.presenter;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.SortedGameConversation;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.sync.GameListLoader;
import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.ListChangeCallbacks.RecentListChangeListener;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.sync.ConversationSync;
import me.selledex.util.Logger;

/**
 * loads recent games. it acts in following orders:
 *
 * 1. load game models.
 * 2. observe last msgs of game conversations from realm.
 * 3. render them with the loaded models.
 *
 * a single changed last message only updates the corresponding game item.
 */
public class RecentGameListPresenter extends BasePresenter<RecentListChangeListener> {

    /**
     * Game models keyed by game type; a later model with the same type replaces the earlier one,
     * and entries are never removed.
     */
    private HashMap<String, GameInfo> gamesByType = new HashMap<>();

    /**
     * Observer of last-message previews. Full set changes, inserts, removals and batch edits
     * rebuild the whole list, while a single edited row only pushes that conversation's preview.
     */
    private ConversationSync recentList = new ConversationSync(new CollectionChangeListener<LastMsgPreviewEntity>() {

        // Null until the first full data set arrives; both rendering paths return early until
        // then.
        private RealmResults<LastMsgPreviewEntity> results;

        @Override
        public void onDataSetChanged(RealmResults<LastMsgPreviewEntity> data) {
            Logger.trace("RecentGameListPresenter", "onDataSetChanged", data.size());
            results = data;
            refreshList();
        }

        @Override
        public void onDataAdded(int pos, int count) {
            refreshList();
        }

        @Override
        public void onDataRemoved(int pos, int count) {
            refreshList();
        }

        // A count above 1 rebuilds the list; a count of 1 or less is treated as one row at pos.
        @Override
        public void onDataChanged(int pos, int count) {
            //batch change, refresh all.
            if(1 < count) {
                refreshList();
            }
            else {
                if(null == results)
                    return;
                Logger.trace("RecentGameListPresenter", "onDataChanged", pos);
                // pos indexes the latest results, so the row is read live and wrapped as a
                // preview.
                LastMsgPreviewEntity entity = results.get(pos);
                MessagePreview preview = new MessagePreview(entity);
                if(isViewAttached()) {
                    getView().onConversationPreviewChanged(preview.getConversationId(), preview, preview.getUnreadCount());
                }
            }
        }

        // A preview is dropped when it has no game cache row or no loaded model for its game type.
        // For example, 5 previews where one has no row and one has an unloaded type give a list of
        // 3.
        private void refreshList(){
            if(null == results)
                return;

            Logger.trace("RecentGameListPresenter", "refreshList", results.size());

            List<ConversationItem> gameConversations = new ArrayList<>();
            for(LastMsgPreviewEntity ent : results){
                ConversationListInfo gameInfo = ((GameTable)ConversationCache.obtainInstance()
                    .getTable(GameTable.getTableName()))
                    .getByIdentifier(ent.getConversationID());
                if(null == gameInfo)
                    continue;
                GameInfo gameModel = gamesByType.get(gameInfo.getGameType());
                if(null == gameModel)
                    continue;
                gameConversations.add(new SortedGameConversation(gameInfo, gameModel));
            }

            if(isViewAttached()) {
                getView().onListChanged(gameConversations);
            }
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the preview query so no more change callbacks reach this presenter.
        recentList.close();
    }

    /**
     * Runs the preview query only after the models are in the map, so the rebuild can find a model
     * for each type; every list update re-runs the query.
     */
    public void loadGames(){
        new GameListLoader(new GameListLoader.GameListListener() {
            @Override
            public void onGameListUpdate(List<GameInfo> list) {
                for(GameInfo g : list){
                    gamesByType.put(g.getType(), g);
                }

                recentList.queryByType("game");
            }

            @Override
            public void onGameListUnchanged() {

            }
        }).load();
    }
}
