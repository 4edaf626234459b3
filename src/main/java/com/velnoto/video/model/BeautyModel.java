/*
 * Holds one beauty option; its label text is fixed at construction, while its icon, chosen flag
 * and value can be changed.
 */
package com.velnoto.video.model;

/**
 * One beauty option of the beauty tab: its label, icon, whether it is chosen, and its value.
 */
public class BeautyModel {
    /**
     * Holds the label as text, not as a resource id.
     */
    private String stringId;
    private int imageId;
    private boolean selected;
    /**
     * The option's current value as an int, changed through setParams.
     */
    private int params;

    public BeautyModel(String stringId, int imageId, boolean selected, int params) {
        this.stringId = stringId;
        this.imageId = imageId;
        this.selected = selected;
        this.params = params;
    }

    public String getStringId() {
        return stringId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getParams() {
        return params;
    }

    public void setParams(int params) {
        this.params = params;
    }
}
