package me.selledex.interfaces;

import me.selledex.controller.ControllableFragment;

/**
 * A screen on a stack, a child one included.
 */
public interface StackFragment extends ControllableFragment {
}
