/*
 * Tests PersonalAdapter against messages stored through PersonalMessageListHandler rather than
 * written to the database. Six messages are stored before the adapter exists, so its first load
 * must show them; one more stored afterwards must reach the listener as an append at position 6.
 * waitFor pumps the main looper while the adapter loads, and ViewRows describes each bound row for
 * comparison.
 */
package me.selledex.view;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.listener.MessageUpdateListener;
import me.selledex.realm.sync.PersonalMessageListHandler;
import me.selledex.support.ViewData;
import me.selledex.support.ViewRows;
import me.selledex.util.ImageLoader;
import me.selledex.view.adapter.BaseMessageAdapter;
import me.selledex.view.adapter.PersonalAdapter;
import me.selledex.view.cell.firebasemessage.HiddenCell;
import me.selledex.view.cell.firebasemessage.InputRequestCell;
import me.selledex.view.cell.firebasemessage.PictureCell;
import me.selledex.view.cell.firebasemessage.SystemCell;
import me.selledex.view.cell.firebasemessage.TextCell;

/**
 * A friend conversation's Realm adapter shows the stored messages, each in the cell of its
 * type, and tells of a message stored later.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAdapterTest {

    /**
     * Random ids keep messages stored by other tests out of this conversation.
     */
    private final String account = "me-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    private Activity activity;

    @Before
    public void setUp() {
        EmojiManager.install(new IosEmojiProvider());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewData.signIn(account);
    }

    /**
     * Each message gets a fresh id and a createTime of 1000 plus second, so the six get 1001 to
     * 1006 and the later one 1007, matching their push order.
     */
    private MessageInfo message(MessageInfo message, int second) {
        return message.setIdentifier("m-" + UUID.randomUUID()).setCreateTime(1000 + second);
    }

    @Test
    public void bindsTheStoredMessagesAndTellsOfANewOne() throws Exception {
        // Stored as the MQTT and history syncs store them.
        new PersonalMessageListHandler(cid).pushMessages(Arrays.asList(
                message(MessageInfo.formatTextMessage(cid, "friend-1", "hello there"), 1),
                message(MessageInfo.formatTextMessage(cid, account, "hi"), 2),
                message(MessageInfo.formatSystemMessage(cid, "friend-1", "Dan joined"), 3),
                message(MessageInfo.formatHiddenJoinMessage(cid, account), 4),
                message(MessageInfo.formatPictureMessage(cid, "friend-1", "image/jpeg", "/nowhere/p.jpg", 0, 40, 30), 5),
                message(MessageInfo.formatChoiceRequestMessage(cid, "friend-1", "pick", "red or blue?"), 6)), null);

        // Positions the adapter reports through onMessageAppend.
        final List<Integer> appended = new ArrayList<>();
        ImageLoader loader = new ImageLoader(activity);
        final BaseMessageAdapter adapter = new PersonalAdapter(activity, new ConversationListStatusInfo().setIdentifier(cid), loader);
        // Only the five cell kinds the stored messages use are registered.
        adapter.setListener(new MessageUpdateListener() {
            public void onMessageAppend(int position, MessageInfo message) { appended.add(position); }
            public void onMessageDatasetUpdated() { }
        }).registerCells(new HiddenCell(), new TextCell(true), new SystemCell(), new PictureCell(loader), new InputRequestCell());
        // Own messages are marked "me" in the descriptions.
        adapter.setCurrentUserId(account);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return 6 == adapter.getItemCount(); }
        });

        // The choice request binds in TextCellHolder, and the hidden join shows as hidden.
        assertEquals("[TextCellHolder: hello there, TextCellHolder me: hi, SystemCellHolder: Dan joined, hidden, "
                + "PictureCellHolder, TextCellHolder: red or blue?]", ViewRows.describe(activity, adapter).toString());

        // A new handler for the same conversation: the adapter is only given the conversation id,
        // so it must pick the message up from storage.
        new PersonalMessageListHandler(cid).pushMessages(Arrays.asList(
                message(MessageInfo.formatTextMessage(cid, "friend-1", "one more"), 7)), null);
        waitFor(new Callable<Boolean>() {
            // Six rows already exist, so the new message is appended at index 6.
            public Boolean call() { return appended.contains(6); }
        });
        assertEquals("TextCellHolder: one more", ViewRows.describe(activity, adapter).get(6));
        // Stops the adapter at the end of the test.
        adapter.cancel();
    }
}
