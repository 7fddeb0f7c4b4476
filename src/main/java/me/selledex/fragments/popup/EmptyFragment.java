/*
 * Inflates an empty shell layout and returns it; it has no state, arguments or click handling.
 */
package me.selledex.fragments.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;

public class EmptyFragment extends BaseFragment {

    public static final String TAG = "EmptyFragment";

    private View mRootView;

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves attaching the view to the fragment framework.
        mRootView = inflater.inflate(R.layout.fragment_empty_shell, container, false);
        return mRootView;
    }
}
