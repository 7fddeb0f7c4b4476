/*
 * Tests the hot topics strip. The server gets one topic, and a first presenter must show the empty
 * store, then the server's one-topic list, which must also end up stored. A second presenter on a
 * new view must then show the stored topic at once. The test view fails if a list arrives before
 * onViewInit.
 */
package me.selledex.presenter;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import me.selledex.firebase.model.TalkingInfo;
import me.selledex.realm.model.TalkInfo;
import me.selledex.mvp.ListContract;
import me.selledex.support.GameServerRule;

/**
 * The hot topics strip shows the stored topics, then the server's list, which it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentTalkingListPresenterTest {

    @Rule
    public final GameServerRule backend = new GameServerRule();

    /**
     * Keeps every list shown, in order, so the test can check both the first and the latest.
     */
    private static class TopicsView implements ListContract.RecentTalkingListener {
        final List<List<TalkingInfo>> shown = new ArrayList<>();
        boolean initialized;

        @Override
        public void onViewInit() {
            initialized = true;
        }

        @Override
        public void onListChanged(List<TalkingInfo> items) {
            assertTrue("onViewInit comes first", initialized);
            shown.add(items);
        }

        boolean shows(String title) {
            // True only when the latest list holds exactly one topic with this title.
            return !shown.isEmpty() && 1 == last().size() && title.equals(last().get(0).getTitle());
        }

        List<TalkingInfo> last() {
            return shown.get(shown.size() - 1);
        }
    }

    @Test
    public void showsTheStoredTopicsThenTheServerList() throws Exception {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", "t-1");
        topic.addProperty("title", "Cats");
        // One topic for "asia", with an empty second list.
        backend.server.addHotTopic("asia", topic, new ArrayList<JsonObject>());

        final TopicsView first = new TopicsView();
        RecentTalkingListPresenter presenter = new RecentTalkingListPresenter();
        presenter.attachView(first);
        presenter.loadList();
        waitFor(new Callable<Boolean>() {
            // The topic is stored after it is shown, so both conditions are polled together.
            public Boolean call() { return first.shows("Cats") && storedTopics() == 1; }
        });
        // The store was empty, so the first list shown has no topics.
        assertEquals("the empty store shows first", 0, first.shown.get(0).size());
        presenter.onDestroy();

        // A new screen shows the stored list at once.
        final TopicsView second = new TopicsView();
        RecentTalkingListPresenter again = new RecentTalkingListPresenter();
        again.attachView(second);
        again.loadList();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return !second.shown.isEmpty(); }
        });
        // The first list of the new screen comes from the store written by the first presenter.
        assertEquals("t-1", second.shown.get(0).get(0).getId());
        again.onDestroy();
    }

    /** The server list is stored on Realm's writer thread after it is shown. */
    private static int storedTopics() {
        // Each count opens its own Realm on the polling thread and closes it after counting.
        Realm realm = Realm.getDefaultInstance();
        int count = realm.where(TalkInfo.class).findAll().size();
        realm.close();
        return count;
    }
}
