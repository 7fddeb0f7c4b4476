package me.selledex.interfaces;

import me.selledex.controller.FragmentController;

/**
 * The activity that hosts the screens.
 */
public interface FragmentHost extends FragmentController {
}
