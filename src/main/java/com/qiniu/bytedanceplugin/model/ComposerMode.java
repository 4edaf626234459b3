package com.qiniu.bytedanceplugin.model;

/**
 * How composer nodes combine with a sticker: exclusive of it, or shared with it.
 */
public enum ComposerMode {
    /**
     * The int values 0 and 1 are fixed in the constructors, so reordering the constants does not
     * change them.
     */
    EXCLUSIVE(0), SHARED(1);

    private final int value;

    ComposerMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
