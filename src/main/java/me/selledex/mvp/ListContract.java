/*
 * Groups the list view contracts, each a BaseView. ThemeListListener gets conversation items, with
 * separate calls for a changed and an unchanged list; the other two receive talking entries and
 * the messages of a talking history.
 */
package me.selledex.mvp;

import java.util.List;

import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.model.TalkingInfo;
import me.selledex.firebase.model.TalkingMessageInfo;

public interface ListContract {
    interface ThemeListListener extends BaseView {
        void onListChanged(List<ConversationItem> items);

        void onListUnchanged(List<ConversationItem> items);
    }

    interface RecentTalkingListener extends BaseView {
        void onListChanged(List<TalkingInfo> items);
    }

    interface TalkingHistoryListener extends BaseView {
        void onListChanged(List<TalkingMessageInfo> items);
    }
}
