/*
 * Base for the app's fragments: it records tab name and icon resources, creates an ImageLoader in
 * onCreate, and registers a popup identifier with App from onCreate until onDestroyView when a
 * subclass supplies one. Navigation requests go to the hosting activity when it implements
 * FragmentHost. Child-fragment transactions go through FragmentHelper only while the host
 * BaseActivity reports itself active. A sleep flag set by onAsleep makes the next onResume call
 * onAwake with the same extra-state bundle.
 */
package me.selledex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import me.selledex.App;
import me.selledex.activities.BaseActivity;
import me.selledex.broadcast.MainFragmentController;
import me.selledex.interfaces.StackFragment;
import me.selledex.interfaces.FragmentHost;
import me.selledex.interfaces.FragmentCallbacks;
import me.selledex.util.ImageLoader;
import me.selledex.util.FragmentHelper;

public abstract class BaseFragment extends Fragment implements StackFragment, FragmentCallbacks {

    private static final String TAG = "BaseFragment";

    protected Context mContext;
    protected FragmentManager mChildFragmentManager;
    private int mTabNameResource;
    private int mTabIconResource;
    private ImageLoader mImageLoader;
    /**
     * Passed to onAsleep and later to onAwake, so a subclass can store state in one call and read
     * it in the other; it is created once per instance.
     */
    private Bundle mExtraState = new Bundle();
    /**
     * Set by onAsleep and cleared by onAwake and onDestroyView; onResume checks it. Subclasses
     * that override onAwake or onAsleep must call super, or the flag is never updated.
     */
    private boolean mIsAsleep;

    /**
     * Returns this so tab fragments can be configured in a chain; the two ids come back unchanged
     * from getTabNameResource and getTabIconResource.
     */
    public final BaseFragment setTabInfo(final int nameResource, final int iconResource) {
        this.mTabNameResource = nameResource;
        this.mTabIconResource = iconResource;
        return this;
    }

    /**
     * Null until onCreate has run.
     */
    protected final ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mChildFragmentManager = getChildFragmentManager();
    }

    @Override
    public int getTabNameResource() {
        return mTabNameResource;
    }

    @Override
    public int getTabIconResource() {
        return mTabIconResource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mImageLoader = new ImageLoader(this);
        // Registration happens only for a non-empty identifier, and onDestroyView unregisters
        // under the same check, so getPopupIdentifier must return the same value at both points.
        if (!TextUtils.isEmpty(getPopupIdentifier())) {
            App.getInstance().registerPopup(getPopupIdentifier());
        }
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set each time the activity is created, so the window resizes when the soft keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void onAwake(Bundle extra) {
        mIsAsleep = false;
    }

    protected void onAsleep(Bundle inout) {
        mIsAsleep = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that was put to sleep gets onAwake; an ordinary resume does nothing
        // extra.
        if (mIsAsleep) {
            onAwake(mExtraState);
        }
    }

    @Override
    public void onDestroyView() { 
        super.onDestroyView();
        if (!TextUtils.isEmpty(getPopupIdentifier())) {
            App.getInstance().unregisterPopup(getPopupIdentifier());
        }
        // Reset so that a later onResume on a recreated view does not call onAwake with old state.
        mIsAsleep = false;
    }

    @Override
    public boolean onFragmentResult(final int code, final int resultCode, final Intent data) {
        return false;
    }

    /**
     * Returns null when the fragment is detached or the activity does not implement FragmentHost;
     * the start and close methods then do nothing.
     */
    protected final FragmentHost getFragmentHost() {
        FragmentHost hostFragment = null;
        final FragmentActivity activity = getActivity();
        if (activity instanceof FragmentHost) {
            hostFragment = (FragmentHost)activity;
        }

        return hostFragment;
    }

    public void startFragment(final String tag, final Fragment fragment) {
        final FragmentHost hostFragment = getFragmentHost();
        if (null != hostFragment) {
            hostFragment.showFragment(tag, fragment);
        }
    }

    protected void startFragment(final String tag, final Fragment fragment, final boolean forResult) {
        startFragment(tag, fragment, forResult, 0, 0);
    }

    protected void startFragment(final String tag, final Fragment fragment, final boolean forResult, final int enter, final int exit) {
        final FragmentHost hostFragment = getFragmentHost();
        if (null != hostFragment) {
            // Animations are set only when both ids are positive, so passing 0, 0 skips
            // setFragmentAnimations; on this path the host's controller must be a
            // MainFragmentController.
            if (enter > 0 && exit > 0) {
                MainFragmentController controller = (MainFragmentController) hostFragment.getController();
                controller.setFragmentAnimations(enter, exit);
            }
            hostFragment.showFragment(tag, fragment, forResult);
        }
    }

    @Override
    public void closeFragment(final String tag) {
        final FragmentHost hostFragment = getFragmentHost();
        if (null != hostFragment) {
            hostFragment.closeFragment(tag);
        }
    }

    /**
     * Each safeCommit overload returns false without touching the child manager when the host is
     * inactive; otherwise it returns FragmentHelper.safeCommit's result, with a null tag and 0, 0
     * animations when those are not given.
     */
    public final boolean safeCommit(final int containerId, final Fragment fragmentToShow) {
        if (!isHostActive()) {
            return false;
        }

        return FragmentHelper.safeCommit(getChildFragmentManager(), containerId, null, fragmentToShow, 0, 0);
    }

    public final boolean safeCommit(final int containerId, final Fragment fragmentToShow, final int in, final int out) {
        if (!isHostActive()) {
            // Only this overload also puts the fragment to sleep when the host is inactive, so the
            // next onResume calls onAwake with mExtraState.
            onAsleep(mExtraState);
            return false;
        }

        return FragmentHelper.safeCommit(getChildFragmentManager(), containerId, null, fragmentToShow, in, out);
    }

    public final boolean safeCommit(final int containerId, final String tag, final Fragment fragmentToShow) {
        if (!isHostActive()) {
            return false;
        }

        return FragmentHelper.safeCommit(getChildFragmentManager(), containerId, tag, fragmentToShow, 0, 0);
    }

    public final boolean safeCommit(final int containerId, final String tag, final Fragment fragmentToShow, final int in, final int out) {

        if (!isHostActive()) {
            return false;
        }

        return FragmentHelper.safeCommit(getChildFragmentManager(), containerId, tag, fragmentToShow, in, out);
    }

    public final void safeClose(final String tag) {
        if (!isHostActive()) {
            return;
        }

        FragmentHelper.safePopBackStack(getChildFragmentManager(), tag);
    }

    public final boolean safeBackPressed() {
        if (!isHostActive()) {
            return false;
        }

        return FragmentHelper.safeBackPressed(getChildFragmentManager());
    }

    protected final boolean isHostActive() {
        final FragmentActivity activity = getActivity();
        if (null == activity) {
            return false;
        }

        // A missing activity counts as inactive; any attached activity must be a BaseActivity, or
        // the cast throws.
        return ((BaseActivity)activity).isActive();
    }

    /**
     * Default: the back key is not consumed, so the host handles it.
     */
    @Override
    public boolean backKeyPressed() {
        return false;
    }

    /**
     * Default: -1 marks a fragment with no tab.
     */
    @Override
    public int getTabId() {
        return -1;
    }

    /**
     * A null identifier means no popup registration with App.
     */
    protected String getPopupIdentifier() {
        return null;
    }
}
