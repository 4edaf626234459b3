/*
 * Ties each filter choice to the renderer's filter value, a label string and an icon id; unlike
 * the mirror list, it hands back the raw icon id.
 */
package com.velnoto.video.model;

import android.content.Context;

import com.velnoto.video.R;

import cn.tillusory.sdk.bean.TiFilterEnum;

/**
 * The filters of the filter tab, in the order of its list: the renderer's filter, a label and an
 * icon; one is chosen at a time.
 */
public enum TiFilter {
    /**
     * Declaration order is the list order, starting with no filter.
     */
    NO_FILTER(TiFilterEnum.NO_FILTER, R.string.ti_filter_none, R.drawable.ic_ti_filter_none),
    WARM_FILTER(TiFilterEnum.WARM_FILTER, R.string.ti_filter_warm, R.drawable.ic_ti_filter_warm),
    COOL_FILTER(TiFilterEnum.COOL_FILTER, R.string.ti_filter_cool, R.drawable.ic_ti_filter_cool),
    FILM_FILTER(TiFilterEnum.FILM_FILTER, R.string.ti_filter_film, R.drawable.ic_ti_filter_film),
    MONO_FILTER(TiFilterEnum.MONO_FILTER, R.string.ti_filter_mono, R.drawable.ic_ti_filter_mono);

    private final TiFilterEnum filterEnum;
    private final int stringId;
    private final int imageId;
    /**
     * Shared with every user of the constant; setSelected does not clear the others, so the caller
     * keeps one chosen.
     */
    private boolean selected;

    TiFilter(TiFilterEnum filterEnum, int stringId, int imageId) {
        this.filterEnum = filterEnum;
        this.stringId = stringId;
        this.imageId = imageId;
    }

    public TiFilterEnum getFilterEnum() {
        return filterEnum;
    }

    public String getString(Context context) {
        return context.getString(stringId);
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
