/*
 * Wraps FragmentManager transactions so that fragment swaps and back-stack pops never throw to the
 * caller. safeCommit replaces whatever sits in a container, optionally under a back-stack name,
 * and safeClose later pops by that same name, so a fragment opened with a name can be closed with
 * it. A null manager makes both calls do nothing. IHelperBase declares instance-level overloads
 * that take no manager.
 */
package com.esafirm.imagepicker.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

public class FragmentHelper {

    private static final String TAG = "FragmentHelper";

    /**
     * Helper method to safely commit a fragment
     */
    public static boolean safeCommit(FragmentManager manager,
                                     int containerViewId,
                                     String name,
                                     Fragment fragment,
                                     int enterAnim,
                                     int exitAnim) {

        boolean committed = false;

        if (manager == null) {
            return committed;
        }

        try {
            FragmentTransaction transaction = manager.beginTransaction();

            // Animations are applied only when both ids are nonzero, and the same pair is reused
            // for pop enter and pop exit, so going back plays them again.
            if (enterAnim != 0 && exitAnim != 0) {
                transaction.setCustomAnimations(enterAnim,
                        exitAnim,
                        enterAnim,
                        exitAnim);
            }

            // Only a named transaction goes on the back stack, and the name also becomes the
            // fragment tag, which is what safeClose matches.
            if (!TextUtils.isEmpty(name)) {
                transaction.addToBackStack(name);
                transaction.replace(containerViewId, fragment, name);
            } else {
                transaction.replace(containerViewId, fragment);
            }

            // This commits even after the host saved its state, so no IllegalStateException is
            // raised here; the replace is only scheduled, so true means queued, not done.
            transaction.commitAllowingStateLoss();
            committed = true;
        } catch (Exception e) {
            // failures are ignored; the caller only sees the result flag
        }

        return committed;
    }

    /**
     * Helper method to close a fragment
     */
    public static void safeClose(FragmentManager manager, String name) {
        if (manager == null) {
            return;
        }

        try {
            // Runs synchronously and pops every entry above the named one plus the named entry
            // itself.
            manager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            // failures are ignored
        }
    }


    public interface IHelperBase {
        boolean safeCommit(int containerViewId, Fragment fragment);

        boolean safeCommit(int containerViewId, Fragment fragment, int enterAnim, int exitAnim);

        boolean safeCommit(int containerViewId, String name, Fragment fragment);

        boolean safeCommit(int containerViewId, String name, Fragment fragment, int enterAnim, int exitAnim);

        void safeClose(String name);

        boolean safeBackPressed();
    }
}
