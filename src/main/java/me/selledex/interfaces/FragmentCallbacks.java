package me.selledex.interfaces;

/**
 * A screen shown as a page of the main tabs.
 */
public interface FragmentCallbacks {

    /**
     * Tab id, plus resource ids for the tab's name and icon.
     */
    int getTabId();

    int getTabNameResource();

    int getTabIconResource();

    /**
     * tag names the screen to close.
     */
    void closeFragment(String tag);
}
