/*
 * Lists the effects found under one shared resource folder and wraps each entry as a model with
 * its display name and absolute path. The folder is a static value set through setResourcePath,
 * which must happen before listing; EffectProcessor.init reads the same value.
 */
package com.qiniu.bytedanceplugin.utils;

import com.qiniu.bytedanceplugin.model.ComposerModel;
import com.qiniu.bytedanceplugin.model.ComposerType;
import com.qiniu.bytedanceplugin.model.FilterModel;
import com.qiniu.bytedanceplugin.model.MakeupModel;
import com.qiniu.bytedanceplugin.model.StickerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The effects in the resource folder: filters/, stickers/, makeups/ and composers/&lt;type&gt;/
 * (type in lower case) each hold one entry (file or folder) per effect, named by the entry's name
 * without its extension and listed in name order. A missing folder lists nothing.
 */
public class EffectResources {

    /**
     * Null until it is set, and while it is null every list is empty.
     */
    private static String resourcePath;

    public static void setResourcePath(String path) {
        resourcePath = path;
    }

    public static String getResourcePath() {
        return resourcePath;
    }

    public static List<FilterModel> getFilters() {
        List<FilterModel> filters = new ArrayList<>();
        for (File entry : entries("filters")) {
            filters.add(new FilterModel(name(entry), entry.getAbsolutePath()));
        }
        return filters;
    }

    public static List<StickerModel> getStickers() {
        List<StickerModel> stickers = new ArrayList<>();
        for (File entry : entries("stickers")) {
            stickers.add(new StickerModel(name(entry), entry.getAbsolutePath()));
        }
        return stickers;
    }

    public static List<MakeupModel> getMakeups() {
        List<MakeupModel> makeups = new ArrayList<>();
        for (File entry : entries("makeups")) {
            makeups.add(new MakeupModel(name(entry), entry.getAbsolutePath()));
        }
        return makeups;
    }

    public static List<ComposerModel> getComposerModels(ComposerType type) {
        List<ComposerModel> composers = new ArrayList<>();
        // Locale.US keeps the lower-casing independent of the device language, so RESHAPE always
        // maps to composers/reshape.
        for (File entry : entries("composers/" + type.name().toLowerCase(Locale.US))) {
            composers.add(new ComposerModel(type, name(entry), entry.getAbsolutePath()));
        }
        return composers;
    }

    private static List<File> entries(String folder) {
        // listFiles gives null when the folder is missing or is not a directory, and that becomes
        // an empty list.
        File[] files = resourcePath == null ? null : new File(resourcePath, folder).listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        // File ordering compares path names, so entries come out in name order.
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static String name(File entry) {
        String name = entry.getName();
        int dot = name.lastIndexOf('.');
        // Cuts at the last dot only when that dot is not the first character: warm.zip gives warm,
        // a.b.zip gives a.b, and .hidden stays .hidden.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
