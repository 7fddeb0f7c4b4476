/*
 * Layers list callbacks: RecentListChangeListener adds per-conversation preview and unread count
 * updates to the theme list ones, and GameListView adds a whole list tagged with its type.
 */
package me.selledex.mvp;

import java.util.List;

import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.model.MessagePreview;

public interface ListChangeCallbacks {
    interface RecentListChangeListener extends ListContract.ThemeListListener {
        void onConversationPreviewChanged(String cid, MessagePreview preview, int unreadCount);
    }

    interface GameListView extends RecentListChangeListener {
        void onListChanged(String type, List<ConversationItem> items);
    }
}
