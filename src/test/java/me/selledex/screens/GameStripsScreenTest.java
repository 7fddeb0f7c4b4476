/*
 * Drives one first start through the lobby's game tab for a fresh account. It seeds a quiz game
 * marked as MQTT and a game conversation, waits for the theme strip to fill, and opens the game
 * through its intro. A test MQTT client then publishes as the bot. After that the test goes back
 * to the lobby and reopens the game from the recent strip. The assertions check that the
 * conversation was not marked invalid while the catalogue was still empty, and that the device's
 * game table ends up flagging the conversation as recent.
 */
package me.selledex.screens;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.content.GameRepository;
import me.selledex.firebase.store.ConversationListApi;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.fragments.maintab.game.RecentGameListFragment;
import me.selledex.fragments.maintab.game.ThemeGameListFragment;
import me.selledex.fragments.popup.GameIntroFragment;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.MqttTestClient;
import me.selledex.support.LobbyScreens;
import me.selledex.support.ConversationScreens;
import me.selledex.support.ViewData;
import me.selledex.view.adapter.GameThemeAdapter;

/**
 * The game tab's strips of theme, topic and recent games, on a first start. A class of its own,
 * as the device's catalogue that it stores would outlive the test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStripsScreenTest {

    /**
     * JUnit builds a new instance for each test method, so each run writes under its own random
     * account and conversation paths.
     */
    private final String account = "me-" + UUID.randomUUID();
    private final String cid = "g-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    // A theme game opens from its strip, after its intro, on the MQTT screen with the theme
    // adapter; once the bot has talked there, it shows in the recent strip and opens from it.
    @Test
    public void themeGameOpensFromItsStripThenShowsAsRecent() throws Exception {
        ViewData.game("quiz", "bot-quiz", "Quiz");
        // The protocol is written under the game's own path; the later wait for a GameThemeAdapter
        // on the conversation screen relies on this game opening as an MQTT game.
        FirebaseTestSupport.v1(FirebaseHelper.buildPath(GameRepository.getInstance(), "quiz", "protocol")).setValue("mqtt");
        // The conversation is seeded before the lobby starts, so the lobby's first load already
        // finds it; the account and the bot are both listed as participants.
        ViewData.conversation(account, new ConversationListInfo().setIdentifier(cid).setType("game").setGameType("quiz")
                .setParticipantIDs(Arrays.asList(account, "bot-quiz")).setProtocol("mqtt"));
        // a first start: the device holds no catalogue until the game list has loaded it
        MqttTestClient bot = new MqttTestClient();
        // The try/finally closes the MQTT client even when a wait or an assertion fails.
        try {
            final MainActivity activity = LobbyScreens.lobby(account);
            final RecyclerView themes = (RecyclerView) LobbyScreens.find(activity, ThemeGameListFragment.class).getView().findViewById(R.id.list);
            // The adapter can still be null before the fragment binds its list, so the null check
            // comes before the row count.
            ConversationScreens.until(() -> themes.getAdapter() != null && themes.getAdapter().getItemCount() > 0);
            ConversationScreens.text(themes, "Quiz");
            // and nothing was closed while the catalogue was still empty
            assertFalse(FirebaseTestSupport.read(FirebaseHelper.buildPath(ConversationListApi.getInstance(), account, cid)).getValue(ConversationListInfo.class).getIsInvalid());
            // Clicking a theme row raises the game's intro first; the intro's confirm button is
            // what opens the conversation.
            LobbyScreens.row(themes, 0).itemView.performClick();
            HostScreens.waitFor(activity, GameIntroFragment.TAG);
            activity.getSupportFragmentManager().findFragmentByTag(GameIntroFragment.TAG).getView().findViewById(R.id.btn_confirm).performClick();
            ConversationScreens.until(() -> activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment") != null);
            View screen = activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getView();
            // Polls until the message list's adapter is a GameThemeAdapter, the sign that this
            // conversation opened in its theme-game form.
            ConversationScreens.until(() -> ((RecyclerView) screen.findViewById(R.id.firebase_message_list)).getAdapter() instanceof GameThemeAdapter);

            // Publishes on the conversation's MessageList topic with a fixed message id, as the
            // bot would; this message is what should make the game count as recent.
            bot.publish("MessageList/" + cid, MessageInfo.formatTextMessage(cid, "bot-quiz", "welcome").setIdentifier("m-1").toJson());
            ConversationScreens.text(screen, "welcome");
            // Back returns to the lobby, whose recent strip is expected to hold this game now.
            activity.onBackPressed();
            final RecyclerView recent = (RecyclerView) LobbyScreens.find(activity, RecentGameListFragment.class).getView().findViewById(R.id.list);
            ConversationScreens.until(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() > 0);
            // opened again from there, it is one of the recent games of the device's list
            ConversationScreens.text(recent, "Quiz");
            LobbyScreens.row(recent, 0).itemView.performClick();
            // The wait compares HostScreens.top with the conversation fragment's tag, so it passes
            // once that screen is in front again.
            ConversationScreens.until(() -> "RlmConversationFragment".equals(HostScreens.top(activity)));
            // Reads the device cache directly; the game row stored for this conversation must
            // carry the recent flag.
            assertTrue(((GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName())).getByIdentifier(cid).getIsRecent());
        } finally {
            bot.close();
        }
    }
}
