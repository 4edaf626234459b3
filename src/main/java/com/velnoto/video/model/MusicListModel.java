package com.velnoto.video.model;

/**
 * Has no fields or methods; Gson would map any JSON object into it as empty.
 */
public class MusicListModel {


}
