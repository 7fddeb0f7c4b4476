/*
 * A Robolectric test of the hot-topic message list. The server is given a topic with two messages,
 * the topic screen is opened over the lobby, and one row's like button is pressed twice. The like
 * state is checked in the adapter, in the server's request log, and after leaving and reopening
 * the screen, which loads the list again.
 */
package me.selledex.fragments;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.TalkingInfo;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.HttpResult;
import me.selledex.view.adapter.TalkingHistoryAdapter;

import static me.selledex.support.HostScreens.lobby;
import static me.selledex.support.HostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TalkingHistoryListFragmentTest {

    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void signIn() {
        HostScreens.signIn("user-1");
    }

    /**
     * Builds a JSON object from alternating keys and values, so it needs an even number of
     * arguments; json("id", "m1", "content", "first") gives {"id":"m1","content":"first"}.
     */
    private static JsonObject json(String... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.addProperty(pairs[i], pairs[i + 1]);
        }
        return json;
    }

    /** The topic's screen opened, once its list has messages. */
    private static RecyclerView open(MainActivity activity) throws Exception {
        // The fragment gets the topic's ID and title from a parsed TalkingInfo before it is shown.
        activity.showFragment(TalkingHistoryListFragment.TAG, TalkingHistoryListFragment.newInstance()
                .setData(TalkingInfo.fromJson("{\"id\":\"topic-1\",\"title\":\"Hot\"}")));
        waitFor(activity, TalkingHistoryListFragment.TAG);
        // The RecyclerView is taken as the screen root's second child, so reordering that layout's
        // children breaks this lookup.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag(TalkingHistoryListFragment.TAG).getView()).getChildAt(1);
        // Messages load asynchronously, and waiting for a non-empty adapter keeps callers from
        // getting an empty list.
        HttpResult.awaitTrue(() -> list.getAdapter().getItemCount() != 0);
        return list;
    }

    // A hot topic's messages are listed once, and one is liked, then unliked.
    @Test
    public void topicMessagesListedAndLiked() throws Exception {
        backend.server.addHotTopic("asia", json("id", "topic-1", "title", "Hot"), Arrays.asList(
                json("id", "m1", "content", "first", "sender_id", "user-2"),
                json("id", "m2", "content", "second", "sender_id", "user-3")));
        MainActivity activity = lobby();
        RecyclerView list = open(activity);
        TalkingHistoryAdapter adapter = (TalkingHistoryAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());

        // The row as the list shows it: its like button.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        // The row is created and bound through the adapter so its like button is wired to message
        // 0.
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.like).performClick();
        HttpResult.awaitTrue(() -> adapter.getMessage(0).getIs_like());
        // The like goes to the topic's action endpoint for m1, and the count goes from 0 to 1.
        assertNotNull(backend.server.last("firebase/v2/hot_topics/asia/action/m1"));
        assertTrue(adapter.getMessage(0).getIs_like());
        assertEquals(1, adapter.getMessage(0).getLike_count());

        // Unliked, the count goes back, on the next visit too.
        row.itemView.findViewById(R.id.like).performClick();
        HttpResult.awaitTrue(() -> !adapter.getMessage(0).getIs_like());
        activity.onBackPressed();
        waitFor(activity, MainTabFragment.TAG);
        // Reopening loads the list again, so a count of 0 there shows that the unlike held beyond
        // the adapter's copy.
        assertEquals(0, ((TalkingHistoryAdapter) open(activity).getAdapter()).getMessage(0).getLike_count());
    }
}
