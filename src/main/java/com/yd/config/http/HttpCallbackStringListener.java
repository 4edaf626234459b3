package com.yd.config.http;

/**
 * Result of a request whose body is read as text.
 */
public interface HttpCallbackStringListener {
    /**
     * HttpUtils decodes the body as UTF-8 before calling this.
     */
    void onSuccess(String response);

    void onError(Exception e);
}
