package com.qiniu.bytedanceplugin.model;

/**
 * One makeup of the effect resources: its name and the path handed to the plug-in.
 */
public class MakeupModel {
    /**
     * name is the entry's file name without its last extension; path is absolute.
     */
    public final String name;
    public final String path;

    public MakeupModel(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
