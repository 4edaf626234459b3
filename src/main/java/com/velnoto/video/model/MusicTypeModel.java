package com.velnoto.video.model;

/**
 * Dart's reply to getMusicType.
 */
public class MusicTypeModel extends Model {
}
