/*
 * Seeds nine games, each with its own game conversation, and gives the first eight a label and a
 * label colour. The test opens the lobby and scrolls the theme strip horizontally until the ninth
 * card is bound. By then that card is a reused view that earlier showed a labelled game, so an
 * empty label text proves the card's old label was cleared.
 */
package me.selledex.screens;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

import me.selledex.R;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.content.GameRepository;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.fragments.maintab.game.ThemeGameListFragment;
import me.selledex.support.ConversationScreens;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.GameServerRule;
import me.selledex.support.LobbyScreens;
import me.selledex.support.ViewData;

/**
 * The theme strip's game cards, reused as the strip scrolls. A class of its own, as the device's
 * catalogue that it stores would outlive the test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLabelScreenTest {

    /**
     * A random account keeps these conversations apart from those of other tests.
     */
    private final String account = "me-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    // Scrolled to its end, the strip's last game, which has no label, shows none in a reused card.
    @Test
    public void aGameWithoutLabelShowsNone() throws Exception {
        // Game i is paired with bot-i and conversation ci, so all nine cards differ only in their
        // numbers.
        for (int i = 1; i <= 9; i++) {
            ViewData.game("g" + i, "bot-" + i, "Game " + i);
            // Only g1 to g8 get a label, leaving g9 as the single game without one.
            if (i < 9) {
                FirebaseTestSupport.v1(FirebaseHelper.buildPath(GameRepository.getInstance(), "g" + i, "conditionLabel")).setValue("HOT");
                FirebaseTestSupport.v1(FirebaseHelper.buildPath(GameRepository.getInstance(), "g" + i, "conditionLabelColor")).setValue("#ff0000");
            }
            // A game-type conversation for every game, each over the restful protocol, is what
            // makes each game appear in the strip.
            ViewData.conversation(account, new ConversationListInfo().setIdentifier("c" + i).setType("game").setGameType("g" + i)
                    .setParticipantIDs(Arrays.asList(account, "bot-" + i)).setProtocol("restful"));
        }
        final RecyclerView themes = (RecyclerView) LobbyScreens.find(LobbyScreens.lobby(account), ThemeGameListFragment.class).getView().findViewById(R.id.list);
        // All nine cards must be in the adapter before scrolling, or position 8 could be missing.
        ConversationScreens.until(() -> themes.getAdapter() != null && themes.getAdapter().getItemCount() == 9);
        // Each poll scrolls 50 pixels sideways until position 8, the ninth game, is bound.
        ConversationScreens.until(() -> {
            themes.scrollBy(50, 0);
            return themes.findViewHolderForAdapterPosition(8) != null;
        });
        View last = themes.findViewHolderForAdapterPosition(8).itemView;
        // The title confirms the card really shows the ninth game before its label is read.
        ConversationScreens.text(last, "Game 9");
        assertEquals("", ((TextView) last.findViewById(R.id.label)).getText().toString());
    }
}
