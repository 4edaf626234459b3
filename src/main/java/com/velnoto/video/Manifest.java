/*
 * Holds the app's custom permission name strings as constants that code can reference.
 */
package com.velnoto.video;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.velnoto.waitVideo.permission.JPUSH_MESSAGE";
    public static final String KW_SDK_BROADCAST = "com.velnoto.waitVideo.permission.KW_SDK_BROADCAST";
  }
}
