/*
 * Requests an icon ad for a key and reports it through an AdViewIconListener, racing the request
 * against a timeout. requestAd wraps the caller's listener, cancels any earlier pending work, arms
 * a delayed timeout runnable and posts the config fetch to the main looper. The fetched config
 * picks one of three paths: build the view from the returned ad infos, hand off to an SDK adapter
 * through the inherited requestAd, or call doS2sMode. The inherited isResultReturn flag is shared
 * by the timeout and the callbacks; once it is set, the timeout only cancels itself.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewIconManager extends AdViewManager {

    /**
     * Wrapper built by initCallbackListener around the caller's interface; destroy nulls it, which
     * makes the listener checks in the config and layout callbacks below return early.
     */
    private AdViewIconListener listener;

    /**
     * Timeout handler and its runnable; cancelDelayHandler clears both together.
     */
    private Handler delayHandler;
    private Runnable screenRunnable;
    /**
     * Effective size after defaults, read by both the config request and the layout helper.
     */
    public int width;
    public int height;

    public void requestAd(final WeakReference<Context> contextRef,
                          final String key,
                          final int width,
                          final int height,
                          final int timeout,
                          final AdViewIconListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;
        this.width = width;
        this.height = height;
        // Only exactly 0 takes the 128 default; a negative size passes through unchanged.
        if (this.width == 0) {
            this.width = 128;
        }
        if (this.height == 0) {
            this.height = 128;
        }

        // Timeouts below 3 seconds become 5 seconds: timeout 2 gives 5000 ms, timeout 4 gives 4000
        // ms.
        if (timeout < 3) {
            maxTimeoutMs = 5 * 1000;
        } else {
            maxTimeoutMs = timeout * 1000;
        }

        // Must come after the key assignment, because the wrapper is registered under this.key;
        // cancelScreenHandler then drops any timeout or config post left from an earlier call.
        initCallbackListener(adViewAdInterface);
        cancelScreenHandler();

        // Created without a looper argument, so it binds to the calling thread's looper and the
        // timeout runs on that thread.
        delayHandler = new Handler();
        screenRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isResultReturn) {
                    // Calls the caller's interface directly rather than the wrapper, so
                    // isResultReturn is not set by this failure.
                    adViewAdInterface.onAdFailed(new YdError(7423, "拉取icon广告时间超时"));
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    cancelDelayHandler();
                }
            }
        };
        delayHandler.postDelayed(screenRunnable, maxTimeoutMs);

        // The config fetch is posted even when requestAd runs on the main thread, so it starts
        // only after requestAd returns.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                ConfigHelper.getInstance().requestConfig(key, AdViewIconManager.this.width, AdViewIconManager.this.height, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation ration) {
                        // A null ration is ignored, leaving the timeout to report the outcome.
                        if (null != ration) {
                            uuid = ration.uuid;
                            // Order of preference: ad infos to lay out directly, then SDK
                            // advertisers, then doS2sMode.
                            if (ration.adInfos != null && ration.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, ration.adInfos, CommConstant.AdType.ICON, AdViewIconManager.this.width, AdViewIconManager.this.height, new OnYqAdListener() {
                                    @Override
                                    public void onAdViewReceived(View adView) {
                                        // Set before the listener check, so the timeout stays
                                        // quiet even if destroy has already run.
                                        isResultReturn = true;
                                        if (listener == null) {
                                            return;
                                        }
                                        if (adView == null) {
                                            listener.onAdFailed(new YdError("view is null"));
                                        } else {
                                            listener.onAdDisplay(adView);
                                        }
                                    }

                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> infoPoJos) {

                                    }

                                    @Override
                                    public void onAdFailed(YdError error) {
                                        if (listener == null) {
                                            return;
                                        }
                                        listener.onAdFailed(error);
                                    }

                                    @Override
                                    public void onAdClick(String s) {
                                        if (listener == null) {
                                            return;
                                        }
                                        listener.onAdClick(s);
                                    }
                                });
                            } else if (ration.advertiser != null && ration.advertiser.size() > 0) {
                                // Passes the Ration chosen by getRation from the advertiser list
                                // to the inherited requestAd under the _icon suffix.
                                requestSdkAd(getRation(ration.advertiser));
                            } else {
                                doS2sMode("_icon");
                            }
                        }
                    }

                    private void requestSdkAd(Ration ration) {
                        requestAd(ration, "_icon");
                    }

                    @Override
                    public void onFailed(String e) {
                        // A config failure counts as a result, so the later timeout only cancels
                        // itself.
                        isResultReturn = true;
                        if (listener == null) {
                            return;
                        }
                        listener.onAdFailed(new YdError(e));
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }

    @Override
    public void destroy() {
        // Nulling the listener after cancelling makes any callback still in flight return early
        // instead of reaching the caller.
        super.destroy();
        cancelScreenHandler();
        listener = null;
    }

    /**
     * onAdFailed and onAdDisplay set isResultReturn before forwarding, while onAdClick only
     * forwards; a null view in onAdDisplay still counts as a result but is not forwarded.
     */
    private void initCallbackListener(final AdViewIconListener adViewAdInterface) {
        listener = new AdViewIconListener() {
            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdFailed(error);
            }

            @Override
            public void onAdDisplay(View adView) {
                isResultReturn = true;
                if (adView == null) {
                    return;
                }
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdDisplay(adView);
            }

            @Override
            public void onAdClick(String url) {
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdClick(url);
            }
        };

        setAdListener(key, "_icon", listener);
    }

    /**
     * Cancels the timeout, then removes the pending config post; both handlers are nulled, so a
     * second call does nothing.
     */
    private void cancelScreenHandler() {
        cancelDelayHandler();
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    /**
     * Setting delayHandler to null means a later call with screenRunnable still set only drops the
     * reference.
     */
    private void cancelDelayHandler() {
        if (screenRunnable != null) {
            if (delayHandler != null) {
                delayHandler.removeCallbacks(screenRunnable);
                delayHandler = null;
            }
            screenRunnable = null;
        }
    }
}
