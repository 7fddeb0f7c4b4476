package me.selledex.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Navigation over one stack of screens. The host activity implements it by handing every call to
 * its controller, which getController returns.
 */
public interface FragmentController {

    /**
     * MainActivity's version also starts the push-token sync, the mute list and the rule check.
     */
    void showMainTab();

    void showFragment(String tag, Fragment fragment);

    void showFragment(String tag, Fragment fragment, boolean addToBackStack);

    void closeFragment(String tag);

    boolean onFragmentResult(int requestCode, int resultCode, Intent data);

    boolean backKeyPressed();

    /**
     * MainActivity returns its MainFragmentController.
     */
    FragmentController getController();
}
