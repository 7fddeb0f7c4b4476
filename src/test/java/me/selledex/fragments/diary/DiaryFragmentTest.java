package me.selledex.fragments.diary;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.maintab.ProfileFragment;
import me.selledex.fragments.maintab.ProfileFragmentShell;
import me.selledex.stubs.server.GameServer;
import me.selledex.support.HttpResult;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.DiaryInfo;
import me.selledex.webapi.model.DiaryResult;
import me.selledex.webapi.purchase.DiaryUpdateRequest;

import static me.selledex.support.HostScreens.click;
import static me.selledex.support.HostScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryFragmentTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = GameServer.start(context.getString(R.string.settings_api_base_url));
        SharedPrefs.clearAll(context);
        SharedPrefs.setUserId(context, "user-1");
        SharedPrefs.setMqttPwd(context, "pwd");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // J13: the profile lists the user's diaries; one opens, is edited and saved.
    @Test
    public void profileListsDiaryThatOpensAndSaves() throws Exception {
        HttpResult<DiaryResult> seeded = new HttpResult<>();
        BackendApi.updateDiaries(new DiaryUpdateRequest("diary-1").setCreateTime(1500000000L)
                .setData(Collections.singletonList(new DiaryInfo.SectionInfo().setTitle("Day one").setContent("It rained."))), seeded);
        seeded.await();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(activity, MainTabFragment.TAG);
        MainTabFragment lobby = (MainTabFragment) activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG);
        click(lobby.getView(), R.string.main_tab_profile);
        Fragment shell = lobby.getChildFragmentManager().findFragmentByTag(ProfileFragmentShell.TAG);
        RecyclerView diaries = null;
        for (long end = System.currentTimeMillis() + 15000; (diaries == null || diaries.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(activity.getMainLooper()).idle();
            for (Fragment profile : shell.getChildFragmentManager().getFragments()) {
                if (profile instanceof ProfileFragment && profile.getChildFragmentManager().findFragmentById(R.id.diary_host) != null) {
                    diaries = (RecyclerView) profile.getChildFragmentManager().findFragmentById(R.id.diary_host).getView();
                }
            }
        }
        // The row as the list shows it, tapped.
        RecyclerView.ViewHolder row = diaries.getAdapter().createViewHolder(diaries, 0);
        diaries.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        waitFor(activity, DiaryFragment.TAG);

        EditText content = findEditText(activity.getSupportFragmentManager().findFragmentByTag(DiaryFragment.TAG).getView());
        content.setText("It poured.");
        click(activity.getSupportFragmentManager().findFragmentByTag(DiaryFragment.TAG).getView(), R.string.confirm);
        waitFor(activity, MainTabFragment.TAG);
        assertTrue(server.last("firebase/v2/diary/update").params.get("data").contains("It poured."));
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
