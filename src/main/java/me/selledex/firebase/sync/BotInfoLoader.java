/*
 * Requests bot info for one fixed id string from the Bot store and forwards the result to the
 * listener passed to load(). On error the listener is not called at all.
 */
package me.selledex.firebase.sync;

import me.selledex.firebase.Interface;
import me.selledex.firebase.model.BotInfo;
import me.selledex.firebase.store.Bot;

public class BotInfoLoader {
  public interface BotInfoListener {

    void onRoo(BotInfo botInfo);
  }

  public final void load(final BotInfoListener listener) {
    // The raw Callback delivers an Object, so the result is cast to BotInfo; any other type throws
    // ClassCastException inside the callback.
    Bot.getInstance().loadBotInfo("eaacd7b3-61d0-4053-a5e8-b6419053f32f", new Interface.Callback() {
      @Override
      public void onGetResult(Object arg) {
        handleBotInfo((BotInfo) arg);
      }

      public void handleBotInfo(BotInfo data) {
        listener.onRoo(data);
      }

      @Override
      public void onGetError(int userErrCode) {

      }
    });
  }
}
