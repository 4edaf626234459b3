/*
 * Receives a seek bar drag: the gesture's start and stop, and each progress update between them.
 */
package com.velnoto.video.shortvideo.view.seekbar;

/**
 * The user moving an IndicatorSeekBar.
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
