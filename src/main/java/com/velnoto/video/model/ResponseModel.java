package com.velnoto.video.model;

/**
 * A Dart reply carrying one string, e.g. an upload token.
 */
public class ResponseModel extends Model {
    /**
     * This stays null unless the reply filled it.
     */
    private String data;

    public String getData() {
        return data;
    }
}
