/*
 * Drives the lobby's two banner strips under Robolectric. Banners are written into the backend
 * database at the path each repository builds, and a freshly signed-in lobby is started. The test
 * then taps whatever banner a pager currently shows and waits for the screen named by that
 * banner's click action. Both helpers depend on the pager and image ids the banner fragments
 * inflate. After the shop check the activity is recreated, and the shop strip must come back with
 * its looped item count intact.
 */
package me.selledex.screens;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.content.BannerRepository;
import me.selledex.firebase.content.ShopBannerRepository;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.OpenWebFragment;
import me.selledex.fragments.maintab.game.BannerFragment;
import me.selledex.fragments.setting.ReportTutorialFragment;
import me.selledex.fragments.shop.ShopBannerFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.FirebaseTestSupport;

import static me.selledex.support.HostScreens.waitFor;
import static me.selledex.support.LobbyScreens.find;
import static me.selledex.support.LobbyScreens.freshBroadcasts;
import static me.selledex.support.LobbyScreens.until;
import static me.selledex.support.HostScreens.signIn;
import static me.selledex.support.HostScreens.started;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerScreensTest {

    /**
     * The rule provides the fake game server that the screens talk to; JUnit requires rule fields
     * to be public.
     */
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void startServer() throws Exception {
    }


    /** A banner as the game's staff publish it. */
    private static void banner(SyncProvider feed, String id, int order, String action) {
        // One record per banner, keyed by the field names the banner feeds store; the id is reused
        // as the title and every banner is written as active.
        Map<String, Object> banner = new HashMap<>();
        banner.put("identifier", id);
        banner.put("title", id);
        banner.put("active", true);
        banner.put("order", order);
        banner.put("androidClickAction", action);
        // Each banner is its own child under the feed's path, so the id decides where it lands;
        // setValue on an id that already exists replaces the whole record.
        FirebaseTestSupport.v1(FirebaseHelper.buildPath(feed, id)).setValue(banner);
    }

    /** Taps the banner that the strip shows now. */
    private static void tapShown(BannerFragment strip) {
        // The page is chosen by the pager's current item, so a caller that wants a different
        // banner moves the pager before calling this.
        ViewPager pager = (ViewPager) strip.getView().findViewById(R.id.pager);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.image).performClick();
    }

    // The game tab's looping banners and the shop's banners open what their actions name; the
    // shop's stay whole when the activity is made again.
    @Test
    public void bannersOpenTheirActions() throws Exception {
        // Two game banners with one action kind each, an in-app fragment and a web page; their
        // orders 1 and 2 place the fragment banner first.
        banner(BannerRepository.getInstance(), "tutorial", 1, "selledex://openFragment/ReportTutorialFragment");
        banner(BannerRepository.getInstance(), "later", 2, "selledex://openWeb/https://example.org/later");
        // The shop feed gets one web banner at order 1 and three banners with empty actions at
        // orders 2 to 4, four in all, which the final count of six relies on.
        banner(ShopBannerRepository.getInstance(), "news", 1, "selledex://openWeb/http://example.org/news");
        for (int order = 2; order <= 4; order++) {
            banner(ShopBannerRepository.getInstance(), "offer" + order, order, "");
        }

        // Broadcasts are reset and a random user signs in, so state from earlier tests cannot
        // satisfy the waits below.
        freshBroadcasts();
        signIn("u-" + UUID.randomUUID());
        ActivityController<MainActivity> controller = started(null);
        MainActivity activity = controller.get();
        waitFor(activity, MainTabFragment.TAG);
        // The strip is looked up only after the main tab is in place, because it lives inside that
        // tab.
        BannerFragment strip = find(activity, BannerFragment.class);
        // Two banners loop: the last one's copy, both, then the first one's copy.
        assertEquals(4, ((ViewPager) strip.getView().findViewById(R.id.pager)).getAdapter().getCount());
        // With the layout copy-of-second, first, second, copy-of-first, the starting item shows
        // the first real banner, so this tap opens the tutorial screen.
        tapShown(strip);
        waitFor(activity, ReportTutorialFragment.TAG);
        // Going back before each tap puts the strip on screen again; the second tap would
        // otherwise hit a hidden view.
        activity.onBackPressed();
        waitFor(activity, MainTabFragment.TAG);
        ((ViewPager) strip.getView().findViewById(R.id.pager)).setCurrentItem(2);
        // Item 2 holds the second real banner, whose web action opens the web screen.
        tapShown(strip);
        waitFor(activity, OpenWebFragment.TAG);
        activity.onBackPressed();
        waitFor(activity, MainTabFragment.TAG);

        // the shop's banner names a plain http link
        strip.getParentFragment().getView().findViewById(R.id.icon_action).performClick();
        // The shop screen is matched by its tag string before its banner strip is looked up.
        waitFor(activity, "ShopAllInOneFragment");
        // The shop's first banner carries the web action, so its tap also ends on the web screen.
        tapShown(find(activity, ShopBannerFragment.class));
        waitFor(activity, OpenWebFragment.TAG);

        // turned, the shop keeps its four banners and their two copies
        activity.onBackPressed();
        // recreate tears the activity down and builds it again the way a configuration change
        // does, so the returned activity is a new instance and the fragments are restored from
        // saved state.
        final MainActivity turned = controller.recreate().get();
        // The restored strip sets its adapter only after its banners load again, so the count is
        // read once that adapter exists.
        until(() -> ((ViewPager) find(turned, ShopBannerFragment.class).getView().findViewById(R.id.pager)).getAdapter() != null);
        // Four shop banners plus one copy at each end make six, just as the game strip's two
        // banners made four.
        assertEquals(6, ((ViewPager) find(turned, ShopBannerFragment.class).getView().findViewById(R.id.pager)).getAdapter().getCount());
    }
}
