package com.velnoto.video.model;

import java.util.List;

/**
 * Dart's reply with a page of tracks (hot, by type or by title).
 */
public class HotMusicListModel extends Model {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Adds nothing to MusicListModel; it only names the list's element type.
         */
        public static class ListBean extends MusicListModel {
        }
    }
}
