/*
 * Covers two local stores. The first test writes game and friend rows to the conversation tables.
 * It checks that upsert replaces the title but keeps a block level set in between, that lookups by
 * id and by type work, and that remove deletes the row. The second test replaces the game
 * catalogue twice and the topic list once, then reads them back. Only the last set may remain, and
 * a duplicated id may leave only one row.
 */
package me.selledex.realm;

import static me.selledex.support.RealmTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.cache.PersonalTable;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.TalkingInfo;
import me.selledex.realm.model.GameInfoEntity;
import me.selledex.realm.model.TalkInfo;
import me.selledex.support.RealmTestSupport.Recorder;

/**
 * The SQLite conversation tables, and the Realm caches of the game catalogue and the hot
 * topics, each replaced as a whole.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCachesTest {

    @Test
    public void conversationTablesKeepBlockStateAcrossUpserts() {
        GameTable games = (GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName());
        PersonalTable friends = (PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName());
        games.upsert("g-1", new ConversationListInfo().setIdentifier("g-1").setType("game").setTitle("Quiz"));
        // Set between the two upserts, so the second upsert has to keep it.
        games.updateBlockLevel("g-1", ConversationListInfo.BLOCK_NO_ENTRY);
        games.upsert("g-1", new ConversationListInfo().setIdentifier("g-1").setType("game").setTitle("Quiz 2"));
        friends.upsert("f-1", new ConversationListInfo().setIdentifier("f-1").setType("friend"));

        // getConversationInfo finds rows from either table by id alone.
        ConversationListInfo game = ConversationListInfo.getConversationInfo("g-1");
        assertEquals("Quiz 2", game.getTitle());
        assertEquals(ConversationListInfo.BLOCK_NO_ENTRY, game.getBlockLevel());
        // Two upserts of the same id leave a single row.
        assertEquals(1, games.getByType("game").size());
        assertEquals("friend", ConversationListInfo.getConversationInfo("f-1").getType());
        friends.remove("f-1");
        assertNull(ConversationListInfo.getConversationInfo("f-1"));
    }

    @Test
    public void catalogueAndTopicsAreReplacedAsAWhole() throws Exception {
        final List<String> done = new ArrayList<>();
        // Each set takes a completion callback; both are awaited so the second replacement has
        // finished before anything is read.
        GameInfoEntity.set(Arrays.asList(game("g1", "Quiz"), game("g2", "Draw")), () -> done.add("first"));
        GameInfoEntity.set(Arrays.asList(game("g2", "Draw 2")), () -> done.add("second"));
        await(() -> done.size() == 2);
        Recorder<GameInfoEntity> games = new Recorder<>();
        GameInfoEntity.loadAll(games);
        // The initial result holds one row, so g1 from the first call is gone.
        assertEquals("[set 1]", games.events.toString());
        assertEquals("Draw 2", games.results.get(0).getTitle());

        TalkInfo talk = new TalkInfo();
        talk.setId("t1");
        talk.setTitle("Summer");
        // The same topic is passed twice; a single row afterwards means one row is kept per id.
        TalkInfo.set(Arrays.asList(new TalkingInfo(talk), new TalkingInfo(talk)));
        final Recorder<TalkInfo> topics = new Recorder<>();
        // This set has no completion callback, so the load is retried inside the wait until the
        // write shows up.
        await(() -> {
            TalkInfo.loadAll(topics);
            return topics.results.size() == 1;
        });
        assertEquals("Summer", topics.results.get(0).getTitle());
    }

    /**
     * The id and title are put into the JSON text unescaped, so they must not contain quotes.
     */
    private static GameInfo game(String id, String title) {
        return GameInfo.fromJson("{\"identityID\":\"" + id + "\",\"title\":\"" + title + "\",\"order\":1,\"isEnable\":true}");
    }
}
