/*
 * Holds an empty shell layout until a LoadProfileAction broadcast arrives, then passes its root
 * view's id and a new ProfileFragment to safeCommit. The mIsLoaded flag lets that happen once per
 * instance and is carried through saved state. The receiver is registered in onActivityCreated and
 * unregistered in onDestroyView, so broadcasts count only while the view exists.
 */
package me.selledex.fragments.maintab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.fragments.BaseFragment;

public class ProfileFragmentShell extends BaseFragment {

    public static final String TAG = "ProfileFragmentShell";
    private static final String KEY_STATE_LOADED = "loaded";

    private boolean mIsLoaded;
    private View mRootView;

    public static ProfileFragmentShell newInstance() {
        ProfileFragmentShell shell = new ProfileFragmentShell();
        return shell;
    }

    @Override
    public int getTabId() {
        // The id comes from the hash of the constant TAG, so every instance of this class reports
        // the same tab id.
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup inflater_stage, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_empty_shell, inflater_stage, false);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(KEY_STATE_LOADED, mIsLoaded);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The flag is restored before the receiver is registered, so a shell that had already
            // loaded ignores later broadcasts.
            mIsLoaded = savedInstanceState.getBoolean(KEY_STATE_LOADED, false);
        }

        LocalBroadcasts.getInstance().register(mContext, mlbcSyncLazyLoad);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcasts.getInstance().unregister(mContext, mlbcSyncLazyLoad);
    }

    // Loads the real profile fragment into this shell the first time it is requested
    private LocalBroadcasts.LoadProfileAction mlbcSyncLazyLoad
            = new LocalBroadcasts.LoadProfileAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsLoaded)
                return;

            safeCommit(mRootView.getId(), ProfileFragment.newInstance(null));
            // The flag is set after the commit call, so any later broadcast returns at the guard
            // above.
            mIsLoaded = true;
        }
    };
}
