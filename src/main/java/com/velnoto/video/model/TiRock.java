package com.velnoto.video.model;

import android.content.Context;

import com.velnoto.video.R;

import cn.tillusory.sdk.bean.TiRockEnum;

/**
 * The effects of the effect tab, in the order of its list: the renderer's rock effect, a label and
 * an icon; one is chosen at a time.
 */
public enum TiRock {
    NO_ROCK(TiRockEnum.NO_ROCK, R.string.ti_rock_none, R.drawable.ic_ti_rock_none),
    SHAKE_ROCK(TiRockEnum.SHAKE_ROCK, R.string.ti_rock_shake, R.drawable.ic_ti_rock_shake),
    FLASH_ROCK(TiRockEnum.FLASH_ROCK, R.string.ti_rock_flash, R.drawable.ic_ti_rock_flash),
    GHOST_ROCK(TiRockEnum.GHOST_ROCK, R.string.ti_rock_ghost, R.drawable.ic_ti_rock_ghost);

    private final TiRockEnum rockEnum;
    private final int stringId;
    private final int imageId;
    /**
     * The flag is shared process-wide like the enum constant itself. Nothing here clears the
     * others; the caller keeps one selected.
     */
    private boolean selected;

    TiRock(TiRockEnum rockEnum, int stringId, int imageId) {
        this.rockEnum = rockEnum;
        this.stringId = stringId;
        this.imageId = imageId;
    }

    public TiRockEnum getRockEnum() {
        return rockEnum;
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
