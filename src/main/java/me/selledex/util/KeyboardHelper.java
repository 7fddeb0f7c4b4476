package me.selledex.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class KeyboardHelper {

    public static void setSoftInputVisible(Context context, View view, boolean visible) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service or no view, nothing happens.
        if (imm == null || view == null) {
            return;
        }
        if (visible) {
            // Focus first, because the keyboard is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Goes by the window token, so a view not attached to a window hides nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
