package com.velnoto.video.model;

/**
 * A Dart reply: code 0 for success, else a message to show.
 */
public class Model {
    /**
     * code stays 0 unless filled, and 0 reads as success.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
