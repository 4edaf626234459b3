package com.yd.base.widget;

/**
 * Renders a FlowView once it is seen.
 */
public interface RenderListener {
    /**
     * Rendering waits until the FlowView is seen on screen.
     */
    void render();
}
