/*
 * Empty placeholder that commits GameTabFragment into its own root view right away on a fresh
 * start, with no delay. onResume retries while no commit has succeeded, and the success flag is
 * saved so a restored shell does not commit a second copy.
 */
package me.selledex.fragments.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;

public class GameTabFragmentShell extends BaseFragment {

    public static final String TAG = "GameTabFragmentShell";
    private static final String KEY_INITIALIZED = "key_initialized";
    private View mRootView;
    private boolean mInitialized;

    public static GameTabFragmentShell newInstance() {
        return new GameTabFragmentShell();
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
            // Stores whether safeCommit succeeded, so a failure here is retried in onResume.
            mInitialized = safeCommit(mRootView.getId(), GameTabFragment.newInstance());
        } else {
            // On restore, no commit happens here, and only the saved flag decides whether onResume
            // commits.
            mInitialized = savedInstanceState.getBoolean(KEY_INITIALIZED, false);
        }
        Logger.trace(TAG, "onActivityCreated", mInitialized);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_INITIALIZED, mInitialized);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a commit that failed earlier is retried until it succeeds.
        if (!mInitialized) {
            Logger.trace(TAG, "onResume", "resume commit");
            mInitialized = safeCommit(mRootView.getId(), GameTabFragment.newInstance());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
