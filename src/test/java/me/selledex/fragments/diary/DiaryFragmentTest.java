/*
 * Checks the diary flow from the profile tab through the diary screen and back. A diary is first
 * written to the test backend, then the lobby's profile tab is opened and polled until the diary
 * list has rows. The first row is bound and tapped, its text is changed and confirmed, and the
 * update request the server received is checked. The same row is tapped again to delete the diary,
 * and the list's adapter must then be empty.
 */
package me.selledex.fragments.diary;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.maintab.ProfileFragment;
import me.selledex.fragments.maintab.ProfileFragmentShell;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.HttpResult;
import me.selledex.support.LobbyScreens;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.DiaryInfo;
import me.selledex.webapi.model.DiaryResult;
import me.selledex.webapi.purchase.DiaryUpdateRequest;

import static me.selledex.support.HostScreens.click;
import static me.selledex.support.HostScreens.lobby;
import static me.selledex.support.HostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiaryFragmentTest {

    /**
     * The rule's server records the requests the app sends, which the assertions read back through
     * server.last.
     */
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void signIn() {
        // Runs before each test, so every test starts signed in as the same user.
        HostScreens.signIn("user-1");
    }

    // The profile lists the user's diaries; one opens, is edited and saved, then deleted.
    @Test
    public void profileListsDiaryThatOpensAndSaves() throws Exception {
        // Holds the result of the seeding call so the test can wait for it.
        HttpResult<DiaryResult> seeded = new HttpResult<>();
        BackendApi.updateDiaries(new DiaryUpdateRequest("diary-1").setCreateTime(1500000000L)
                .setData(Collections.singletonList(new DiaryInfo.SectionInfo().setTitle("Day one").setContent("It rained."))), seeded);
        // Blocks until the update has answered, so the diary exists before the lobby loads its
        // list.
        seeded.await();

        MainActivity activity = lobby();
        MainTabFragment lobby = (MainTabFragment) activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG);
        click(lobby.getView(), R.string.main_tab_profile);
        Fragment shell = lobby.getChildFragmentManager().findFragmentByTag(ProfileFragmentShell.TAG);
        // A one-element array lets the polling lambda hand back the list, since a captured local
        // must be effectively final.
        final RecyclerView[] found = {null};
        // The profile fragment and its diary host are created asynchronously inside the shell, so
        // they are searched for again on every poll.
        HttpResult.awaitTrue(() -> {
            for (Fragment profile : shell.getChildFragmentManager().getFragments()) {
                if (profile instanceof ProfileFragment && profile.getChildFragmentManager().findFragmentById(R.id.diary_host) != null) {
                    found[0] = (RecyclerView) profile.getChildFragmentManager().findFragmentById(R.id.diary_host).getView();
                }
            }
            // Waits for rows as well as the view, because an empty adapter would make position 0
            // below invalid.
            return found[0] != null && found[0].getAdapter().getItemCount() != 0;
        });
        RecyclerView diaries = found[0];
        // The row as the list shows it, tapped.
        RecyclerView.ViewHolder row = diaries.getAdapter().createViewHolder(diaries, 0);
        // Binding fills the holder with the data at position 0, the seeded diary, before it is
        // tapped.
        diaries.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // Returns once the diary screen is present under its tag.
        waitFor(activity, DiaryFragment.TAG);
        // The fields are built from the store, or from the server while the store is still written.
        HttpResult.awaitTrue(() -> LobbyScreens.editText(activity.getSupportFragmentManager().findFragmentByTag(DiaryFragment.TAG).getView()) != null);

        EditText content = LobbyScreens.editText(activity.getSupportFragmentManager().findFragmentByTag(DiaryFragment.TAG).getView());
        content.setText("It poured.");
        click(activity.getSupportFragmentManager().findFragmentByTag(DiaryFragment.TAG).getView(), R.string.confirm);
        waitFor(activity, MainTabFragment.TAG);
        // The new text must appear in the data parameter of the last update request.
        assertTrue(backend.server.last("firebase/v2/diary/update").params.get("data").contains("It poured."));

        // deleted, it leaves the list
        row.itemView.performClick();
        waitFor(activity, DiaryFragment.TAG);
        // The same row view is reused, so the delete acts on the same diary.
        click(activity.getSupportFragmentManager().findFragmentByTag(DiaryFragment.TAG).getView(), R.string.diary_delete);
        waitFor(activity, MainTabFragment.TAG);
        // The assertion reads the adapter kept from before, so the list must drop the row in
        // place.
        assertEquals(0, diaries.getAdapter().getItemCount());
    }
}
