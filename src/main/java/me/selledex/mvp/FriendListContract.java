/*
 * The friend list view takes only the recent-list callbacks and adds nothing of its own.
 */
package me.selledex.mvp;

public interface FriendListContract {
    interface FriendListView extends ListChangeCallbacks.RecentListChangeListener {
    }
}
