/*
 * Empty container page that holds ShopCreditFragment as a child, so the pager owns the shell while
 * the credit content is committed inside it with fade animations. The popup flag set through
 * excludeMoreCreditPopup is passed on to the child it creates.
 */
package me.selledex.fragments.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;

public class ShopCreditFragmentShell extends BaseFragment {

    public static final String TAG = "ShopCreditFragmentShell";

    private boolean mExcludeMoreCreditPopup;
    private View mRootView;

    public static ShopCreditFragmentShell newInstance() {
        return new ShopCreditFragmentShell();
    }

    /**
     * Chainable setter; call it before the shell is attached, because the flag is read when
     * onActivityCreated commits the child.
     */
    public ShopCreditFragmentShell excludeMoreCreditPopup() {
        mExcludeMoreCreditPopup = true;
        return this;
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_empty_shell, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child is committed only on first creation; after recreation the fragment manager
        // restores the existing child, so it is not committed again.
        if (savedInstanceState == null) {
            safeCommit(R.id.shell_root,
                mExcludeMoreCreditPopup ? ShopCreditFragment.newInstance()
                    .excludeMoreCreditPopup() :
                    ShopCreditFragment.newInstance(),
                R.anim.fade_in_long, R.anim.fade_out);
        }
    }
}
