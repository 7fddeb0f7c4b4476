/*
 * Drives the conversation screen under Robolectric with the app's native drawing: a game
 * conversation and a friend's conversation are seeded through the backend, and the screen is
 * opened from the lobby by open(). The game test goes through a fixed sequence of steps that each
 * wait for their result: the server's messages appear, typed text and a tapped choice are added as
 * this account's messages, the popup menu's mute writes the account's mute list remotely and in
 * shared preferences, and a long press sends a report for another player's message. The friend
 * test answers the picture dialog, fakes the gallery's result with a JPEG written to the cache
 * directory, and checks the message's MIME type. clickItem picks list items from whatever dialog
 * was shown last.
 */
package me.selledex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

import me.selledex.R;
import me.selledex.activities.ConversationOpener;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.store.Identity;
import me.selledex.fragments.FirebaseConversationFragment;
import me.selledex.fragments.MainTabFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.LobbyScreens;
import me.selledex.support.ConversationScreens;
import me.selledex.support.ViewData;
import me.selledex.util.SharedPrefs;
import me.selledex.view.adapter.MessageAdapter;

/**
 * A game conversation opened from the host shows the server's messages, sends what the user
 * types and chooses, mutes, and reports another player's message; a friend's chat sends a photo.
 * It draws with native graphics, as the app does on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationScreenTest {

    /**
     * New random ids per test keep each conversation and its mute-list entry separate from other
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String me = "me-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        // Clearing all preferences first means that no mute list or other stored state carries
        // over from an earlier test.
        SharedPrefs.clearAll(context);
        SharedPrefs.setMqttPwd(context, "pwd");
        // The conversation is written for this account, so it has to be signed in before anything
        // is seeded.
        ViewData.signIn(me);
    }


    @Test
    public void showsMessagesSendsTextAndChoiceMutesAndReports() throws Exception {
        // The game's bot, bot-1, is what the conversation's messages name as their sender.
        ViewData.game("quiz", "bot-1", "Quiz");
        ViewData.conversation(me, new ConversationListInfo().setIdentifier(cid).setType("game").setGameType("quiz").setProtocol("restful"));
        ConversationScreens.serverWrites(cid, MessageInfo.formatTextMessage(cid, "bot-1", "welcome"));
        // The rude message is kept so its identifier can be compared with the report sent later.
        final MessageInfo rude = ConversationScreens.serverWrites(cid, MessageInfo.formatTextMessage(cid, "player-2", "rude words"));

        // setup() takes the activity through creation and resume, so the lobby begins loading at
        // once.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirebaseConversationFragment screen = open(activity);
        ConversationScreens.text(screen.getView(), "welcome");

        // typed text goes into the conversation as this account's message
        final EditText input = (EditText) screen.getView().findViewById(R.id.text_input);
        input.setText("hi bot");
        // After the welcome and the rude message, the typed one becomes the third item, index 2.
        screen.getView().findViewById(R.id.button_send).performClick();
        final MessageAdapter adapter = (MessageAdapter) ((RecyclerView) screen.getView().findViewById(R.id.firebase_message_list)).getAdapter();
        ConversationScreens.until(() -> adapter.getItemCount() == 3);
        assertEquals("hi bot", adapter.getMessage(2).getMessageParts().get(0).getData());
        assertEquals(me, adapter.getMessage(2).getSenderID());

        // the bot asks; the composer offers its choices and sends the one tapped
        ConversationScreens.serverWrites(cid, MessageInfo.formatPaperScissorsRock(cid, "bot-1"));
        // The choice is found by its label inside the composer's choice area and clicked.
        ConversationScreens.text(screen.getView().findViewById(R.id.choice_anchor), new String(Character.toChars(0x270A))).performClick();
        ConversationScreens.until(() -> adapter.getItemCount() == 5 && me.equals(adapter.getMessage(4).getSenderID()));

        // mute from the more menu: the mute list is written for this account
        screen.getView().findViewById(R.id.toolbar_button_right).performClick();
        // The popup menu is read through reflection from the private field mPopupMenu, so renaming
        // that field breaks this test.
        Field menu = FirebaseConversationFragment.class.getDeclaredField("mPopupMenu");
        menu.setAccessible(true);
        ((PopupMenu) menu.get(screen)).getMenu().performIdentifierAction(R.id.option_notification_off, 0);
        // The recorder listens on the account's mute-list node and keeps the last value, which
        // must come to contain the conversation id.
        FirebaseTestSupport.Recorder muteList = new FirebaseTestSupport.Recorder();
        FirebaseTestSupport.im("SelledexIM/MuteList/" + me).addValueEventListener(muteList);
        ConversationScreens.until(() -> String.valueOf(muteList.last().getValue()).contains(cid));
        // and mirrored on this device, where the next mute starts from
        ConversationScreens.until(() -> SharedPrefs.getMuteList(activity).getList().contains(cid));
        // Once muted, the toolbar's right icon is shown.
        assertEquals(android.view.View.VISIBLE, screen.getView().findViewById(R.id.toolbar_icon_right).getVisibility());

        // another player's message: long press, report, first reason
        ConversationScreens.text(screen.getView(), "rude words").performLongClick();
        // The message menu's second item is report; the next dialog's first item is the first
        // reason.
        clickItem(1);
        clickItem(0);
        // The report is sent as a POST to the backend; its messageID must be the rude message's
        // identifier and not the welcome's.
        ConversationScreens.until(() -> backend.server.last("firebase/v2/report/app") != null);
        assertEquals(rude.getIdentifier(), backend.server.last("firebase/v2/report/app").json.get("messageID").getAsString());
    }

    // In a friend's chat, a photo picked from the gallery goes out as a picture message.
    @Test
    public void friendChatSendsPhotoPickedFromGallery() throws Exception {
        // A friend conversation has no game type; the participant list names this account and the
        // friend.
        ViewData.conversation(me, new ConversationListInfo().setIdentifier(cid).setType("friend").setProtocol("restful")
                .setParticipantIDs(Arrays.asList(me, "friend-1")));
        // The friend's identity gives the screen a display name to show.
        Identity.getInstance().updateIdentity("friend-1", new UserIdentity().setIdentityID("friend-1").setDisplayName("Mina"), null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = open(activity).getView();

        // The storage permission is granted before the picture button is pressed, so no permission
        // request gets in the way of the picker.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConversationScreens.until(() -> screen.findViewById(R.id.button_picture) != null);
        screen.findViewById(R.id.button_picture).performClick();
        ((AlertDialog) LobbyScreens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConversationScreens.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A real 40 by 30 JPEG at quality 90 is written so that the app can decode and send it.
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the file's Uri as the picked item's result stands for the user's choice in the
        // gallery.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        final MessageAdapter adapter = (MessageAdapter) ((RecyclerView) screen.findViewById(R.id.firebase_message_list)).getAdapter();
        // The picture is the conversation's only message, at index 0.
        ConversationScreens.until(() -> adapter.getItemCount() == 1);
        assertEquals("image/jpeg", adapter.getMessage(0).getMessageParts().get(0).getMimeType());
    }

    /** The conversation, opened from the lobby once the account's list holds it. */
    private FirebaseConversationFragment open(MainActivity activity) throws Exception {
        // The conversation must be known to the app's list before it can be opened, and the main
        // tab must be up to host it.
        ConversationScreens.until(() -> ConversationListInfo.getConversationInfo(cid) != null);
        ConversationScreens.waitFor(activity, MainTabFragment.TAG);
        ConversationOpener.openFirebaseConversation(activity, cid);
        ConversationScreens.waitFor(activity, FirebaseConversationFragment.TAG);
        // The screen is returned by its tag once the fragment has been added.
        return (FirebaseConversationFragment) activity.getSupportFragmentManager().findFragmentByTag(FirebaseConversationFragment.TAG);
    }

    private static void clickItem(int position) throws Exception {
        // Menu dialogs appear asynchronously, so this waits until the latest dialog is showing
        // before picking from it.
        ConversationScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The position is passed as both the item position and the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
