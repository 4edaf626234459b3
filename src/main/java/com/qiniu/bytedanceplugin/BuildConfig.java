package com.qiniu.bytedanceplugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qiniu.bytedanceplugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "2.0.0";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.qiniu.bytedanceplugin";
}
