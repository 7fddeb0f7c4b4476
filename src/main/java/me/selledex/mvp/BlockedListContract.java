/*
 * Blocked-list view: the theme list callbacks plus a request for an action on a row, and unblock
 * and delete notices by position.
 */
package me.selledex.mvp;

import me.selledex.firebase.model.UserIdentity;

public interface BlockedListContract {
    interface ConversationListView extends ListContract.ThemeListListener {
        void onRequestConversationAction(int position, UserIdentity identity);

        void onConversationUnblocked(int position);

        void onConversationDeleted(int position);
    }
}
