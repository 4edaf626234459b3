// Stand-in for the Tillusory beauty SDK (TiSDK: a face-tracking renderer with native code and an
// online licence, not served).
// The renderer keeps the beauty values, filter, sticker, rock and distortion effects it is given
// (readable through its getters) and passes frames through unchanged.
package cn.tillusory.sdk;

import cn.tillusory.sdk.bean.TiDistortionEnum;
import cn.tillusory.sdk.bean.TiFilterEnum;
import cn.tillusory.sdk.bean.TiRockEnum;
import cn.tillusory.sdk.bean.TiRotation;

public class TiSDKManager {

    private static final TiSDKManager sInstance = new TiSDKManager();

    private boolean renderEnabled;
    private boolean beautyEnabled;
    private int skinBlemishRemoval;
    private int skinWhitening;
    private int skinSaturation;
    private int skinTenderness;
    private int chinSlimming;
    private TiFilterEnum filter = TiFilterEnum.NO_FILTER;
    private int filterValue;
    private String sticker = "";
    private TiRockEnum rock = TiRockEnum.NO_ROCK;
    private TiDistortionEnum distortion = TiDistortionEnum.NO_DISTORTION;
    private int frames;

    public static TiSDKManager getInstance() {
        return sInstance;
    }

    public void renderEnable(boolean enable) {
        renderEnabled = enable;
    }

    public void setBeautyEnable(boolean enable) {
        beautyEnabled = enable;
    }

    public void setSkinBlemishRemoval(int value) {
        skinBlemishRemoval = value;
    }

    public void setSkinWhitening(int value) {
        skinWhitening = value;
    }

    public void setSkinSaturation(int value) {
        skinSaturation = value;
    }

    public void setSkinTenderness(int value) {
        skinTenderness = value;
    }

    public void setChinSlimming(int value) {
        chinSlimming = value;
    }

    public void setFilterEnum(TiFilterEnum filter, int value) {
        this.filter = filter;
        filterValue = value;
    }

    public void setSticker(String name) {
        sticker = name == null ? "" : name;
    }

    public void setRockEnum(TiRockEnum rock) {
        this.rock = rock;
    }

    public void setDistortionEnum(TiDistortionEnum distortion) {
        this.distortion = distortion;
    }

    /** Draws the effects on the frame: here the frame passes through as it is. */
    public int renderTexture2D(int texture, int width, int height, TiRotation rotation, boolean mirror) {
        frames++;
        return texture;
    }

    /** Releases the GPU resources of the renderer; the effect values are kept. */
    public void destroy() {
    }

    /** The values of skin blemish removal, whitening, saturation, tenderness and chin slimming. */
    public int[] getBeautyValues() {
        return new int[]{skinBlemishRemoval, skinWhitening, skinSaturation, skinTenderness, chinSlimming};
    }

    public TiFilterEnum getFilterEnum() {
        return filter;
    }

    public String getSticker() {
        return sticker;
    }

    public TiRockEnum getRockEnum() {
        return rock;
    }

    public TiDistortionEnum getDistortionEnum() {
        return distortion;
    }

    public int getRenderedFrames() {
        return frames;
    }
}
