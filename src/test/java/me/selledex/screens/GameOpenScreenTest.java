/*
 * Seeds a game and one of its conversations on the backend and in the device's game cache, then
 * opens the lobby and taps the game's row. The flow runs through screens in a fixed order: the
 * password popup, the game intro after the popup has closed, and finally the conversation screen.
 * Each step waits for the next screen by its tag before acting, and the test ends by checking that
 * the conversation opened is the seeded one.
 */
package me.selledex.screens;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.fragments.maintab.game.GameListFragment;
import me.selledex.fragments.popup.GameIntroFragment;
import me.selledex.fragments.popup.InputPasswordFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.LobbyScreens;
import me.selledex.support.ConversationScreens;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.support.ViewData;

/**
 * A game tapped in the game list asks for its pass-phrase, shows its intro the first time and
 * then opens its conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOpenScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String account = "me-" + UUID.randomUUID();
    /**
     * A new random conversation id for each test keeps the cache row and the backend data separate
     * from other tests.
     */
    private final String cid = "g-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
    }


    @Test
    public void gameOpensThroughPasswordAndIntro() throws Exception {
        // The game type rainbow_au ties the conversation to this game and its bot.
        ViewData.game("rainbow_au", "bot-rainbow", "Rainbow");
        ConversationListInfo info = new ConversationListInfo().setIdentifier(cid).setType("game")
                .setGameType("rainbow_au").setParticipantIDs(Arrays.asList(account, "bot-rainbow")).setProtocol("restful");
        // The conversation is written under this account on the backend.
        ViewData.conversation(account, info);
        // a returning user's device holds the list of an earlier start; the catalogue, with the
        // game that Remote Config's defaults enable, comes from the server
        ((GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName())).upsert(cid, info);
        // The lobby is opened only after the cache row has been written, so the game list can find
        // it at start.
        final MainActivity activity = LobbyScreens.lobby(account);
        final RecyclerView list = (RecyclerView) LobbyScreens.find(activity, GameListFragment.class).getView().findViewById(R.id.list);
        // The game list fills asynchronously, so the test waits until its adapter has at least one
        // row.
        ConversationScreens.until(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getItemCount() > 0; }
        });
        ConversationScreens.text(list, "Rainbow");
        // Rainbow is the only game, so it is row 0.
        LobbyScreens.row(list, 0).itemView.performClick();

        HostScreens.waitFor(activity, "InputPasswordFragment");
        InputPasswordFragment password = (InputPasswordFragment) activity.getSupportFragmentManager().findFragmentByTag("InputPasswordFragment");
        ((EditText) password.getView().findViewById(R.id.input_content)).setText("lovewins");
        password.getView().findViewById(R.id.input_action).performClick();

        // the intro follows the password popup's exit animation
        ConversationScreens.until(new Callable<Boolean>() {
            // Checks that the intro is the topmost screen, not only present.
            public Boolean call() { return GameIntroFragment.TAG.equals(HostScreens.top(activity)); }
        });
        HostScreens.waitFor(activity, GameIntroFragment.TAG);
        // Confirming the intro opens the game's conversation.
        activity.getSupportFragmentManager().findFragmentByTag(GameIntroFragment.TAG).getView().findViewById(R.id.btn_confirm).performClick();
        // the opener picks the conversation screen by the conversation's protocol; the game's
        // rules may come over it
        ConversationScreens.until(new Callable<Boolean>() {
            // The conversation screen is found by its tag string.
            public Boolean call() { return activity.getSupportFragmentManager().findFragmentByTag("FirebaseConversationFragment") != null; }
        });
        // The screen was opened with the seeded conversation's id as its argument.
        assertEquals(cid, activity.getSupportFragmentManager().findFragmentByTag("FirebaseConversationFragment").getArguments().getString("conversation_id"));
    }
}
