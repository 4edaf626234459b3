/*
 * Ties each distorting-mirror choice to the renderer's distortion value, a string resource and a
 * drawable resource, and resolves the label and icon from a Context on demand.
 */
package com.velnoto.video.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.velnoto.video.R;

import cn.tillusory.sdk.bean.TiDistortionEnum;

/**
 * The distorting mirrors of the mirror tab, in the order of its list: the renderer's distortion,
 * a label and an icon; one is chosen at a time.
 */
public enum TiDistortion {
    /**
     * Declaration order is the list order, with the no-distortion entry first.
     */
    NO_DISTORTION(TiDistortionEnum.NO_DISTORTION, R.string.ti_distortion_none, R.drawable.bg_none_selecred),
    BIG_HEAD_DISTORTION(TiDistortionEnum.BIG_HEAD_DISTORTION, R.string.ti_distortion_big_head, R.drawable.ic_ti_distortion_big_head),
    PEAR_FACE_DISTORTION(TiDistortionEnum.PEAR_FACE_DISTORTION, R.string.ti_distortion_pear_face, R.drawable.ic_ti_distortion_pear_face),
    SLIM_FACE_DISTORTION(TiDistortionEnum.SLIM_FACE_DISTORTION, R.string.ti_distortion_slim_face, R.drawable.ic_ti_distortion_slim_face);

    private final TiDistortionEnum distortionEnum;
    private final int stringId;
    private final int imageId;
    /**
     * Enum constants are single shared instances, so this flag is the same wherever the constant
     * is used; setSelected changes only this constant, so keeping one chosen is up to the caller.
     */
    private boolean selected;

    TiDistortion(TiDistortionEnum distortionEnum, int stringId, int imageId) {
        this.distortionEnum = distortionEnum;
        this.stringId = stringId;
        this.imageId = imageId;
    }

    public TiDistortionEnum getDistortionEnum() {
        return distortionEnum;
    }

    public String getString(Context context) {
        // Resolved at each call, so it follows the Context's current language.
        return context.getString(stringId);
    }

    public Drawable getImageDrawable(Context context) {
        // Builds the drawable through ContextCompat from the stored id.
        return ContextCompat.getDrawable(context, imageId);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
