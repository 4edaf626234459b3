// Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, a vendor SDK with native code, not
// served). The editor has no decoder or renderer: playback hands one frame to the filter
// listener; save writes the source file to the destination, after a line naming the builtin
// filter and the music mixed in (file, range and volumes, readable through the getters). A
// relative destination fails to save, as on a device, whose working folder is not writable.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PLShortVideoEditor {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final GLSurfaceView preview;
    private PLVideoEditSetting setting;
    private PLVideoSaveListener saveListener;
    private String builtinFilter = "";
    private String audioMixFile;
    private long audioMixBeginMs;
    private long audioMixEndMs;
    private float fgVolume = 1f;
    private float bgVolume = 1f;

    public PLShortVideoEditor(GLSurfaceView preview) {
        this.preview = preview;
    }

    public void setVideoEditSetting(PLVideoEditSetting setting) {
        this.setting = setting;
    }

    public void setVideoSaveListener(PLVideoSaveListener listener) {
        saveListener = listener;
    }

    /** The duration a recording made by the recorder stand-in gives in its first line; else 0. */
    public long getDurationMs() {
        try {
            Matcher duration = Pattern.compile("duration_ms=(\\d+)").matcher(
                    new String(Files.readAllBytes(new File(setting.getSourceFilepath()).toPath()), StandardCharsets.UTF_8));
            return duration.find() ? Long.parseLong(duration.group(1)) : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public void setBuiltinFilter(String filter) {
        builtinFilter = filter == null ? "" : filter;
    }

    public String getBuiltinFilter() {
        return builtinFilter;
    }

    /** The music to mix in (null: none), from its start to its end until a range is set. */
    public void setAudioMixFile(String path) {
        audioMixFile = path;
        audioMixBeginMs = 0;
        audioMixEndMs = 0;
    }

    public void setAudioMixFileRange(long beginMs, long endMs) {
        audioMixBeginMs = beginMs;
        audioMixEndMs = endMs;
    }

    public void setAudioMixVolume(float fgVolume, float bgVolume) {
        this.fgVolume = fgVolume;
        this.bgVolume = bgVolume;
    }

    /** "file begin-end fg/bg" of the music mixed in, or null. */
    public String getAudioMix() {
        return audioMixFile == null ? null
                : audioMixFile + " " + audioMixBeginMs + "-" + audioMixEndMs + " " + fgVolume + "/" + bgVolume;
    }

    public void startPlayback(final PLVideoFilterListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSurfaceCreated();
                listener.onSurfaceChanged(preview.getWidth(), preview.getHeight());
                // Texture id 1, timestamp 0 and an all-zero matrix are fixed here; the SDK hands
                // each decoded frame's texture and transform matrix.
                listener.onDrawFrame(1, preview.getWidth(), preview.getHeight(), 0, new float[16]);
            }
        });
    }

    // playback shows no further frames here: resume, pause and stop have nothing to do
    public void resumePlayback() {
    }

    public void pausePlayback() {
    }

    public void stopPlayback() {
    }

    public void save(final PLVideoFilterListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] source = Files.readAllBytes(new File(setting.getSourceFilepath()).toPath());
                    listener.onDrawFrame(1, preview.getWidth(), preview.getHeight(), 0, new float[16]);
                    File dest = new File(setting.getDestFilepath());
                    if (!dest.isAbsolute()) {
                        throw new IOException("not writable: " + dest);
                    }
                    dest.getParentFile().mkdirs();
                    Files.write(dest.toPath(), ("edit filter=" + builtinFilter + " mix=" + (audioMixFile == null ? "" : getAudioMix())
                            + "\n").getBytes(StandardCharsets.UTF_8));
                    Files.write(dest.toPath(), source, StandardOpenOption.APPEND);
                    saveListener.onProgressUpdate(1f);
                    saveListener.onSaveVideoSuccess(dest.getAbsolutePath());
                } catch (IOException | RuntimeException e) {
                    saveListener.onSaveVideoFailed(PLErrorCode.ERROR_IO_EXCEPTION);
                }
            }
        });
    }
}
