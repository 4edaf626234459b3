package com.qiniu.bytedanceplugin.model;

/**
 * One filter of the effect resources: its name and the path handed to the plug-in.
 */
public class FilterModel {
    /**
     * name is the entry's file name without its last extension; path is absolute.
     */
    public final String name;
    public final String path;

    public FilterModel(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
