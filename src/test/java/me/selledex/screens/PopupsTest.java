/*
 * Each test signs in a fresh user on cleared preferences, seeds a game and a conversation, builds
 * MainActivity, and then steps through popups by waiting for fragment tags and clicking their
 * buttons. Bot messages reach the app either as server writes into a restful conversation or as
 * MQTT publishes in an mqtt game. Answers are read back from the message adapter or, through
 * closes, from what the test client received. clickTagged and clickDown search the view tree for a
 * click listener, because the views the tests find by text are not always the ones that take
 * clicks.
 */
package me.selledex.screens;

import static me.selledex.support.FirebaseTestSupport.im;
import static me.selledex.support.FirebaseTestSupport.v1;
import static me.selledex.support.ConversationScreens.map;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import me.selledex.R;
import me.selledex.activities.ConversationOpener;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.content.GameRepository;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.fragments.FirebaseConversationFragment;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.popup.UserSelectorFragmentV3;
import me.selledex.fragments.popup.system.SystemRuleFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.MqttTestClient;
import me.selledex.support.LobbyScreens;
import me.selledex.support.ConversationScreens;
import me.selledex.support.ViewData;
import me.selledex.util.CommonUtil;
import me.selledex.util.SharedPrefs;
import me.selledex.view.adapter.MessageAdapter;

/**
 * The popups over a game conversation: the game's intro on a first visit, a photo full
 * screen, and the bot's pick-a-user selectors, whose choice (or an empty list's close) is sent
 * into the conversation.
 * A credit grant pops up over the lobby once the rule is read; redeemed, it adds its credit.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Random ids keep this test's user and conversation apart from those left by other tests.
     */
    private final String me = "me-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        // Preferences are cleared before the password and sign-in, so the values set next survive
        // and a first visit starts from nothing stored.
        LobbyScreens.freshBroadcasts();
        SharedPrefs.clearAll(context);
        SharedPrefs.setMqttPwd(context, "pwd");
        ViewData.signIn(me);
    }


    @Test
    public void introPhotoAndUserSelector() throws Exception {
        // The game's bot, bot-1, is the sender of the photo and selector messages below.
        ViewData.game("quiz", "bot-1", "Quiz");
        ViewData.conversation(me, new ConversationListInfo().setIdentifier(cid).setType("game").setGameType("quiz").setProtocol("restful"));
        // setup takes the activity through create, start and resume in one call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The conversation has to be loaded locally before it can be opened.
        ConversationScreens.until(() -> ConversationListInfo.getConversationInfo(cid) != null);
        ConversationScreens.waitFor(activity, MainTabFragment.TAG);
        ConversationOpener.openFirebaseConversation(activity, cid);

        // first visit: the intro, closed with its button
        ConversationScreens.waitFor(activity, "GameIntroFragment");
        View intro = activity.getSupportFragmentManager().findFragmentByTag("GameIntroFragment").getView();
        // The intro's text is built from the game title and the rules string.
        ConversationScreens.text(intro, String.format("| %s | %s", "Quiz", context.getString(R.string.game_rules_and_regulations)));
        // Confirming closes the intro, and only then does the conversation screen appear.
        intro.findViewById(R.id.btn_confirm).performClick();
        ConversationScreens.waitFor(activity, FirebaseConversationFragment.TAG);
        View screen = activity.getSupportFragmentManager().findFragmentByTag(FirebaseConversationFragment.TAG).getView();
        // The adapter is kept in a final variable so the wait lambdas below can read it.
        final MessageAdapter adapter = (MessageAdapter) ((RecyclerView) screen.findViewById(R.id.firebase_message_list)).getAdapter();

        // a photo: tapped, it opens full screen
        ConversationScreens.serverWrites(cid, MessageInfo.formatPictureMessage(cid, "bot-1", "image/jpeg", "http://127.0.0.1:9/p.jpg", 0, 40, 30));
        // The photo is expected as the second item, at position 1.
        ConversationScreens.until(() -> adapter.getItemCount() == 2);
        ConversationScreens.until(() -> ((RecyclerView) screen.findViewById(R.id.firebase_message_list)).findViewHolderForAdapterPosition(1) != null);
        View row = ((RecyclerView) screen.findViewById(R.id.firebase_message_list)).findViewHolderForAdapterPosition(1).itemView;
        // The picture view may not hold the listener itself, so clickTagged looks up and then down
        // the tree for one.
        clickTagged(row.findViewById(R.id.picture));
        ConversationScreens.waitFor(activity, "FullscreenImageFragment");
        activity.onBackPressed();
        // Waiting for the tag to disappear ensures the conversation is back on top before the bot
        // is called.
        ConversationScreens.until(() -> activity.getSupportFragmentManager().findFragmentByTag("FullscreenImageFragment") == null);

        // the bot is called, then asks to pick a user from the list it names; scrolled to its end,
        // the last user's single message shows alone in a reused row
        screen.findViewById(R.id.tool_bot).performClick();
        // The "a" user has a tag and a single message; b1 to b9 follow, eight with three messages
        // and the last with one, making ten users.
        Map<String, Object> users = map("a", map("identityID", "u-ann", "title", "Ann", "tag", "t-ann", "message", "hi"));
        for (int i = 1; i <= 9; i++) {
            users.put("b" + i, map("identityID", "u-" + i, "title", "User " + i, "messages", i < 9
                    ? Arrays.asList(map("title", "one"), map("title", "two"), map("title", "three")) : Arrays.asList(map("title", "one"))));
        }
        // The option list is written before the selector message, so the data is present when the
        // popup opens.
        im("SelledexV1/OptionList/Gift/list_3").setValue(users);
        ConversationScreens.serverWrites(cid, MessageInfo.formatTestHiddenSelectorUser(cid, "bot-1"));
        ConversationScreens.waitFor(activity, "UserSelectorFragment");
        View selector = activity.getSupportFragmentManager().findFragmentByTag("UserSelectorFragment").getView();
        RecyclerView selectorList = (RecyclerView) selector.findViewById(R.id.list);
        // Each poll scrolls 100 pixels sideways until position 9, the tenth and last user, is
        // bound in a reused row.
        ConversationScreens.until(() -> {
            selectorList.scrollBy(100, 0);
            return selectorList.findViewHolderForAdapterPosition(9) != null;
        });
        // The last user has only one message, so a reused row's second-message title must be
        // empty, not one left from an earlier user.
        assertEquals("", ((TextView) selectorList.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.txt_msg_2_title)).getText().toString());
        // Scrolling back lays out the first user's row again so that it can be found by its text.
        selectorList.scrollToPosition(0);
        clickTagged(ConversationScreens.text(selector, "Ann"));
        // Picking a user opens a dialog; its negative button is the one this test presses before
        // the answer is sent.
        ConversationScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The answer is the newest message sent by this user, and it must carry the chosen user's
        // tag.
        ConversationScreens.until(() -> me.equals(adapter.getMessage(adapter.getItemCount() - 1).getSenderID()));
        assertEquals(true, adapter.getMessage(adapter.getItemCount() - 1).toJson().contains("t-ann"));
    }

    // In an MQTT game, a user list that comes empty closes with close_option to the bot, and
    // the bot's next list opens with its users; the same for the user selector.
    @Test
    public void emptyUserListAnswersTheBotAndTheNextListOpens() throws Exception {
        ViewData.game("theme-quiz", "bot-2", "Theme Quiz");
        // The game record is marked mqtt too, matching the conversation's protocol.
        v1(FirebaseHelper.buildPath(GameRepository.getInstance(), "theme-quiz", "protocol")).setValue("mqtt");
        ViewData.conversation(me, new ConversationListInfo().setIdentifier(cid).setType("game").setGameType("theme-quiz")
                .setParticipantIDs(Arrays.asList(me, "bot-2")).setProtocol("mqtt"));
        // This client listens on the conversation's topic, so the app's replies land in its
        // received list.
        MqttTestClient bot = new MqttTestClient("MessageList/" + cid);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationScreens.until(() -> ConversationListInfo.getConversationInfo(cid) != null);
        ConversationScreens.waitFor(activity, MainTabFragment.TAG);
        ConversationOpener.openFirebaseConversation(activity, cid);
        ConversationScreens.waitFor(activity, "RlmConversationFragment");
        activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getView().findViewById(R.id.tool_bot).performClick();
        // The test waits until the app has subscribed, so the bot's publishes are not lost.
        MqttTestClient.awaitAppSubscribed();

        // A user list given as an empty JSON array should make the app answer with a close, the
        // first one counted.
        bot.publish("MessageList/" + cid, new MessageInfo().setConversationID(cid).setSenderID("bot-2").setIdentifier("m-1")
                .setMessageParts(MessagePartInfo.formatTestHiddenListUserMessageParts("[]")).setCreateTime(CommonUtil.nowSeconds()).toJson());
        // closes counts every close received so far, so each step waits for the next total.
        ConversationScreens.until(() -> closes(bot) == 1);
        bot.publish("MessageList/" + cid, MessageInfo.formatTestHiddenListUser(cid, "bot-2").setIdentifier("m-2").toJson());
        ConversationScreens.waitFor(activity, UserSelectorFragmentV3.TAG);
        // A list with one user opens the selector showing its position as 1/1.
        ConversationScreens.text(activity.getSupportFragmentManager().findFragmentByTag(UserSelectorFragmentV3.TAG).getView(), "1/1");
        // Closing the selector with back is what produces the second close.
        activity.onBackPressed();

        // so does the selector whose option list in the database is empty, then the next one opens
        ConversationScreens.until(() -> closes(bot) == 2);
        // With the option list removed, the selector finds nothing to show and closes at once, the
        // third close.
        im("SelledexV1/OptionList/Gift/list_3").removeValue();
        bot.publish("MessageList/" + cid, MessageInfo.formatTestHiddenSelectorUser(cid, "bot-2").setIdentifier("m-3").toJson());
        ConversationScreens.until(() -> closes(bot) == 3);
        // One user is put back, so the next selector opens instead of closing.
        im("SelledexV1/OptionList/Gift/list_3").setValue(map("a", map("identityID", "u-ann", "title", "Ann", "tag", "t-ann", "message", "hi")));
        bot.publish("MessageList/" + cid, MessageInfo.formatTestHiddenSelectorUser(cid, "bot-2").setIdentifier("m-4").toJson());
        ConversationScreens.waitFor(activity, "UserSelectorFragmentV2");
        ConversationScreens.text(activity.getSupportFragmentManager().findFragmentByTag("UserSelectorFragmentV2").getView(), "Ann");
        // Backing out of this selector gives the fourth close.
        activity.onBackPressed();

        // and the school selector that names no list
        ConversationScreens.until(() -> closes(bot) == 4);
        // A school selector that names an empty list also answers with a close, the fifth.
        bot.publish("MessageList/" + cid, new MessageInfo().setConversationID(cid).setSenderID("bot-2").setIdentifier("m-5")
                .setMessageParts(MessagePartInfo.formatTestHiddenSelectorSchoolMessageParts("")).setCreateTime(CommonUtil.nowSeconds()).toJson());
        ConversationScreens.until(() -> closes(bot) == 5);
        bot.close();
    }

    @Test
    public void grantRedeemedAddsCredit() throws Exception {
        // A rule in the database makes the rule popup show first; the grant appears only after it
        // is confirmed.
        v1("SelledexV1/System/Rule").setValue(map("content", "Be kind"));
        // Starting credit 100 plus the unclaimed grant's 500 gives the 600 expected at the end.
        im("SelledexIM/IdentityInventory/" + me + "/Credit").setValue(100);
        im("SelledexIM/IdentityGrants/" + me + "/g1").setValue(map("type", 1, "creditType", 1, "creditCount", 500, "receive", false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationScreens.waitFor(activity, SystemRuleFragment.TAG);
        v1("SelledexV1/System/Rule").removeValue();
        activity.findViewById(R.id.btn_confirm).performClick();
        ConversationScreens.until(() -> activity.findViewById(R.id.grant_action) != null);
        activity.findViewById(R.id.grant_action).performClick();
        // the balance the app mirrors (what the lobby shows may watch an earlier test's prefs)
        ConversationScreens.until(() -> SharedPrefs.getUserCreditSd(context) == 600);
    }

    private long closes(MqttTestClient bot) {
        // Each received entry's second element is checked for close_option; the count is a running
        // total over the whole test.
        return bot.received.stream().filter(m -> m[1].contains("close_option")).count();
    }

    /** Clicks the view, or the first of its parents, or else of its children, that takes clicks. */
    private static void clickTagged(View view) {
        // The walk goes up while the parent is a View, so it stops at the top of the view tree.
        for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up.hasOnClickListeners()) {
                up.performClick();
                return;
            }
        }
        // If no ancestor has a listener, the view's descendants are searched depth first instead.
        clickDown(view);
    }

    private static boolean clickDown(View view) {
        // The first view found with a listener is clicked, and performClick's result tells the
        // caller whether to stop.
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        // Testing instanceof inside the loop condition makes a view that is not a group run no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickDown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
