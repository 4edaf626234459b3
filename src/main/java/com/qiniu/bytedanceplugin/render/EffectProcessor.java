package com.qiniu.bytedanceplugin.render;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.bytedanceplugin.model.ProcessType;
import com.qiniu.bytedanceplugin.utils.EffectResources;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the effects of one render pass: composer nodes and their values, filter and its
 * intensity, sticker and composer mode. The effect engine that draws them on the GPU is a
 * renderer that is not rebuilt here: frames pass through unchanged and no pixels are read back.
 * It works between init (which needs the resource folder) and destroy; otherwise its setters
 * answer false.
 */
public class EffectProcessor {

    private boolean initialized;
    private boolean enabled = true;
    private boolean readbackEnabled;
    private boolean warmup;
    private String[] composerNodes = new String[0];
    private final Map<String, Float> nodeValues = new HashMap<>();
    private String filter;
    private float intensity;
    private String sticker;
    private int composerMode;

    public EffectProcessor(Context context) {
    }

    public boolean init() {
        String path = EffectResources.getResourcePath();
        // The processor is ready only when a resource path is set and names an existing folder. A
        // null path or a plain file leaves every setter answering false.
        initialized = path != null && new File(path).isDirectory();
        return initialized;
    }

    public void destroy() {
        // The kept nodes, filter and sticker stay. A later successful init makes the setters work
        // again.
        initialized = false;
    }

    public void setWarmup(boolean warmup) {
        this.warmup = warmup;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReadbackEnabled(boolean enabled) {
        readbackEnabled = enabled;
    }

    /** Re-applies the kept effects after the GL context was lost: they are all kept here. */
    public void requestRecover() {
    }

    public boolean hasEffects() {
        // This is true only while enabled and a node, filter or sticker is set. Intensity or mode
        // alone do not count, and an empty path counts as none.
        return enabled && (composerNodes.length > 0 || !TextUtils.isEmpty(filter) || !TextUtils.isEmpty(sticker));
    }

    public int processFrame(int texture, int width, int height, long timestamp, List<ProcessType> processTypes,
                            boolean isBackCamera) {
        return texture;
    }

    public int processWithWarmup(int texture, int width, int height, long timestamp, List<ProcessType> processTypes,
                                 boolean isBackCamera) {
        // warmup is cleared before the frame, so it holds for a single call until setWarmup(true)
        // is called again.
        warmup = false;
        return processFrame(texture, width, height, timestamp, processTypes, isBackCamera);
    }

    /** False: no frame's pixels are read back without the effect engine. */
    public boolean readPixels(byte[] dst) {
        return false;
    }

    public boolean setComposerNodes(String[] nodes) {
        if (initialized) {
            // The array is copied, so later changes by the caller have no effect. Null clears all
            // nodes, and values of the old nodes are dropped.
            composerNodes = nodes == null ? new String[0] : nodes.clone();
            nodeValues.clear();
        }
        return initialized;
    }

    /** False also for a node that is not set. */
    public boolean updateComposerNode(String nodeKey, String key, float value) {
        // The node must be in the current set by exact string match.
        if (!initialized || !Arrays.asList(composerNodes).contains(nodeKey)) {
            return false;
        }
        // Values are keyed node, colon, key: node "a" with key "b" is stored under "a:b". Setting
        // it again overwrites the value.
        nodeValues.put(nodeKey + ":" + key, value);
        return true;
    }

    public boolean setFilter(String path) {
        if (initialized) {
            filter = path;
        }
        return initialized;
    }

    public boolean setIntensity(float intensity) {
        if (initialized) {
            this.intensity = intensity;
        }
        return initialized;
    }

    public boolean setSticker(String path) {
        if (initialized) {
            sticker = path;
        }
        return initialized;
    }

    public boolean setComposerMode(int mode) {
        if (initialized) {
            composerMode = mode;
        }
        return initialized;
    }
}
