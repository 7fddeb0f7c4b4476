package me.selledex.controller;

import android.content.Intent;

/**
 * A screen on a FragmentController's stack: it gets the first chance at activity results and at
 * the back key.
 */
public interface ControllableFragment {

    /**
     * True when the screen handled the result, so it goes no further.
     */
    boolean onFragmentResult(int requestCode, int resultCode, Intent data);

    /**
     * True when the screen used the back key.
     */
    boolean backKeyPressed();
}
