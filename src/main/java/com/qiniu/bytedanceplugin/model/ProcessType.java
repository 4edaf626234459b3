package com.qiniu.bytedanceplugin.model;

/**
 * Orientation steps applied to a frame before its effects are drawn.
 */
public enum ProcessType {
    ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270, FLIP_HORIZONTAL, FLIP_VERTICAL
}
