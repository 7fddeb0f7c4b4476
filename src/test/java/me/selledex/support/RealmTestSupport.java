package me.selledex.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.sync.LastMsgPreviewUpdateHandler;

/**
 * Waits on the Realm layer's work: async transactions on the stand-in's thread, results and
 * delayed status writes on the main looper, whose clock is moved on while waiting; and previews
 * that the lists hear of at once.
 */
public class RealmTestSupport {

    public static void await(Callable<Boolean> done) throws Exception {
        // Each round moves the looper clock 50 ms; the loop ends on time or on done.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !done.call(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // done is checked once more to tell a timeout from success.
        if (!done.call()) throw new AssertionError("timed out");
    }

    /** The stored rows of a model whose field equals the value, read as the app reads them. */
    public static <E extends RealmModel> List<E> rows(Class<E> model, String field, String value) {
        Realm realm = Realm.getDefaultInstance();
        List<E> rows = new ArrayList<>(realm.where(model).equalTo(field, value).findAll());
        realm.close();
        return rows;
    }

    /**
     * Lets the lists hear of several previews as one change: the previews' thread is held while
     * send runs (it returns once the messages are in), and the main looper, which tells the lists,
     * is then not run until stored says that every preview is written.
     */
    public static void previewsAtOnce(Callable<?> send, Callable<Boolean> stored) throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // This task blocks the previews' thread on held, so every preview that send queues waits
        // behind it.
        LastMsgPreviewUpdateHandler.getInstance().post("", () -> { held.await(); return null; }, null);
        try {
            send.call();
        } finally {
            // Released in finally, so the previews' thread is not left blocked when send throws.
            held.countDown();
        }
        // The main looper is not idled here, so the lists hear of none of the previews until the
        // caller next runs it, after all are stored.
        for (long end = System.currentTimeMillis() + 15000; !stored.call(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("previews not stored in time");
        }
    }

    /** Keeps the live results and every event in order, as "set 2", "add 1,1", "remove 0,1", "change 2,1". */
    public static class Recorder<T> implements CollectionChangeListener<T> {
        public RealmResults<T> results;
        public final List<String> events = new ArrayList<>();

        @Override
        public void onDataSetChanged(RealmResults<T> results) {
            this.results = results;
            // The live results are replaced on each set; "set 2" means two rows.
            events.add("set " + results.size());
        }

        @Override
        public void onDataAdded(int start, int count) {
            events.add("add " + start + "," + count);
        }

        @Override
        public void onDataRemoved(int start, int count) {
            events.add("remove " + start + "," + count);
        }

        @Override
        public void onDataChanged(int start, int count) {
            events.add("change " + start + "," + count);
        }
    }
}
