/*
 * Builds the lobby screen in code: a toolbar with the title and the cancel, confirm and settings
 * buttons, a content area that stacks one frame per page, and a tab bar with one button per page.
 * The arrays PAGE_IDS, PAGE_NAMES and PAGE_TAGS are read by the same index, so position i ties
 * together a frame id, a tab label and a child fragment tag. onCreateView builds the views, and
 * onActivityCreated then adds the child fragments on first creation, labels and wires the tabs,
 * registers the edit-mode receiver and shows the saved or default tab. The toolbar switches
 * between settings and confirm/cancel through setEditMode, driven by broadcasts and by the two
 * toolbar buttons.
 */
package me.selledex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.fragments.maintab.FriendListFragmentShell;
import me.selledex.fragments.maintab.GameTabFragmentShell;
import me.selledex.fragments.maintab.ProfileFragmentShell;

/**
 * The lobby: the game, friend and profile pages under a toolbar with the settings button, and a
 * tab bar. The profile page's edit mode turns the toolbar into confirm and cancel.
 */
public class MainTabFragment extends BaseFragment {
    public static final String TAG = "MainTabFragment";
    /**
     * Bundle key under which the selected tab position survives recreation of the fragment.
     */
    private static final String KEY_TAB = "tab";

    /**
     * The three arrays must keep the same length and order; index 0, the games page, is the tab
     * shown when nothing is saved, because mTab starts at 0.
     */
    private static final int[] PAGE_IDS = {R.id.main_tab_page_games, R.id.main_tab_page_friends, R.id.main_tab_page_profile};
    private static final int[] PAGE_NAMES = {R.string.main_tab_games, R.string.main_tab_friends, R.string.main_tab_profile};
    private static final String[] PAGE_TAGS = {GameTabFragmentShell.TAG, FriendListFragmentShell.TAG, ProfileFragmentShell.TAG};

    /**
     * Both arrays are sized from PAGE_IDS, so one loop index covers a page frame and its tab
     * button.
     */
    private final FrameLayout[] mPages = new FrameLayout[PAGE_IDS.length];
    private final Button[] mTabs = new Button[PAGE_IDS.length];
    private Button mSettings, mConfirm, mCancel;
    private int mTab;

    public static MainTabFragment newInstance() {
        return new MainTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A clickable root consumes touches on its empty areas, so they do not fall through to
        // views drawn below this fragment.
        root.setBackgroundColor(getResources().getColor(android.R.color.white));
        root.setClickable(true);

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.app_name);
        title.setTextSize(20);
        title.setPadding(32, 0, 0, 0);
        // The title gets zero width and weight 1, so it takes all spare width and pushes the
        // buttons to the right end.
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mCancel = addButton(toolbar, R.string.cancel, 0);
        mConfirm = addButton(toolbar, R.string.confirm, 0);
        mSettings = addButton(toolbar, R.string.setting_title, 0);
        root.addView(toolbar);

        FrameLayout content = new FrameLayout(context);
        for (int i = 0; i < PAGE_IDS.length; i++) {
            mPages[i] = new FrameLayout(context);
            // Each frame gets its fixed id before the child transaction in onActivityCreated adds
            // a fragment into the container with that id.
            mPages[i].setId(PAGE_IDS[i]);
            content.addView(mPages[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Height 0 with weight 1 makes the pages fill the space left between the toolbar and the
        // tab bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout tabBar = new LinearLayout(context);
        for (int i = 0; i < PAGE_IDS.length; i++) {
            // Text 0 leaves the button unlabelled until onActivityCreated; weight 1 gives every
            // tab an equal share of the width.
            mTabs[i] = addButton(tabBar, 0, 1);
        }
        root.addView(tabBar);

        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.ActivateSettingsAction.getIntent());
                startFragment(SettingFragment.TAG, SettingFragment.newInstance(), true, R.anim.slide_in_right, R.anim.slide_out_right_short);
            }
        });
        mConfirm.setOnClickListener(new ToolbarConfirmation(true));
        mCancel.setOnClickListener(new ToolbarConfirmation(false));
        // A new view starts outside edit mode, with only the settings button showing.
        setEditMode(false);
        return root;
    }

    /**
     * Text 0 means no label. A positive weight sets width 0 so the weight alone splits the row;
     * for example, weight 1 gives three tabs a third each, while weight 0 wraps the content.
     */
    private Button addButton(LinearLayout parent, int text, float weight) {
        Button button = new Button(parent.getContext());
        if (text != 0) {
            button.setText(text);
        }
        parent.addView(button, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return button;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the child fragment manager restores the three page fragments itself, so
        // adding them again would stack duplicates into the same frames.
        if (savedInstanceState == null) {
            mChildFragmentManager.beginTransaction()
                    .add(PAGE_IDS[0], GameTabFragmentShell.newInstance(), PAGE_TAGS[0])
                    .add(PAGE_IDS[1], FriendListFragmentShell.newInstance(), PAGE_TAGS[1])
                    .add(PAGE_IDS[2], ProfileFragmentShell.newInstance(), PAGE_TAGS[2])
                    .commit();
        } else {
            mTab = savedInstanceState.getInt(KEY_TAB);
        }
        for (int i = 0; i < PAGE_IDS.length; i++) {
            final int position = i;
            mTabs[i].setText(PAGE_NAMES[i]);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
        }
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as this
        // view.
        LocalBroadcasts.getInstance().register(mContext, mEditMode);
        // Applies visibility and sends the tab broadcasts for the restored or default tab.
        selectTab(mTab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, mTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcasts.getInstance().unregister(mContext, mEditMode);
    }

    /**
     * Position must be a valid index, because PAGE_TAGS[position] is read. For example, position 1
     * shows the friends page, hides the other two and disables only tab 1, so tapping the current
     * tab again does nothing.
     */
    public void selectTab(int position) {
        mTab = position;
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
            mTabs[i].setEnabled(i != position);
        }
        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.TabChangedAction.getIntent(position));
        // The profile page loads its screen only when it is first shown.
        if (PAGE_TAGS[position].equals(ProfileFragmentShell.TAG)) {
            LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.LoadProfileAction.getIntent());
        }
    }

    /**
     * The settings button and the confirm/cancel pair are never shown together.
     */
    private void setEditMode(boolean enable) {
        mSettings.setVisibility(enable ? View.GONE : View.VISIBLE);
        mConfirm.setVisibility(enable ? View.VISIBLE : View.GONE);
        mCancel.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private LocalBroadcasts.ToolbarEditModeAction mEditMode = new LocalBroadcasts.ToolbarEditModeAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setEditMode(isEnable(intent));
        }
    };

    /**
     * One listener class serves both buttons; the flag records which button it is, and edit mode
     * is left before the answer is broadcast.
     */
    private class ToolbarConfirmation implements View.OnClickListener {
        private final boolean mConfirmed;

        ToolbarConfirmation(boolean confirmed) {
            mConfirmed = confirmed;
        }

        @Override
        public void onClick(View v) {
            setEditMode(false);
            LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.ToolbarConfirmationAction.getIntent(mConfirmed));
        }
    }

    @Override
    public boolean backKeyPressed() {
        return safeBackPressed();
    }
}
