/*
 * Coordinates two GameListPresenter children, one for game conversations and one for theme
 * conversations, behind one GameListView. loadGames reads the stored GameInfoEntity catalogue into
 * gameInfos, then loads it again through GameListLoader. The children and the preview observer
 * start once a catalogue exists: at once if storage held rows, otherwise after the fetched list is
 * saved. Child list updates are joined with the GameTable cache and gameInfos into
 * SortedGameConversation items tagged game or theme. attachView must run before loadGames so the
 * children have listeners.
 */
package me.selledex.presenter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.selledex.App;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.MessageSyncController;
import me.selledex.broadcast.ThemesMessageSyncController;
import me.selledex.broadcast.TopicsMessageSyncController;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.SortedGameConversation;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.sync.GameListLoader;
import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.ListChangeCallbacks;
import me.selledex.mvp.ListContract;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.GameInfoEntity;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.sync.ConversationSync;
import me.selledex.util.Logger;

public class GameListControlPresenter extends BasePresenter<ListChangeCallbacks.GameListView> {
    /**
     * Children that report to this presenter through the listeners set in attachView.
     */
    GameListPresenter gameList = new GameListPresenter();
    GameListPresenter themeList = new GameListPresenter();
    /**
     * Game catalogue keyed by game type and shared by both child listeners; entries are added or
     * overwritten, never removed.
     */
    HashMap<String, GameInfo> gameInfos = new HashMap<>();

    @Override
    public void attachView(ListChangeCallbacks.GameListView view) {
        super.attachView(view);

        // The child gets an anonymous listener as its view. Its updates reach this presenter's
        // view only while that view is attached.
        gameList.attachView(new ListContract
                .ThemeListListener() {
            @Override
            public void onViewInit() {
            }

            @Override
            public void onListChanged(List<ConversationItem> items) {
                if (isViewAttached()) {
                    List<ConversationItem> result = new ArrayList<>();
                    GameInfo info;
                    ConversationListInfo conversationItem;

                    // An item needs a GameTable entry and a gameInfos entry for that entry's game
                    // type, or it is skipped. Items that arrive before the catalogue is loaded are
                    // therefore dropped.
                    for (ConversationItem item : items) {
                        conversationItem = ((GameTable) ConversationCache.obtainInstance()
                                .getTable(GameTable.getTableName())).getByIdentifier(item
                                .getIdentifier());

                        if (null == conversationItem) {
                            continue;
                        }

                        info = gameInfos.get(conversationItem.getGameType());

                        if (null == info) {
                            continue;
                        }

                        result.add(new SortedGameConversation(conversationItem, info));
                    }

                    // The tag tells the view which of the two lists changed.
                    getView().onListChanged("game", result);
                }

            }

            @Override
            public void onListUnchanged(List<ConversationItem> items) {

            }
        });

        // Same join as the game listener, but the result is tagged theme.
        themeList.attachView(new ListContract
                .ThemeListListener() {
            @Override
            public void onViewInit() {
            }

            @Override
            public void onListChanged(List<ConversationItem> items) {
                if (isViewAttached()) {
                    List<ConversationItem> result = new ArrayList<>();
                    GameInfo info;
                    ConversationListInfo conversationItem;

                    for (ConversationItem item : items) {
                        conversationItem = ((GameTable) ConversationCache.obtainInstance()
                                .getTable(GameTable.getTableName())).getByIdentifier(item
                                .getIdentifier());

                        if (null == conversationItem) {
                            continue;
                        }

                        info = gameInfos.get(conversationItem.getGameType());

                        if (null == info) {
                            continue;
                        }

                        result.add(new SortedGameConversation(conversationItem, info));
                    }

                    getView().onListChanged("theme", result);
                }
            }

            @Override
            public void onListUnchanged(List<ConversationItem> items) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The children and the preview observer are torn down together with this presenter.
        gameList.onDestroy();
        themeList.onDestroy();
        previewObserver.close();
    }

    public void loadGames() {
        GameInfoEntity.loadAll(new CollectionChangeListener<GameInfoEntity>() {
            @Override
            public void onDataSetChanged(RealmResults<GameInfoEntity> results) {
                // onSuccess below also reads size. Above zero, the stored catalogue starts the
                // syncers now and the fetch is only saved. At zero, everything waits until the
                // fetched list is stored.
                final int size = results.size();
                if (size > 0) {
                    GameInfoEntity entity;
                    for (int i = 0; size > i; i++) {
                        entity = results.get(i);
                        GameInfo info = new GameInfo(entity);
                        gameInfos.put(info.getType(), info);
                    }

                    startSyncers();
                }

                // A fetch runs on every delivered data set, even when stored rows already exist.
                new GameListLoader(new GameListLoader.GameListListener() {
                    @Override
                    public void onGameListUpdate(final List<GameInfo> list) {
                        // Only the zero-size path copies the fetched list into gameInfos;
                        // otherwise gameInfos keeps the stored entries.
                        GameInfoEntity.set(list, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // syncers were already started when cached games existed;
                                // the other lists of games load once the catalogue is stored
                                if (0 == size) {
                                    for (GameInfo info : list) {
                                        gameInfos.put(info.getType(), info);
                                    }
                                    startSyncers();
                                    // Sent only on the empty-catalogue path, after the games are
                                    // stored.
                                    LocalBroadcasts.getInstance().send(App.getInstance(), LocalBroadcasts.GameInfosStoredAction.getIntent());
                                }
                            }
                        });
                    }

                    @Override
                    public void onGameListUnchanged() {
                    }
                }).load();
            }

            @Override
            public void onDataAdded(int positionStart, int itemCount) {
            }

            @Override
            public void onDataChanged(int positionStart, int itemCount) {
            }

            @Override
            public void onDataRemoved(int positionStart, int itemCount) {
            }

            // Loads each child with its own new MessageSyncController and its own access manager,
            // then queries previews of type game.
            void startSyncers() {
                gameList.setGameType("game")
                        .setConversationSync(new MessageSyncController())
                        .setAccessManager(new ThemesMessageSyncController())
                        .loadList();

                themeList.setGameType("theme")
                        .setConversationSync(new MessageSyncController())
                        .setAccessManager(new TopicsMessageSyncController())
                        .loadList();

                previewObserver.queryByType("game");
            }
        });
    }

    ConversationSync previewObserver = new ConversationSync(new CollectionChangeListener
            <LastMsgPreviewEntity>() {
        // Latest preview results; change positions index into it.
        private RealmResults<LastMsgPreviewEntity> results;

        @Override
        public void onDataSetChanged(RealmResults<LastMsgPreviewEntity> results) {
            Logger.trace("GameListControlPresenter", "onDataSetChanged", results.size());
            this.results = results;
        }

        // Forwards one row at a time: start 2 with count 3 calls onDataChanged for rows 2, 3 and
        // 4.
        @Override
        public void onDataAdded(int positionStart, int itemCount) {
            // An added row is a conversation's first preview; each one is forwarded.
            for (int i = positionStart; i < positionStart + itemCount; i++) onDataChanged(i, 1);
        }

        @Override
        public void onDataChanged(int positionStart, int itemCount) {
            // Each changed row of a batch is forwarded.
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                // With no data set yet, the rest of the batch is dropped.
                if (null == results) {
                    return;
                }

                Logger.trace("GameListControlPresenter", "onDataChanged", i);
                LastMsgPreviewEntity lastMessage = results.get(i);
                MessagePreview preview = new MessagePreview(lastMessage);
                if (isViewAttached()) {
                    getView().onConversationPreviewChanged(preview.getConversationId(), preview, preview
                            .getUnreadCount());
                }
            }
        }

        // Removals are not forwarded to the view.
        @Override
        public void onDataRemoved(int positionStart, int itemCount) {

        }
    });
}
