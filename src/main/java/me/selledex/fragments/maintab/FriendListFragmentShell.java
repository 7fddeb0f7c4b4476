/*
 * Placeholder that inflates an empty layout and commits a FriendListFragment into its own root
 * view after a delay of 1200 ms. Loading is requested on a fresh start and on every resume;
 * mInitialized, saved across state restore, keeps the commit from happening twice. If a commit
 * fails, the flag stays false and the next resume tries again.
 */
package me.selledex.fragments.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;

public class FriendListFragmentShell extends BaseFragment {

    public static final String TAG = "FriendListFragmentShell";
    private static final String KEY_INITIALIZED = "key_initialized";
    private View mRootView;
    private boolean mInitialized;

    public static FriendListFragmentShell newInstance() {
        return new FriendListFragmentShell();
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_empty_shell, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == savedInstanceState) {
            loadFriendListFragment();
        } else {
            // On restore, only the saved flag is read, and onResume asks for loading again if the
            // flag is false.
            mInitialized = savedInstanceState.getBoolean(KEY_INITIALIZED, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_INITIALIZED, mInitialized);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFriendListFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadFriendListFragment() {
        // Checked before posting so that resumes after a successful commit queue nothing.
        if (true == mInitialized) return;
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both onActivityCreated and onResume can post a run before either fires, so the
                // flag is checked again when the run executes.
                if (true == mInitialized || null == mRootView) return;
                // Stores whether safeCommit succeeded; false leaves the retry to the next
                // onResume.
                mInitialized = safeCommit(mRootView.getId(), FriendListFragment.newInstance(null));
                Logger.trace(TAG, "loadFriendListFragment", mInitialized);
            }
        }, 1200L);
    }
}
