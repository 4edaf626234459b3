/*
 * Wraps one or two EffectProcessor instances for a camera or editing pipeline: a preview processor
 * always, plus a saving processor only in edit mode. Static methods point EffectResources at a
 * resource directory and return its filter, composer, sticker and makeup lists. Instance setters
 * send each effect change to both processors so saved frames get the same effects as the preview.
 * init sets the resource path and initializes both processors, and destroy releases them.
 */
package com.qiniu.bytedanceplugin;

import android.content.Context;

import com.qiniu.bytedanceplugin.render.EffectProcessor;
import com.qiniu.bytedanceplugin.model.ComposerMode;
import com.qiniu.bytedanceplugin.model.ComposerModel;
import com.qiniu.bytedanceplugin.model.ComposerType;
import com.qiniu.bytedanceplugin.model.FilterModel;
import com.qiniu.bytedanceplugin.model.MakeupModel;
import com.qiniu.bytedanceplugin.model.ProcessType;
import com.qiniu.bytedanceplugin.model.StickerModel;
import com.qiniu.bytedanceplugin.utils.EffectResources;
import com.qiniu.bytedanceplugin.utils.Logger;

import java.util.Arrays;
import java.util.List;

public class ByteDancePlugin {
    public static final String TAG = "ByteDancePlugin";

    /**
     * Only edit creates the saving processor; record leaves it null.
     */
    public enum PluginType {
        record,
        edit,
    }

    /**
     * Assigned in the constructor and never reassigned, so it is non-null for the object's
     * lifetime. Frame drawing, pixel readback and effect queries go through it alone.
     */
    private EffectProcessor mPreviewRenderHelper;
    /**
     * Null in record mode, so every method checks it before use.
     */
    private EffectProcessor mSaveRenderHelper;

    public ByteDancePlugin(Context context, PluginType pluginType) {
        Logger.debug(TAG, "ByteDancePlugin : pluginType = " + pluginType);
        mPreviewRenderHelper = new EffectProcessor(context);
        if (pluginType == PluginType.edit) {
            mSaveRenderHelper = new EffectProcessor(context);
        }
    }

    /**
     * Static, so it touches no processor; it only changes the resource path, as the first step of
     * init does.
     */
    public static void updateEffectsInfo(String resourcePath) {
        Logger.debug(TAG, "updateEffectsInfo : resourcePath = " + resourcePath);
        EffectResources.setResourcePath(resourcePath);
    }

    public static List<FilterModel> getFilterList() {
        return EffectResources.getFilters();
    }

    public static List<ComposerModel> getComposerList(ComposerType type) {
        return EffectResources.getComposerModels(type);
    }

    public static List<StickerModel> getStickerList() {
        return EffectResources.getStickers();
    }

    public static List<MakeupModel> getMakeupList() {
        return EffectResources.getMakeups();
    }

    /**
     * Frees only the saving processor, so preview drawing keeps working. A later destroy calls
     * destroy on the saving processor again, since the field is not cleared.
     */
    public void destroyForSaving() {
        Logger.debug(TAG, "destroyForSaving");
        if (mSaveRenderHelper != null) {
            mSaveRenderHelper.destroy();
        }
    }

    /**
     * The saving processor is released before the preview one; the preview call needs no check
     * because that field is always set.
     */
    public void destroy() {
        Logger.debug(TAG, "destroy +");
        if (mSaveRenderHelper != null) {
            mSaveRenderHelper.destroy();
        }
        mPreviewRenderHelper.destroy();
        Logger.debug(TAG, "destroy -");
    }

    public int drawFrame(int texture, int width, int height, long timestamp, List<ProcessType> processTypes, boolean isBackFacingCamera) {
        return mPreviewRenderHelper.processFrame(texture, width, height, timestamp, processTypes, isBackFacingCamera);
    }

    /**
     * In record mode the input texture id is returned unchanged, so callers can use the result
     * either way. Edit mode uses processWithWarmup rather than processFrame.
     */
    public int drawFrameForSaving(int texture, int width, int height, long timestamp, List<ProcessType> processTypes, boolean isBackCamera) {
        if (mSaveRenderHelper == null) {
            return texture;
        } else {
            return mSaveRenderHelper.processWithWarmup(texture, width, height, timestamp, processTypes, isBackCamera);
        }
    }

    /**
     * Reads from the preview processor only; the saving processor's output is never copied here.
     */
    public boolean processData(byte[] dstData) {
        return mPreviewRenderHelper.readPixels(dstData);
    }

    /**
     * Warmup is switched on for the saving processor before it is initialized. Because of &&, the
     * saving processor is initialized only if the preview init returns true.
     */
    public boolean init(String resourcePath) {
        Logger.debug(TAG, "init : resourcePath = " + resourcePath);
        EffectResources.setResourcePath(resourcePath);
        if (mSaveRenderHelper == null) {
            return mPreviewRenderHelper.init();
        } else {
            mSaveRenderHelper.setWarmup(true);
            return mPreviewRenderHelper.init() && mSaveRenderHelper.init();
        }

    }

    /**
     * Reports the preview processor's state only.
     */
    public boolean isUsingEffect() {
        return mPreviewRenderHelper.hasEffects();
    }

    /**
     * Both processors get the same flag so preview and saved output stay in step.
     */
    public void setEffectOn(boolean isOn) {
        Logger.debug(TAG, "setEffectOn : isOn = " + isOn);
        mPreviewRenderHelper.setEnabled(isOn);
        if (mSaveRenderHelper != null) {
            mSaveRenderHelper.setEnabled(isOn);
        }
    }

    public void setYUVProcessEnabled(boolean enabled) {
        Logger.debug(TAG, "setYUVProcessEnabled : enable = " + enabled);
        mPreviewRenderHelper.setReadbackEnabled(enabled);
        if (mSaveRenderHelper != null) {
            mSaveRenderHelper.setReadbackEnabled(enabled);
        }
    }

    /**
     * Warmup is re-armed on the saving processor before recovery, the same as in init.
     */
    public void recoverEffects() {
        Logger.debug(TAG, "recoverEffects");
        mPreviewRenderHelper.requestRecover();
        if (mSaveRenderHelper != null) {
            mSaveRenderHelper.setWarmup(true);
            mSaveRenderHelper.requestRecover();
        }
    }

    /**
     * Same pattern for every setter below: the preview processor is updated first, and && calls
     * the saving processor only if that returns true. If the preview returns false, the method
     * returns false and the saving processor keeps its old state.
     */
    public boolean setComposerNodes(String[] nodes) {
        Logger.debug(TAG, "setComposerNodes : nodes = " + Arrays.toString(nodes));
        if (mSaveRenderHelper != null) {
            return mPreviewRenderHelper.setComposerNodes(nodes) && mSaveRenderHelper.setComposerNodes(nodes);
        } else {
            return mPreviewRenderHelper.setComposerNodes(nodes);
        }
    }

    public boolean updateComposerNode(String nodeKey, String key, float value) {
        Logger.debug(TAG, "updateComposerNode : filePath = " + nodeKey + " , key = " + key + " , value = " + value);
        if (mSaveRenderHelper != null) {
            return mPreviewRenderHelper.updateComposerNode(nodeKey, key, value)
                    && mSaveRenderHelper.updateComposerNode(nodeKey, key, value);
        } else {
            return mPreviewRenderHelper.updateComposerNode(nodeKey, key, value);
        }
    }

    public boolean setFilter(String filterPath) {
        Logger.debug(TAG, "setFilter : filePath = " + filterPath);
        if (mSaveRenderHelper != null) {
            return mPreviewRenderHelper.setFilter(filterPath)
                    && mSaveRenderHelper.setFilter(filterPath);
        } else {
            return mPreviewRenderHelper.setFilter(filterPath);
        }
    }

    public boolean updateFilterIntensity(float intensity) {
        Logger.debug(TAG, "updateFilterIntensity : intensity = " + intensity);
        if (mSaveRenderHelper != null) {
            return mPreviewRenderHelper.setIntensity(intensity)
                    && mSaveRenderHelper.setIntensity(intensity);
        } else {
            return mPreviewRenderHelper.setIntensity(intensity);
        }
    }

    public boolean setSticker(String stickerPath) {
        Logger.debug(TAG, "setSticker : filePath = " + stickerPath);
        if (mSaveRenderHelper != null) {
            return mPreviewRenderHelper.setSticker(stickerPath)
                    && mSaveRenderHelper.setSticker(stickerPath);
        } else {
            return mPreviewRenderHelper.setSticker(stickerPath);
        }
    }

    /**
     * Both processors receive composerMode.getValue(), not the enum itself.
     */
    public boolean setComposerMode(ComposerMode composerMode) {
        Logger.debug(TAG, "setComposerMode : isOn = " + composerMode);
        if (mSaveRenderHelper != null) {
            return mPreviewRenderHelper.setComposerMode(composerMode.getValue()) &&
                    mSaveRenderHelper.setComposerMode(composerMode.getValue());
        } else {
            return mPreviewRenderHelper.setComposerMode(composerMode.getValue());
        }
    }

}
