/*
 * Shows a theme activation popup with a sparkling background child fragment and a grant button.
 * Tapping the button broadcasts a request to open a game, with the game id chosen by the selected
 * region.
 */
package me.selledex.fragments.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.SharedPrefs;

public class ThemeActivateFragment extends BaseFragment {

    public static final String TAG = "ThemeActivateFragment";

    private View mRootView, mGrantRedeem;

    public ThemeActivateFragment() { /*EMPTY*/ }

    public static ThemeActivateFragment newInstance() {
        ThemeActivateFragment fragment = new ThemeActivateFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_theme_activate, container, false);
        mGrantRedeem = mRootView.findViewById(R.id.grant_action);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            // Added only on first creation. After recreation the fragment manager restores the
            // background child, and a second commit would stack another copy.
            safeCommit(R.id.fragment_bkg, SparklingBackgroundFragment.newInstance());
        }

        mGrantRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartGame();
            }
        });
    }

    private void onStartGame() {
        // A region value of "au" opens "campus_au". Any other value, including an unset one, opens
        // "campus".
        if ("au".equals(SharedPrefs.getRegionSelectable(mContext))) {
            LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.OpenGameAction.getIntent("campus_au"));
        }
        else {
            LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.OpenGameAction.getIntent("campus"));
        }
    }

    @Override
    protected String getPopupIdentifier() {
        // The popup identifier is the same string as TAG.
        return TAG;
    }
}
