/*
 * These tests drive MessageAdapter only through database writes: serverWrites puts messages under
 * ordered keys in the conversation, the adapter is built afterwards, and waitFor pumps the main
 * looper until the item count or the Recorder's callbacks show the expected state. Rows are then
 * created and bound by hand, with no layout, and read back through ViewRows or the bound views.
 * Every test releases the adapter at its end.
 */
package me.selledex.view;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.R;
import me.selledex.UrlClickEvents;
import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.listener.MessageUpdateListener;
import me.selledex.realm.sync.LastSeenSyncHandler;
import me.selledex.support.ViewData;
import me.selledex.support.ViewRows;
import me.selledex.util.ImageLoader;
import me.selledex.view.adapter.MessageAdapter;
import me.selledex.view.cell.firebasemessage.HiddenCell;
import me.selledex.view.cell.firebasemessage.InputRequestCell;
import me.selledex.view.cell.firebasemessage.InputResponseCell;
import me.selledex.view.cell.firebasemessage.PictureCell;
import me.selledex.view.cell.firebasemessage.RichMediaCellType0;
import me.selledex.view.cell.firebasemessage.RichMediaInputRequestCell;
import me.selledex.view.cell.firebasemessage.SystemCell;
import me.selledex.view.cell.firebasemessage.TextCell;

/**
 * The Firebase conversation's adapter shows the conversation's messages from the database,
 * each in the cell of its type, pages older ones in and tells of a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    /**
     * Random ids per test keep conversations from earlier tests out of this one's queries.
     */
    private final String account = "me-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    private Activity activity;
    /**
     * Per-test counter behind the message keys.
     */
    private int keys;

    @Before
    public void setUp() {
        EmojiManager.install(new IosEmojiProvider());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewData.signIn(account);
    }

    /** Written as the game's server writes a message: under its push-ordered key. */
    private void serverWrites(MessageInfo message) {
        // Keys are zero-padded so string order equals write order: 7 gives k0007, which sorts
        // before k0012; this holds up to k9999.
        String key = String.format("k%04d", keys++);
        // The identifier is set to the key, so each message's id matches its database key.
        FirebaseMessageApi.getInstance().getConversationRef(cid).child(key).setValue(message.setIdentifier(key));
    }

    private MessageAdapter adapter(Recorder recorder) {
        ImageLoader loader = new ImageLoader(activity);
        MessageAdapter adapter = new MessageAdapter(activity, new ConversationListStatusInfo().setIdentifier(cid), loader,
                new LastSeenSyncHandler());
        // The Recorder is both the update listener and TextCell's URL listener; the cells cover
        // every message type these tests write.
        adapter.setMessageUpdateListener(recorder).addCellFactories(new HiddenCell(), new TextCell(false).setOnClickURLListener(recorder), new SystemCell(),
                new PictureCell(loader), new InputRequestCell(), new InputResponseCell(), new RichMediaCellType0(loader),
                new RichMediaInputRequestCell(false));
        // Messages whose sender is this account are shown as the user's own ("me" in the
        // descriptions).
        adapter.setCurrentUserId(account);
        return adapter;
    }

    /**
     * Records append positions, tapped URLs and the count of dataset updates for the assertions.
     */
    private static class Recorder implements MessageUpdateListener, UrlClickEvents.OnUrlClickListener {
        final List<Integer> appended = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        int updates;

        public void onClickURL(String url) { urls.add(url); }

        public void onMessageAppend(int position, MessageInfo message) { appended.add(position); }
        public void onMessageDatasetUpdated() { updates++; }
    }

    @Test
    public void bindsEachMessageInTheCellOfItsType() throws Exception {
        // Nine messages, one per cell kind, including a choice request and response and two
        // rich-media ones.
        serverWrites(MessageInfo.formatTextMessage(cid, "bot-1", "hello there"));
        serverWrites(MessageInfo.formatTextMessage(cid, account, "hi bot"));
        serverWrites(MessageInfo.formatSystemMessage(cid, "bot-1", "Dan joined"));
        serverWrites(MessageInfo.formatHiddenJoinMessage(cid, account));
        serverWrites(MessageInfo.formatPictureMessage(cid, "bot-1", "image/jpeg", "/nowhere/p.jpg", 0, 40, 30));
        serverWrites(MessageInfo.formatChoiceRequestMessage(cid, "bot-1", "pick", "red or blue?"));
        serverWrites(MessageInfo.formatChoiceResponseMessage(cid, account, "pick", "red"));
        serverWrites(MessageInfo.formatTestRichMediaMessage(cid, "bot-1", 0));
        serverWrites(MessageInfo.formatTestRichMediaInputRequestMessage(cid, "bot-1"));

        final Recorder recorder = new Recorder();
        final MessageAdapter adapter = adapter(recorder);
        waitFor(new Callable<Boolean>() {
            // Waiting for an update as well proves the listener fired, not only that the items
            // arrived.
            public Boolean call() { return 9 == adapter.getItemCount() && 0 < recorder.updates; }
        });

        // The choice request and response both bind in TextCellHolder, and the hidden join shows
        // as hidden.
        assertEquals("[TextCellHolder: hello there, TextCellHolder me: hi bot, SystemCellHolder: Dan joined, hidden, "
                + "PictureCellHolder, TextCellHolder: red or blue?, TextCellHolder me: red, RichMediaType0CellHolder, "
                + "RichMediaRequestCellHolder]", ViewRows.describe(activity, adapter).toString());
        adapter.release();
    }

    @Test
    public void aTappedLinkGoesToTheConversation() throws Exception {
        serverWrites(MessageInfo.formatTextMessage(cid, "bot-1", "see http://127.0.0.1:9/rules now"));
        final Recorder recorder = new Recorder();
        final MessageAdapter adapter = adapter(recorder);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return 1 == adapter.getItemCount(); }
        });
        // A parent with a layout manager is enough to create and bind the row without laying
        // anything out.
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        TextView text = (TextView) row.itemView.findViewById(R.id.textview_cell_text);
        // Linkification must yield exactly one span, for the URL only.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        // Clicking the span must reach the Recorder through TextCell's listener.
        links[0].onClick(text);
        assertEquals("[http://127.0.0.1:9/rules]", recorder.urls.toString());
        adapter.release();
    }

    @Test
    public void pagesOlderMessagesInAndTellsOfANewOne() throws Exception {
        // Sixty messages, m0 to m59, under keys k0000 to k0059.
        for (int i = 0; 60 > i; i++) {
            serverWrites(MessageInfo.formatTextMessage(cid, "bot-1", "m" + i));
        }
        final Recorder recorder = new Recorder();
        final MessageAdapter adapter = adapter(recorder);
        waitFor(new Callable<Boolean>() {
            // The first load takes the newest 50: 60 − 50 leaves m10 at position 0.
            public Boolean call() { return 50 == adapter.getItemCount(); }
        });
        assertEquals("m10", adapter.getMessage(0).getMessageParts().get(0).getData());

        final int[] older = {-1};
        adapter.loadMoreHistory(new MessageAdapter.OnLoadCompleteListener() {
            public void onLoadInProgress() { }
            public void onLoadComplete(int itemCount) { older[0] = itemCount; }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return -1 != older[0]; }
        });
        // History brings the remaining 10, m0 to m9, in front of the others.
        assertEquals(10, older[0]);
        assertEquals("m0", adapter.getMessage(0).getMessageParts().get(0).getData());

        // Cleared so that only appends after this point count.
        recorder.appended.clear();
        serverWrites(MessageInfo.formatTextMessage(cid, "bot-1", "new one"));
        waitFor(new Callable<Boolean>() {
            // Sixty messages are loaded, so the new one lands at index 60.
            public Boolean call() { return recorder.appended.contains(60); }
        });
        assertEquals("new one", adapter.getMessage(60).getMessageParts().get(0).getData());
        assertTrue(recorder.updates > 0);
        adapter.release();
    }
}
