package com.velnoto.video.model;

import java.util.List;

/**
 * Dart's reply with the user's collected tracks.
 */
public class CollectedMusicListModel extends Model {
    /**
     * This stays null when the reply does not fill it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends MusicListModel {
    }
}
