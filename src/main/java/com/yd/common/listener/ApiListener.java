package com.yd.common.listener;

import com.yd.common.pojo.AdRation;

/**
 * Result of a config request.
 */
public interface ApiListener {
    void onSuccess(AdRation adRation);

    /**
     * The failure's reason as text. No AdRation comes with it.
     */
    void onFailed(String msg);
}
