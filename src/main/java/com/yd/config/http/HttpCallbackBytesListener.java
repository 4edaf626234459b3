package com.yd.config.http;

/**
 * Result of a request whose body is read as bytes (images).
 */
public interface HttpCallbackBytesListener {
    void onSuccess(byte[] response);

    /**
     * Non-2xx statuses, timeouts and I/O failures from HttpUtils arrive here.
     */
    void onError(Exception e);
}
