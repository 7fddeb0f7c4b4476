package me.selledex.firebase.sync;

import me.selledex.firebase.Interface;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.content.GameRepository;

/**
 * Reports a single game's info. On error the listener receives null.
 */
public class GameInfoLoader {
  public interface GameInfoListener {

    void onGameInfo(GameInfo info);
  }

  private GameInfoListener listener;

  public GameInfoLoader(GameInfoListener listener) {
    this.listener = listener;
  }

  public final void load(String gameType) {
    GameRepository.getInstance().searchGameByType(gameType, new Interface.Callback() {
      @Override
      public void onGetResult(Object arg) {
        handleGameInfo((GameInfo) arg);
      }

      public void handleGameInfo(GameInfo data) {
        listener.onGameInfo(data);
      }

      @Override
      public void onGetError(int userErrCode) {
        listener.onGameInfo(null);
      }
    });
  }
}
