/*
 * Hosts ShopToolsFragment in an otherwise empty layout by committing it into the shell_root
 * container with fade animations.
 */
package me.selledex.fragments.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;

public class ShopToolsFragmentShell extends BaseFragment {
    public static final String TAG = "ShopToolsFragmentShell";

    private View mRootView;

    public static ShopToolsFragmentShell newInstance() {
        return new ShopToolsFragmentShell();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_empty_shell, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When state is being restored the framework re-adds the earlier child, so committing
        // again would stack a second copy.
        if (null == savedInstanceState) {
            safeCommit(R.id.shell_root, ShopToolsFragment.newInstance(), R.anim.fade_in_long, R.anim.fade_out);
        }
    }
}
