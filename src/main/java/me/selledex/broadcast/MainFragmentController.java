/*
 * Drives fragment navigation inside one activity's container, keeping the FragmentManager back
 * stack in step with a few named screens. showFragment first decides by tag how much of the stack
 * to clear. It then adds or replaces the fragment in one transaction under that tag. closeFragment
 * and backKeyPressed pop the top entry, or finish the activity when at most one entry is left.
 * getTopFragment finds the visible screen by using the top back-stack entry's name as a fragment
 * tag, which works because showFragment uses the same string for both. The activity is held
 * weakly, and the show and close calls first check that it is still present and active.
 */
package me.selledex.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.selledex.activities.BaseActivity;
import me.selledex.controller.ControllableFragment;
import me.selledex.controller.FragmentController;
import me.selledex.fragments.MainTabFragment;
import me.selledex.util.Logger;

public class MainFragmentController implements FragmentController {

	private static final String TAG = "MainFragmentController";

	/**
	 * Tags compare case-insensitively, so "mainTabFragment" is routed the same as
	 * "MainTabFragment".
	 */
	private static final boolean isWelcomeFragment(String tag) {
		return "WelcomeFragment".equalsIgnoreCase(tag);
	}

	private static final boolean isMainTabFragment(String tag) {
		return "MainTabFragment".equalsIgnoreCase(tag);
	}

	private static final boolean isConversationFragment(String tag) {
		return "FirebaseConversationFragment".equalsIgnoreCase(tag) || "RlmConversationFragment".equalsIgnoreCase(tag);
	}

	private static final String getMainTabTag() {
		return "MainTabFragment";
	}

	/**
	 * Held weakly so the controller does not keep a destroyed activity in memory; every use
	 * re-reads it and may find null.
	 */
	private WeakReference<Activity> activityRef;
	private FragmentManager fragmentManager;
	private int containerId;

	/**
	 * One-shot animation pair set by setFragmentAnimations and cleared by the next transaction
	 * that applies it; 0 means none.
	 */
	private int enterAnim, exitAnim;
	/**
	 * Bundle handed to the new top fragment after closeFragment pops; onFragmentResult clears it
	 * once delivered.
	 */
	private Bundle resultData;
	private Handler handler;

	private boolean mainTabShown;

	public MainFragmentController(Activity activity, FragmentManager fm, int containerId) {
		activityRef = new WeakReference<>(activity);
		// Bound to the main looper, so work posted through getHandler runs on the UI thread,
		// whatever thread builds the controller.
		handler = new Handler(Looper.getMainLooper());
		fragmentManager = fm;
		this.containerId = containerId;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * The activity must be a BaseActivity. This returns false once the activity is collected or
	 * reports itself inactive, and the show and close calls then do nothing.
	 */
	private boolean isActivityAvailable() {
		Activity activity = activityRef.get();

		return activity != null && true == ((BaseActivity) activity).isActive();
	}

	@Override
	public void showMainTab() {
		if (false == isActivityAvailable()) {
			return;
		}
		// Goes through the main-tab routing of showFragment: if a main tab is already on the
		// stack, everything above it is popped and no new one is added.
		showFragment("MainTabFragment", MainTabFragment.newInstance());
		mainTabShown = true;
	}

	@Override
	public void showFragment(String tag, Fragment fragment) {
		if (false == isActivityAvailable()) {
			return;
		}
		Logger.trace(TAG, "startFragment", tag);

		showFragment(tag, fragment, true);
	}

	@Override
	public void showFragment(String tag, Fragment fragment, boolean addToBackStack) {
		if (false == isActivityAvailable()) {
			return;
		}
		// Routing by tag. Welcome pops every entry. Main tab pops all other entries and returns
		// early if a main tab entry was found, so the existing tab is reused. A conversation pops
		// everything except the main tab before being added. Any other tag is pushed on top
		// without clearing.
		if (true == isWelcomeFragment(tag)) {
			closeAllFragments(null);
		} else if (true == isMainTabFragment(tag)) {
			if (true == closeAllFragments(getMainTabTag())) {
				return;
			}
		} else if (true == isConversationFragment(tag)) {
			closeAllFragments(getMainTabTag());
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The back-stack entry name equals the fragment tag used below; getTopFragment relies on
		// this to find the fragment.
		if (true == addToBackStack) {
			ft.addToBackStack(tag);
		}
		int containerId = this.containerId;
		int enterAnim = this.enterAnim;
		// Animations apply only when both ids are nonzero, and are then reset so the next
		// transaction runs without them. If only one id is set, both stay stored and unused.
		if (0 != enterAnim) {
			int exitAnim = this.exitAnim;
			if (0 != exitAnim) {
				ft.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
				this.enterAnim = this.exitAnim = 0;
			}
		}
		// Adding keeps the fragment below alive for popping back to it; without the back stack,
		// the container's content is replaced.
		if (true == addToBackStack) {
			ft.add(containerId, fragment, tag);
		} else {
			ft.replace(containerId, fragment, tag);
		}
		// State loss is allowed, so a commit after onSaveInstanceState does not throw for that
		// reason; any exception that does occur is dropped.
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	public void setFragmentAnimations(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	@Override
	public void closeFragment(String tag) {
		if (false == isActivityAvailable()) {
			return;
		}
		// The tag is only logged: closeFragment always acts on the top back-stack entry, whatever
		// tag is passed.
		Logger.trace(TAG, "closeFragment", tag);
		Activity activity = activityRef.get();
		hideKeyboard(activity);
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		Logger.trace(TAG, "closeFragment", backStackEntryCount);
		boolean pop = false;
		// With one entry or none, the activity is finished instead of popping. Example: stack
		// [MainTab, Chat] pops Chat; stack [MainTab] finishes the activity.
		if (1 < backStackEntryCount) {
			try {
				fragmentManager.popBackStackImmediate();
				pop = true;
			} catch (Exception e) {
				Logger.trace(TAG, "closeFragment", e);
			}
		}
		if (true == pop) {
			// The pending result goes to the new top fragment, with the request code saved in the
			// bundle (-1 if missing) and result code 0.
			if (null != resultData) {
				Intent result = new Intent();
				result.putExtra("key_result_data", resultData);
				onFragmentResult(resultData.getInt("key_request_code", -1), 0, result);
			}
		} else {
			activity.finish();
		}
	}

	/**
	 * Returns whether an entry named tagFilterOut was found; with null, every entry is popped.
	 */
	public boolean closeAllFragments(String tagFilterOut) {
		if (false == isActivityAvailable()) {
			return false;
		}
		Activity activity = activityRef.get();
		Logger.trace(TAG, "closeAllFragment", tagFilterOut);
		hideKeyboard(activity);
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		List<String> fragmentTags = new ArrayList<>();
		boolean filterFound = false;
		// Walks from top to bottom collecting the names to pop, so the pops happen top first.
		// Example: stack [MainTab, A, B] with filter MainTab collects [B, A], pops B then A, and
		// returns true.
		for (int i = backStackEntryCount - 1; 0 <= i; --i) {
			String backStackEntryTag = fragmentManager.getBackStackEntryAt(i).getName();
			if (backStackEntryTag.equals(tagFilterOut)) {
				filterFound = true;
			} else {
				fragmentTags.add(backStackEntryTag);
			}
		}
		for (String tag : fragmentTags) {
			try {
				Logger.trace(TAG, "closeAllFragment pop", tag, "pop");
				// An inclusive pop removes the most recent entry with this name and everything
				// above it. A failure for one tag is logged, and the remaining tags are still
				// tried.
				fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} catch (Exception e) {
				Logger.trace(TAG, "closeAllFragment pop err", tag);
			}
		}
		return filterFound;
	}

	@Override
	public boolean onFragmentResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the top back-stack fragment; with an empty stack, nothing is
		// delivered and resultData is kept.
		ControllableFragment fragment = getTopFragment();
		if (null == fragment) {
			return false;
		}
		Logger.trace(TAG, "onFragmentResult", "onFragmentResult", fragment.getClass().getSimpleName());
		boolean handled = fragment.onFragmentResult(requestCode, resultCode, data);
		resultData = null;

		return handled;
	}

	@Override
	public boolean backKeyPressed() {
		ControllableFragment fragment = getTopFragment();
		if (null == fragment) {
			return false;
		}
		// The top fragment gets the key first. If it does not consume it, the top entry is closed,
		// which finishes the activity when it was the last one.
		if (true == fragment.backKeyPressed()) {
			return true;
		}
		Logger.trace(TAG, "backKeyPressed", "close fragment", resultData);
		closeFragment(fragment.getClass().getSimpleName());
		return true;
	}

	public ControllableFragment getTopFragment() {
		// Returns null on an empty stack, or when no fragment carries the top entry's name as its
		// tag. A found fragment must implement ControllableFragment, or the cast fails.
		int entryCount = fragmentManager.getBackStackEntryCount();
		if (0 >= entryCount) {
			Logger.trace(TAG, "getStackTopFragment", "empty stack...");
			return null;
		}
		FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(entryCount - 1);
		String tag = backStackEntry.getName();
		Logger.trace(TAG, "getStackTopFragment", tag, entryCount);
		ControllableFragment fragment = (ControllableFragment) fragmentManager.findFragmentByTag(tag);

		return fragment;
	}

	private static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
			view = new View(activity);
		}
		// Flag 0 hides the keyboard in every case, not only when it was opened implicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public FragmentController getController() {
		return this;
	}
}
