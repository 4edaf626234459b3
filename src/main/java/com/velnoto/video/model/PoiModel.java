package com.velnoto.video.model;

/**
 * A place found by location or search, sent to Dart as JSON: the field names are its keys.
 */
public class PoiModel {

    /**
     * There are no getters. Fields are read by name, so renaming one changes its JSON key.
     */
    private double latitude;
    private double longitude;
    private String cityName;
    private String provinceName;
    private String title;
    private String snippet;

    public PoiModel(double latitude, double longitude, String cityName, String provinceName, String title,
                    String snippet) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.title = title;
        this.snippet = snippet;
    }
}
