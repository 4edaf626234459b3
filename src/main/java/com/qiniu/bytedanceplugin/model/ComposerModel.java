package com.qiniu.bytedanceplugin.model;

/**
 * One composer node (beauty, reshape, ... item) of the effect resources: its type, name and the
 * node path handed to setComposerNodes.
 */
public class ComposerModel {
    /**
     * type is also the folder this entry was listed from by EffectResources.
     */
    public final ComposerType type;
    public final String name;
    public final String path;

    public ComposerModel(ComposerType type, String name, String path) {
        this.type = type;
        this.name = name;
        this.path = path;
    }
}
