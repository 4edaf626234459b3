package com.velnoto.video.model;

/**
 * One track of a music list as Dart sends it, with the state the device adds to it.
 */
public class MusicListModel {
    private int id;
    private String title;
    private String image;
    private String music_url;
    private String singer;
    private String time;
    private int is_like;
    // shown on the device only: not in Dart's reply
    private boolean selected;
    private int downloadStatus;
    private int playStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMusic_url() {
        return music_url;
    }

    public String getSinger() {
        return singer;
    }

    /** The track's length in ms, as a number in a string. */
    public String getTime() {
        return time;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 0: not downloaded, 1: downloading, 2: on the device, 3: failed. */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /** 0: stopped, 1: playing. */
    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
