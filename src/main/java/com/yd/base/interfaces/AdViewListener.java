package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

/**
 * What every ad listener hears when its request fails.
 */
public interface AdViewListener {
    /**
     * Every ad listener extends this, so each one hears its request's failure here.
     */
    void onAdFailed(YdError error);
}
