/*
 * Represents a game conversation whose display title and sort priority come from a GameInfo. The
 * GameInfo is either given at construction or loaded on demand by fetchGameInfo. Once loaded, the
 * result is cached for later calls and for getTitle.
 */
package me.selledex.conversation;

import me.selledex.firebase.Interface;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.sync.GameInfoLoader;

public class GameConversation extends PreviewedConversation<GameInfo> {

    private boolean ready;
    private String gameType = "";
    private GameInfo gameInfo;

    public GameConversation(ConversationListInfo item) {
        super(item);
        this.gameType = item.getGameType();
    }

    /**
     * gameInfo must be non-null here, since its order is read at once to set the priority.
     */
    public GameConversation(ConversationListInfo item, GameInfo gameInfo) {
        this(item);
        this.gameInfo = gameInfo;
        setPriority(gameInfo.getOrder());
    }

    public boolean isReady() {
        return ready;
    }

    public String getGameType() {
        return gameType;
    }

    @Override
    public String getTitle() {
        return gameInfo != null ? gameInfo.getTitle() : super.getTitle();
    }

    /**
     * With a cached GameInfo, the callback fires synchronously and the value is returned.
     * Otherwise a load for gameType starts, null is returned and the callback fires later. Each
     * call made before a load finishes starts its own load. A null load result is stored and
     * reported as onGetError(0).
     */
    public GameInfo fetchGameInfo(final Interface.Callback<GameInfo> callback) {
        if (gameInfo != null) {
            if (callback != null) {
                callback.onGetResult(gameInfo);
            }
            return gameInfo;
        }

        new GameInfoLoader(new GameInfoLoader.GameInfoListener() {
            @Override
            public void onGameInfo(GameInfo gameInfo) {
                GameConversation.this.gameInfo = gameInfo;
                if (callback != null) {
                    if (GameConversation.this.gameInfo != null) {
                        callback.onGetResult(GameConversation.this.gameInfo);
                    } else {
                        callback.onGetError(0);
                    }
                }
            }
        }).load(gameType);

        return null;
    }
}
