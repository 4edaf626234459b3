package com.velnoto.video.model;

/**
 * Dart's reply to getSearchHotList.
 */
public class HotSearchMusicModel extends Model {
}
