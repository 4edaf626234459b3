package com.velnoto.video.shortvideo.wrap.media_player;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Plays a downloaded track to preview it.
 */
public class MediaPlayerUtils {

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    /** Makes the file the track to play; false when it cannot be played. */
    public boolean setFilePlay(File file) {
        try {
            // Resetting first lets a player that is already prepared or playing take a new file.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            return true;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void start() {
        mediaPlayer.start();
    }

    public void stop() {
        // Only a playing player is stopped. After a stop, setFilePlay must run again before start.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void destory() {
        // After release this object cannot play again.
        mediaPlayer.release();
    }
}
