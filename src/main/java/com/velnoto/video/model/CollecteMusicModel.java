package com.velnoto.video.model;

/**
 * Dart's reply to collectMusic: the track's new like state.
 */
public class CollecteMusicModel extends Model {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This stays 0 when the reply does not fill it.
         */
        private int is_like;

        public int getIs_like() {
            return is_like;
        }
    }
}
