package com.qiniu.bytedanceplugin.model;

/**
 * The kinds of composer nodes; each has its folder composers/&lt;name in lower case&gt;.
 */
public enum ComposerType {
    /**
     * The lower-case constant name is the folder name, so renaming a constant changes where its
     * entries are found.
     */
    BEAUTY, RESHAPE, BODY, MAKEUP
}
