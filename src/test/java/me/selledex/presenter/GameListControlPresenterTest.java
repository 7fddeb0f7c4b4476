/*
 * Tests the games tab. Each test writes a catalogue game and the user's game conversations, then
 * attaches a recording view and loads the games. The first test checks that the listed
 * conversation takes its title from the catalogue. The second feeds two preview rounds through
 * MqttMessageHelper and checks that every preview text reaches the view. The last test checks that
 * GameListPresenter starts one named thread and that the thread ends after onDestroy.
 */
package me.selledex.presenter;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.support.ViewData;
import me.selledex.mvp.ListChangeCallbacks;
import me.selledex.support.GameServerRule;
import me.selledex.support.RealmTestSupport;
import me.selledex.util.MqttMessageHelper;

/**
 * The games tab lists the user's conversation of each game in the catalogue, and hands on
 * their previews.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListControlPresenterTest {

    private final String account = "me-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        ViewData.signIn(account);
    }

    /**
     * Keeps only the list reported for type "game", and collects preview texts in the order they
     * arrive.
     */
    private static class GamesView implements ListChangeCallbacks.GameListView {
        List<ConversationItem> games;
        final List<String> previews = new ArrayList<>();

        public void onViewInit() { }
        public void onListChanged(String type, List<ConversationItem> items) {
            if ("game".equals(type)) games = items;
        }
        public void onListChanged(List<ConversationItem> items) { }
        public void onListUnchanged(List<ConversationItem> items) { }
        public void onConversationPreviewChanged(String cid, MessagePreview preview, int unreadCount) {
            previews.add(preview.getMessagePreview());
        }
    }

    @Test
    public void listsTheConversationOfACatalogueGame() throws Exception {
        // The catalogue and the user's conversation list, as the game's server writes them.
        ViewData.game("quiz", "bot-quiz", "Quiz");
        final String cid = "g-" + UUID.randomUUID();
        ViewData.conversation(account, new ConversationListInfo().setIdentifier(cid)
                .setType("game").setGameType("quiz").setParticipantIDs(Arrays.asList(account, "bot-quiz")).setProtocol("restful"));

        final GamesView view = new GamesView();
        GameListControlPresenter presenter = new GameListControlPresenter();
        presenter.attachView(view);
        presenter.loadGames();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return null != view.games && 1 == view.games.size(); }
        });
        // The id comes from the conversation, while the title "Quiz" comes from the catalogue
        // entry for "quiz".
        assertEquals(cid, view.games.get(0).getIdentifier());
        assertEquals("Quiz", view.games.get(0).getTitle());
        presenter.onDestroy();
    }

    // Previews of two game conversations that come, then change, together, before the list hears of
    // either, each reach the view.
    @Test
    public void previewsChangedTogetherEachReachTheView() throws Exception {
        ViewData.game("quiz", "bot-quiz", "Quiz");
        final String[] cids = {"g1-" + UUID.randomUUID(), "g2-" + UUID.randomUUID()};
        for (String cid : cids) {
            ViewData.conversation(account, new ConversationListInfo().setIdentifier(cid).setType("game").setGameType("quiz")
                    .setParticipantIDs(Arrays.asList(account, "bot-quiz")).setProtocol("mqtt"));
        }
        final GamesView view = new GamesView();
        GameListControlPresenter presenter = new GameListControlPresenter();
        presenter.attachView(view);
        presenter.loadGames();
        // The conversation info for both ids must be loaded too, so the incoming messages below
        // find their conversation.
        waitFor(() -> null != view.games && null != ConversationListInfo.getConversationInfo(cids[0])
                && null != ConversationListInfo.getConversationInfo(cids[1]));
        // The first round creates both previews and the second changes them, so new rows and
        // updated rows are both covered.
        for (final String word : new String[] {"hello", "later"}) {
            // The message texts and ids are word plus index; for "hello" that gives "hello0" for
            // the first conversation and "hello1" for the second. The second lambda is true once
            // the second conversation's preview carries id word + 1.
            RealmTestSupport.previewsAtOnce(() -> {
                for (int i = 0; i < 2; i++) {
                    MqttMessageHelper.handleMessageReceived(MessageInfo.formatTextMessage(cids[i], "bot", word + i).setIdentifier(word + i));
                }
                return null;
            }, () -> (word + 1).equals(LastMsgPreviewEntity.get(cids[1]).getMessageId()));
            // Both texts of this round must have reached the view.
            waitFor(() -> view.previews.contains(word + 0) && view.previews.contains(word + 1));
        }
        presenter.onDestroy();
    }

    @Test
    public void aDestroyedGameListLetsItsThreadQuit() throws Exception {
        int before = listThreads();
        GameListPresenter presenter = new GameListPresenter();
        // Creating the presenter must add exactly one alive thread with that name.
        assertEquals(before + 1, listThreads());
        presenter.onDestroy();
        // Polls for up to 100 × 20 ms, about 2 seconds, for the thread to end.
        for (int i = 0; 100 > i && before != listThreads(); i++) {
            Thread.sleep(20);
        }
        assertEquals(before, listThreads());
    }

    private static int listThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counts only alive threads with exactly this name, so other threads do not change the
            // result.
            count += thread.isAlive() && "GameConversationListUpdateHandler".equals(thread.getName()) ? 1 : 0;
        }
        return count;
    }
}
