package com.yd.common.listener;

/**
 * Called once when a watched view is seen on screen.
 */
public interface VisibilityListener {
    /**
     * ViewVisibleHelper calls this when at least half the view is on screen.
     */
    void exposure();
}
