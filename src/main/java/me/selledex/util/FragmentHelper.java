/*
 * Wraps FragmentManager calls so that a null manager or a thrown exception becomes a false return
 * value or a log entry rather than a crash. Transactions committed with a non-empty tag use that
 * tag both as the back-stack entry name and as the fragment tag. safeBackPressed depends on that
 * pairing to find the top fragment by its entry name and ask it, as a StackFragment, whether to
 * consume the back press.
 */
package me.selledex.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import me.selledex.interfaces.StackFragment;

/*
 * Fragment에서 사용하는 위험한 메소드를 대체하는 안전 Fragment
 */
public class FragmentHelper {

    static public boolean safeCommit(FragmentManager mgr, int layoutId, String tag, Fragment fragment, int enterAnim, int exitAnim) {
        boolean ret = true;
        if(mgr == null) {
            return false;
        }

        try {
            FragmentTransaction fragmentTransaction = mgr.beginTransaction();
            // Custom animations are applied only when both ids are non-zero. The same pair serves
            // both push and pop.
            if(enterAnim != 0 && exitAnim != 0) {
                fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
            }
            // A non-empty tag names both the back-stack entry and the fragment, which
            // safeBackPressed needs. With no tag, the replace is not added to the back stack.
            if(!TextUtils.isEmpty(tag)) {
                fragmentTransaction.addToBackStack(tag);
                fragmentTransaction.replace(layoutId, fragment, tag);
            } else {
                fragmentTransaction.replace(layoutId, fragment);
            }
            // commitAllowingStateLoss does not throw after onSaveInstanceState, but that
            // transaction can be lost on restore. The commit is asynchronous, so true means only
            // that it was scheduled.
            fragmentTransaction.commitAllowingStateLoss();
        } catch(Exception ex) {
            ret = false;
            Logger.trace("FragmentHelper", "safeCommit", ex);
        }

        return ret;
    }

    public static void safePopBackStack(FragmentManager mgr, String tag) {

        if(mgr == null) {
            return;
        }

        try {
            // Pops the entry named tag and every entry above it. The result is false when no entry
            // has that name.
            boolean result = mgr.popBackStackImmediate(tag, mgr.POP_BACK_STACK_INCLUSIVE);
            if(result) {
                Logger.trace("FragmentHelper", "safeClose", tag, result);
            }
        } catch (Exception ex) {
            Logger.debug("FragmentHelper", "safeClose", ex);
        }
    }

    /**
     * 백스택 맨 위 Fragment의 backKeyPressed를 호출하고,
     * false를 반환하면 그 Fragment를 pop한다.
     */
    static public boolean safeBackPressed(FragmentManager mgr) {
        if(mgr == null) {
            return false;
        }

        try {
            int index = mgr.getBackStackEntryCount();
            if(index <= 0) {
                return false;
            }
            Logger.trace("FragmentHelper", "safeBackPressed", index);
            // Only the top entry is ever examined, because every pass of the loop body returns or
            // breaks.
            for(int i = index - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry backEntry = mgr.getBackStackEntryAt(i);
                // A top fragment that is not a StackFragment throws ClassCastException. That
                // exception is logged, and the method still returns true.
                StackFragment f = (StackFragment) mgr.findFragmentByTag(backEntry.getName());
                // An entry added without a tag has a null name, so no fragment is found and the
                // back press is reported as unhandled.
                if(f == null) {
                    return false;
                }

                boolean ignore = f.backKeyPressed();
                Logger.trace("FragmentHelper", "safeBackPressed", backEntry.getName(), ignore);
                if(!ignore) {
                    mgr.popBackStackImmediate();
                }
                break;
            }
        } catch(Exception ex) {
            Logger.debug("FragmentHelper", "safeBackPressed", ex);
        }

        return true;
    }
}
