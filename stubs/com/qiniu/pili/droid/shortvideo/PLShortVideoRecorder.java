// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo: camera, encoder and renderer, a vendor
// SDK with native code, not served). The recorder has no camera or encoder: while a section is
// recorded it "captures" a frame every FRAME_MS, hands it to the video filter
// listener, and writes one line per frame (with the texture the filter returned) to the
// section's file in the record setting's cache folder. A section lasts the (wall clock) time it
// was recorded, divided by the record speed; recording stops at the setting's maximum duration.
// concatSections writes the sections one after the other into the setting's video file.
// Callbacks arrive on the main thread.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera, microphone, encoders and face beauty do nothing in this stub: prepare keeps only the
 * preview, camera and record settings, ignores the rest and always returns true, and switchCamera
 * just flips the setting's facing, whereas the SDK opens and drives the real devices.
 */
public class PLShortVideoRecorder {

    public static final long FRAME_MS = 100;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Section> sections = new ArrayList<>();
    private GLSurfaceView preview;
    private PLCameraSetting cameraSetting;
    private PLRecordSetting recordSetting;
    private PLRecordStateListener stateListener;
    private PLVideoFilterListener filterListener;
    private double speed = 1;
    private String musicFile;
    private boolean prepared;
    private boolean surface;
    private Section recording;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (recording == null) {
                return;
            }
            long now = System.currentTimeMillis();
            int texture = filterListener == null ? 1
                    : filterListener.onDrawFrame(1, preview.getWidth(), preview.getHeight(), now * 1000000, new float[16]);
            recording.frames.append("frame ").append(recording.frameCount++).append(" texture=").append(texture)
                    .append(" camera=").append(cameraSetting.getCameraId()).append('\n');
            long sectionMs = now - recording.startMs;
            long totalMs = totalMs() + (long) (sectionMs / recording.speed);
            stateListener.onSectionRecording(sectionMs, totalMs, sections.size() + 1);
            if (totalMs >= recordSetting.getMaxRecordDuration()) {
                endSection();
                stateListener.onRecordCompleted();
            } else {
                main.postDelayed(this, FRAME_MS);
            }
        }
    };

    public void setRecordStateListener(PLRecordStateListener listener) {
        stateListener = listener;
    }

    public void setVideoFilterListener(PLVideoFilterListener listener) {
        filterListener = listener;
    }

    public boolean prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                           PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                           PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.preview = preview;
        this.cameraSetting = cameraSetting;
        this.recordSetting = recordSetting;
        prepared = true;
        return true;
    }

    /** Opens the camera and the preview surface; the first time after prepare: onReady. */
    public void resume() {
        if (!prepared || surface) {
            return;
        }
        surface = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (filterListener != null) {
                    filterListener.onSurfaceCreated();
                    filterListener.onSurfaceChanged(preview.getWidth(), preview.getHeight());
                }
                stateListener.onReady();
            }
        });
    }

    /** Stops a section being recorded and closes camera and surface. */
    public void pause() {
        endSection();
        if (surface) {
            surface = false;
            if (filterListener != null) {
                filterListener.onSurfaceDestroy();
            }
        }
    }

    public void destroy() {
        pause();
        prepared = false;
    }

    public void switchCamera() {
        cameraSetting.setCameraId(cameraSetting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
    }

    public void setRecordSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * The music is only named in the first line of the file concatSections writes; nothing is
     * mixed in, whereas the SDK records it as the video's audio.
     */
    public void setMusicFile(String path) {
        musicFile = path;
    }

    public boolean beginSection() {
        if (!surface || recording != null || totalMs() >= recordSetting.getMaxRecordDuration()) {
            return false;
        }
        recording = new Section(System.currentTimeMillis(), speed);
        stateListener.onRecordStarted();
        main.postDelayed(frame, FRAME_MS);
        return true;
    }

    public boolean endSection() {
        if (recording == null) {
            return false;
        }
        Section section = recording;
        recording = null;
        main.removeCallbacks(frame);
        section.recordMs = System.currentTimeMillis() - section.startMs;
        stateListener.onRecordStopped();
        if (section.frameCount == 0) {
            stateListener.onDurationTooShort();
            return false;
        }
        try {
            File dir = new File(recordSetting.getVideoCacheDir());
            dir.mkdirs();
            section.file = new File(dir, "section" + System.currentTimeMillis() + "_" + sections.size() + ".part");
            Files.write(section.file.toPath(), ("section speed=" + section.speed + " record_ms=" + section.recordMs
                    + " video_ms=" + section.videoMs() + "\n" + section.frames).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            stateListener.onError(PLErrorCode.ERROR_IO_EXCEPTION);
            return false;
        }
        sections.add(section);
        stateListener.onSectionIncreased(section.recordMs, totalMs(), sections.size());
        return true;
    }

    /** False when there is no section to delete. */
    public boolean deleteLastSection() {
        if (sections.isEmpty()) {
            return false;
        }
        Section section = sections.remove(sections.size() - 1);
        section.file.delete();
        stateListener.onSectionDecreased(section.recordMs, totalMs(), sections.size());
        return true;
    }

    public void deleteAllSections() {
        while (deleteLastSection()) {
            // each deleted section is reported
        }
    }

    public void concatSections(final PLVideoSaveListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (sections.isEmpty()) {
                    listener.onSaveVideoFailed(PLErrorCode.ERROR_NO_VIDEO_TRACK);
                    return;
                }
                File out = new File(recordSetting.getVideoFilepath());
                out.getAbsoluteFile().getParentFile().mkdirs();
                try (OutputStream stream = new FileOutputStream(out)) {
                    stream.write(("recording duration_ms=" + totalMs() + " music=" + (musicFile == null ? "" : musicFile)
                            + "\n").getBytes(StandardCharsets.UTF_8));
                    for (int i = 0; i < sections.size(); i++) {
                        stream.write(Files.readAllBytes(sections.get(i).file.toPath()));
                        listener.onProgressUpdate((i + 1f) / sections.size());
                    }
                } catch (IOException e) {
                    listener.onSaveVideoFailed(PLErrorCode.ERROR_IO_EXCEPTION);
                    return;
                }
                listener.onSaveVideoSuccess(out.getAbsolutePath());
            }
        });
    }

    private long totalMs() {
        long total = 0;
        for (Section section : sections) {
            total += section.videoMs();
        }
        return total;
    }

    private static final class Section {
        final long startMs;
        final double speed;
        final StringBuilder frames = new StringBuilder();
        int frameCount;
        long recordMs;
        File file;

        Section(long startMs, double speed) {
            this.startMs = startMs;
            this.speed = speed;
        }

        long videoMs() {
            return (long) (recordMs / speed);
        }
    }
}
