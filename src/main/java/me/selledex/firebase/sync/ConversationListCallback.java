/*
 * Callback contract for conversation lists, keyed by the handler's thread name: a full load, an
 * in-place change, or the count of updated rows out of the total. The nested host exposes the
 * shared row cache.
 */
package me.selledex.firebase.sync;

import java.util.List;

import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.model.ConversationListInfo;

public interface ConversationListCallback {

  void onItemsLoaded(String threadName, List<ConversationItem> items);

  void onItemsChanged(String threadName, List<ConversationItem> items);

  void onCountChanged(String threadName, int updated, int total);

  interface ConversationListHost {

    void reset();

    void clear();

    ConversationListInfo.ConversationListCache getCache();
  }
}
