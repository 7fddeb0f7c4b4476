package me.selledex.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.TalkingInfo;
import me.selledex.stubs.server.GameServer;
import me.selledex.util.SharedPrefs;
import me.selledex.view.adapter.TalkingHistoryAdapter;

import static me.selledex.support.HostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkingHistoryListFragmentTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = GameServer.start(context.getString(R.string.settings_api_base_url));
        SharedPrefs.clearAll(context);
        SharedPrefs.setUserId(context, "user-1");
        SharedPrefs.setMqttPwd(context, "pwd");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static JsonObject json(String... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.addProperty(pairs[i], pairs[i + 1]);
        }
        return json;
    }

    // J8: a hot topic's messages are listed once, and one is liked.
    @Test
    public void topicMessagesListedAndLiked() throws Exception {
        server.addHotTopic("asia", json("id", "topic-1", "title", "Hot"), Arrays.asList(
                json("id", "m1", "content", "first", "sender_id", "user-2"),
                json("id", "m2", "content", "second", "sender_id", "user-3")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(activity, MainTabFragment.TAG);
        activity.showFragment(TalkingHistoryListFragment.TAG, TalkingHistoryListFragment.newInstance()
                .setData(TalkingInfo.fromJson("{\"id\":\"topic-1\",\"title\":\"Hot\"}")));
        waitFor(activity, TalkingHistoryListFragment.TAG);
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag(TalkingHistoryListFragment.TAG).getView()).getChildAt(1);
        TalkingHistoryAdapter adapter = (TalkingHistoryAdapter) list.getAdapter();
        for (long end = System.currentTimeMillis() + 15000; adapter.getItemCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(activity.getMainLooper()).idle();
        }
        assertEquals(2, adapter.getItemCount());

        // The row as the list shows it: its like button.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.like).performClick();
        for (long end = System.currentTimeMillis() + 15000; !adapter.getMessage(0).getIs_like() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(activity.getMainLooper()).idle();
        }
        assertNotNull(server.last("firebase/v2/hot_topics/asia/action/m1"));
        assertTrue(adapter.getMessage(0).getIs_like());
        assertEquals(1, adapter.getMessage(0).getLike_count());
    }
}
