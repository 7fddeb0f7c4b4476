/*
 * Inflates the app's layouts under Robolectric and builds their view holders, adapter rows and
 * custom views, checking that each lookup finds a view of the class the code expects. setUp
 * installs the emoji provider before anything is inflated and gives every test a fresh
 * activity-based inflater and a FrameLayout parent. Message rows are built for both own and other
 * users, the setting rows for each type number, and the screen layouts are checked with
 * instanceof.
 */
package me.selledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.HorizontalListRecyclerView;
import me.selledex.view.TutorialOverlayView;
import me.selledex.view.ViewPagerExt;
import me.selledex.view.adapter.SettingAdapter;
import me.selledex.view.cell.firebasemessage.ViewHolder;

/**
 * The layouts hold the views that their code looks up, of the classes it casts them to.
 */
@RunWith(RobolectricTestRunner.class)
// a plain Application: only the views are under test, not what App starts
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * Both are set again in setUp before each test, so no state carries from one test to the next.
     */
    private LayoutInflater inflater;
    private FrameLayout parent;

    @Before
    public void setUp() {
        // As App.onCreate does: the emoji views need it.
        EmojiManager.install(new IosEmojiProvider());
        // setup() takes the activity through create, start and resume, so its context can inflate
        // the app's layouts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        inflater = LayoutInflater.from(activity);
        parent = new FrameLayout(activity);
    }

    @Test
    public void messageRowsAndCellsBuildTheirHolders() {
        // true builds own-user rows and false other-user rows, each from the layout that
        // getResourceId picks for that flag.
        for (boolean me : new boolean[]{true, false}) {
            ViewHolder.UserViewHolder row = new ViewHolder.UserViewHolder(
                    inflater.inflate(ViewHolder.UserViewHolder.getResourceId(me), parent, false), me);
            assertNotNull(row.mCell);
            assertNotNull(row.mUserPicture);
            assertNotNull(row.mUserName);
            // the send status is shown on own rows only, and needs all its views there
            row.enableActionSend("send_failed");
            // The visible views are checked only on own rows; on other rows the call must simply
            // not throw.
            if (me) {
                assertEquals(View.VISIBLE, row.mActionSendErrorIcon.getVisibility());
                assertEquals(row.itemView.getContext().getString(R.string.action_message_send_error),
                        row.mSendTime.getText().toString());
            }
            // hide must reach the row's root view, not just the cell.
            row.hide();
            assertEquals(View.GONE, row.mRootView.getVisibility());

            // a cell is inflated into the row's cell frame, as the cells do
            View cell = inflater.inflate(ViewHolder.TextCellHolder.getResourceId(me), row.mCell, true);
            // Building the holder over the inflated cell checks its view lookups; the assertion
            // then checks the text view's class.
            new ViewHolder.TextCellHolder(cell, false);
            assertTrue(cell.findViewById(R.id.textview_cell_text) instanceof EmojiTextViewExt);
            // Inflated into the plain parent rather than a row frame, since only the holder's
            // lookups are under test.
            new ViewHolder.TextCellWithRichMediaLinkHolder(inflater.inflate(
                    ViewHolder.TextCellWithRichMediaLinkHolder.getResourceId(me), parent, false), false);
        }
        // System rows and the cells below have a single layout each, so they are built once,
        // outside the loop.
        ViewHolder.SystemViewHolder system = new ViewHolder.SystemViewHolder(
                inflater.inflate(ViewHolder.SystemViewHolder.getResourceId(), parent, false));
        assertNotNull(system.mSendTime);
        new ViewHolder.HiddenViewHolder(inflater.inflate(ViewHolder.HiddenViewHolder.getResourceId(), parent, false)).show();
        // These holders carry no assertions: each one passes as long as its constructor returns
        // without throwing.
        new ViewHolder.RichMediaResponseCellHolder(inflater.inflate(ViewHolder.RichMediaResponseCellHolder.getResourceId(), parent, false));
        new ViewHolder.RichMediaRequestCellHolder(inflater.inflate(ViewHolder.RichMediaRequestCellHolder.getResourceId(), parent, false));
        new ViewHolder.RichMediaType0CellHolder(inflater.inflate(ViewHolder.RichMediaType0CellHolder.getResourceId(), parent, false));
        new ViewHolder.RichMediaType1CellHolder(inflater.inflate(ViewHolder.RichMediaType1CellHolder.getResourceId(), parent, false));
        new ViewHolder.RichMediaLinkTypeCellHolder(inflater.inflate(ViewHolder.RichMediaLinkTypeCellHolder.getResourceId(), parent, false));
        new ViewHolder.PictureCellHolder(inflater.inflate(ViewHolder.PictureCellHolder.getResourceId(), parent, false), false);
        new ViewHolder.DiaryCellHolder(inflater.inflate(ViewHolder.DiaryCellHolder.getResourceId(), parent, false));
        new ViewHolder.SystemCellHolder(inflater.inflate(ViewHolder.SystemCellHolder.getResourceId(), parent, false));
    }

    @Test
    public void settingRowsBuildTheirHolders() {
        // A RecyclerView with a layout manager serves as the parent that onCreateViewHolder
        // expects for a row.
        RecyclerView list = new RecyclerView(parent.getContext());
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        RecyclerView.Adapter<?> adapter = new SettingAdapter(parent.getContext());
        // every row type: header, icon, count, clickable, footer, value, simple
        for (int type = 0; type <= 6; type++) {
            // Each of the seven type numbers must give a holder with a view, so a type the adapter
            // does not handle fails here.
            assertNotNull(adapter.onCreateViewHolder(list, type).itemView);
        }
    }

    @Test
    public void screensHoldTheProjectsOwnViews() {
        // The root of this layout is itself a TutorialOverlayView, and the view with the overlay
        // id sits inside it.
        View tutorial = inflater.inflate(R.layout.fragment_tutorial_conversation_overlay, parent, false);
        TutorialOverlayView overlay = (TutorialOverlayView) tutorial.findViewById(R.id.overlay);
        // the cutouts and the hint labels live in two layers
        assertTrue(tutorial instanceof TutorialOverlayView);
        // Fails when the overlay id is placed on the root, which would merge the two layers into
        // one view.
        assertNotSame(tutorial, overlay);
        assertTrue(tutorial.findViewById(R.id.tutorial_message) instanceof TextView);

        View section = inflater.inflate(R.layout.fragment_game_list_section, parent, false);
        // The label is looked up inside the header, so the same id elsewhere in the layout cannot
        // satisfy the check.
        assertTrue(section.findViewById(R.id.header).findViewById(R.id.text_info_left) instanceof EmojiTextViewExt);
        assertTrue(section.findViewById(R.id.list) instanceof HorizontalListRecyclerView);

        View banner = inflater.inflate(R.layout.fragment_banner, parent, false);
        assertTrue(banner.findViewById(R.id.pager) instanceof ViewPagerExt);
        assertTrue(banner.findViewById(R.id.pager_indicator) instanceof RecyclerView);

        // fragments are committed into these containers
        View tab = inflater.inflate(R.layout.fragment_game_tab, parent, false);
        // Each container must be a ViewGroup, since a fragment cannot be added to a plain view.
        for (int id : new int[]{R.id.fragment_host_banner, R.id.fragment_host_game_list, R.id.fragment_host_whats_hot}) {
            assertTrue(tab.findViewById(id) instanceof ViewGroup);
        }
        // CommonUtil.applyStatusBarMargin casts the title's layout params
        View update = inflater.inflate(R.layout.fragment_system_update, parent, false);
        assertTrue(update.findViewById(R.id.title).getLayoutParams() instanceof FrameLayout.LayoutParams);
    }
}
