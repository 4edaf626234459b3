package com.velnoto.video;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velnoto.waitVideo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "1.0.0";
}
