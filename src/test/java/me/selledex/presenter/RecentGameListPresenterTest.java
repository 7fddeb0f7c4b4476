/*
 * Tests the recent games strip. Two game conversations are written to the game table with a
 * last-message preview each, played with ids m-1 and then m-2. The presenter loads them into the
 * view's adapter, and the game played last must come first, with the older one at position 1.
 */
package me.selledex.presenter;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.mvp.ListChangeCallbacks;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.support.ViewData;
import me.selledex.view.adapter.RecentGamePlayedAdapter;

/**
 * The recent games strip: the games with a last message, newest first, in its adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentGameListPresenterTest {

    private final String older = "g-" + UUID.randomUUID();
    private final String newer = "g-" + UUID.randomUUID();

    /** The strip's screen as far as the presenter reaches: its adapter. */
    private static class StripView implements ListChangeCallbacks.RecentListChangeListener {
        /**
         * The presenter reaches the view only through this adapter, which gets each new list by
         * replaceItems.
         */
        final RecentGamePlayedAdapter adapter = new RecentGamePlayedAdapter(null);

        public void onViewInit() { }
        public void onListChanged(List<ConversationItem> items) { adapter.replaceItems(items); }
        public void onListUnchanged(List<ConversationItem> items) { }
        public void onConversationPreviewChanged(String cid, MessagePreview preview, int unreadCount) { }
    }

    /**
     * A game counts as played here once it has a row in the game table and a preview with a last
     * message id.
     */
    private void played(String cid, String game, String lastMessageId) {
        ((GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName()))
                .upsert(cid, new ConversationListInfo().setIdentifier(cid).setType("game").setGameType(game));
        // The preview sets only the conversation and message ids.
        LastMsgPreviewEntity.update(cid, new MessagePreview().setConversationId(cid).setMessageId(lastMessageId), null);
    }

    @Test
    public void listsThePlayedGamesNewestFirst() throws Exception {
        ViewData.signIn("me-" + UUID.randomUUID());
        ViewData.game("quiz", "bot-quiz", "Quiz");
        ViewData.game("trivia", "bot-trivia", "Trivia");
        played(older, "quiz", "m-1");
        // Written after the other game, with the later message id, so it is expected at the front.
        played(newer, "trivia", "m-2");

        final StripView view = new StripView();
        RecentGameListPresenter presenter = new RecentGameListPresenter();
        presenter.attachView(view);
        presenter.loadGames();
        waitFor(new Callable<Boolean>() {
            // Waits until both games are in the adapter before checking their order.
            public Boolean call() { return 2 == view.adapter.getItemCount(); }
        });
        assertEquals(newer, view.adapter.getItem(0).getIdentifier());
        // findPositionById must find the older game at position 1.
        assertEquals(1, view.adapter.findPositionById(older));
        presenter.onDestroy();
    }
}
