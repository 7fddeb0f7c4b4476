package me.selledex.fragments.messagecomposer;

/**
 * A interface class for composer tool
 */

public interface IComposerTool {
    /**
     * Returns whether the tool handled the back key.
     */
    boolean backKeyPressed();
    boolean isOpen();
    void send();
}
