package me.selledex.mvp;

/**
 * A view driven by a presenter. onViewInit is called by the presenter right after attachView.
 */
public interface BaseView {
    /**
     * Called once for each attachView that passes this view.
     */
    void onViewInit();
}
