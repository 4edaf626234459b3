/*
 * Holds fixed option arrays that recorder settings are picked from by index, plus a helper that
 * chooses the camera side. The two preview-size arrays are the SDK enums' values(), so their order
 * is the enums' declaration order.
 */
package com.velnoto.video.shortvideo.utils;

import android.hardware.Camera;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;

/**
 * The recorder's choices: speeds (super slow .. super fast), preview sizes, bitrates, channels.
 */
public class RecordSettings {

    /**
     * Index 2 is normal speed, 1.0; lower indexes slow down and higher ones speed up.
     */
    public static final double[] RECORD_SPEED_ARRAY = {0.5, 0.75, 1.0, 1.5, 2.0};

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] PREVIEW_SIZE_RATIO_ARRAY =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.values();

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] PREVIEW_SIZE_LEVEL_ARRAY =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.values();

    /**
     * Written as multiples of 1000, ranging from 500000 up to 8000000.
     */
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
            500 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000, 1600 * 1000, 2000 * 1000, 2500 * 1000, 4000 * 1000,
            8000 * 1000};

    /**
     * One or two channels, mono or stereo.
     */
    public static final int[] AUDIO_CHANNEL_NUM_ARRAY = {1, 2};

    /** The front camera when the device has one, else the back camera. */
    public static PLCameraSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        // One CameraInfo is refilled for each camera in turn. The search stops at the first
        // front-facing camera; with no cameras at all the loop never runs and the back camera is
        // returned.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            }
        }
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }
}
