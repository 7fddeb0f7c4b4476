package me.selledex.firebase.sync;

import java.util.List;

import me.selledex.firebase.Interface;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.content.GameRepository;

/**
 * Loads the game list once. The list is passed on unsorted.
 */
public class GameListLoader {

  public interface GameListListener {
    void onGameListUpdate(List<GameInfo> payload);

    void onGameListUnchanged();
  }

  private GameListListener listener;

  public GameListLoader(GameListListener listener) {
    this.listener = listener;
  }

  public final GameListLoader load() {
    GameRepository.getInstance().loadGames(gameListCallback);
    return this;
  }

  private Interface.Callback<List<GameInfo>> gameListCallback = new Interface.Callback<List<GameInfo>>() {

    @Override
    public void onGetResult(List<GameInfo> arg) {
      onGameList(arg);
    }

    public void onGameList(List<GameInfo> data) {
      listener.onGameListUpdate(data);
    }

    // On an error the listener is told the list is unchanged instead of being given an empty list.
    @Override
    public void onGetError(int userErrCode) {
      listener.onGameListUnchanged();
    }
  };
}
