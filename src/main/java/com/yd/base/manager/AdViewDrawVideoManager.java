/*
 * Runs one draw-video request on the same pattern as the banner manager. requestAd wraps the
 * caller's listener, starts a timeout on the calling thread's Handler and posts a config fetch for
 * adCount ads to the main thread. A config with ad infos is rendered by CommLayoutHelper as
 * DRAW_VIDEO, one with advertisers goes to an SDK adapter, and otherwise server-to-server mode
 * runs. The timeout, the config callbacks and the wrapper share isResultReturn, which stops the
 * timeout from reporting after an answer and stops a late config from being used. destroy and each
 * new requestAd cancel the pending runnables.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewDrawVideoListener;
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
import java.util.Collections;
import java.util.List;

public class AdViewDrawVideoManager extends AdViewManager {
    /**
     * Stored as given. The config fetch and the layout helper below receive 0 for the sizes, not
     * these width and height fields.
     */
    public ViewGroup container;
    /**
     * Number of ads asked for in the config request, passed on unchanged.
     */
    public int adCount;
    public float width;
    public float height;
    /**
     * The wrapper from initCallbackListener; it sets isResultReturn on show and failure before
     * forwarding.
     */
    private AdViewDrawVideoListener listener;
    private Handler delayHandler;
    private Runnable screenRunnable;

    public void requestAd(final WeakReference<Context> contextRef, final String key, ViewGroup container, int adCount, int timeout, float width, float height, final AdViewDrawVideoListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;
        this.container = container;
        this.width = width;
        this.height = height;
        // Values under 3 seconds fall back to 5, not to 3. For example, timeout 2 gives 5000 ms,
        // while timeout 3 gives 3000 ms.
        if (timeout < 3) {
            timeout = 5;
        }
        this.adCount = adCount;
        this.maxTimeoutMs = timeout * 1000;
        this.initCallbackListener(adViewAdInterface);
        // Clears the timeout and any unstarted config fetch left from an earlier call before new
        // ones are posted.
        cancelScreenHandler();

        // Bound to the calling thread's Looper, so requestAd needs a thread that has one. The
        // timeout runs there.
        this.delayHandler = new Handler();
        screenRunnable = new Runnable() {
            public void run() {
                if (!AdViewDrawVideoManager.this.isResultReturn) {
                    // Through the wrapper, so the request counts as answered and a config that
                    // arrives later is dropped.
                    listener.onAdFailed(new YdError(7423, "拉取Draw视频广告时间超时"));
                    if (AdViewDrawVideoManager.this.adViewAdapter != null) {
                        AdViewDrawVideoManager.this.adViewAdapter.requestTimeout();
                    }
                } else {
                    // Already answered, so this only releases the handler and runnable.
                    AdViewDrawVideoManager.this.cancelDelayHandler();
                }
            }
        };
        delayHandler.postDelayed(screenRunnable, maxTimeoutMs);

        // The config fetch is started on the main thread no matter which thread called requestAd.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainScreenRunnable = new Runnable() {
            public void run() {
                // Both sizes are sent as 0, and adCount is the caller's value.
                ConfigHelper.getInstance().requestConfig(key, 0, 0, adCount, new ApiListener() {
                    public void onSuccess(AdRation ration) {
                        // Dropped once answered or timed out, so uuid is kept only for a live
                        // request.
                        if (ration != null && !isResultReturn) {
                            AdViewDrawVideoManager.this.uuid = ration.uuid;
                            // The source order: in-house ad infos, then an advertiser SDK, then
                            // server-to-server.
                            if (ration.adInfos != null && ration.adInfos.size() > 0) {
                                AdViewDrawVideoManager.this.commLayoutHelper = new CommLayoutHelper();
                                AdViewDrawVideoManager.this.commLayoutHelper.viewManager(contextRef, key, ration.adInfos, CommConstant.AdType.DRAW_VIDEO, 0, 0, new OnYqAdListener() {
                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJos) {
                                    }

                                    @Override
                                    public void onAdViewReceived(View view) {
                                        // Set first, so the timeout cannot add a failure after
                                        // this view, even without a listener.
                                        isResultReturn = true;
                                        if (listener == null) {
                                            return;
                                        }
                                        // The in-house path delivers one view, wrapped in an
                                        // immutable one-element list, whatever adCount was
                                        // requested.
                                        listener.onAdViewLoaded(Collections.singletonList(view));
                                    }

                                    @Override
                                    public void onAdClick(String clickId) {
                                        if (listener == null) {
                                            return;
                                        }
                                        listener.onAdClick(clickId);
                                    }

                                    @Override
                                    public void onAdFailed(YdError error) {
                                        if (listener == null) {
                                            return;
                                        }
                                        // Goes through the wrapper, which marks the request
                                        // answered.
                                        listener.onAdFailed(error);
                                    }
                                });
                            } else if (ration.advertiser != null && ration.advertiser.size() > 0) {
                                // Uses the same "_draw_video" suffix the wrapper is registered
                                // under in initCallbackListener.
                                requestSdkAd(getRation(ration.advertiser));
                            } else {
                                AdViewDrawVideoManager.this.doS2sMode("_draw_video");
                            }
                        }
                    }

                    private void requestSdkAd(Ration ration) {
                        AdViewDrawVideoManager.this.requestAd(ration, "_draw_video");
                    }

                    // The flag check makes a config failure that arrives after the timeout or an
                    // answer do nothing.
                    public void onFailed(String msg) {
                        // A config failure also counts as answered so the timeout does not report
                        // a second failure; after the timeout it is dropped.
                        if (isResultReturn) {
                            return;
                        }
                        isResultReturn = true;
                        if (listener == null) {
                            return;
                        }

                        listener.onAdFailed(new YdError(msg));
                    }
                });
            }
        };
        this.mainHandler.post(this.mainScreenRunnable);
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the timeout and any unstarted fetch are removed.
        super.destroy();
        cancelScreenHandler();
    }

    /**
     * onAdShow and onAdFailed mark the request answered, while onAdViewLoaded and onAdClick only
     * forward. A null caller listener turns all four into no-ops.
     */
    private void initCallbackListener(final AdViewDrawVideoListener adViewAdInterface) {
        this.listener = new AdViewDrawVideoListener() {
            public void onAdShow() {
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }

                adViewAdInterface.onAdShow();
            }

            public void onAdViewLoaded(List<View> views) {
                if (adViewAdInterface == null) {
                    return;
                }

                adViewAdInterface.onAdViewLoaded(views);
            }

            public void onAdClick(String clickId) {
                if (adViewAdInterface == null) {
                    return;
                }

                adViewAdInterface.onAdClick(clickId);
            }

            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }

                adViewAdInterface.onAdFailed(error);
            }
        };
        // key must already be set, because the wrapper is registered under key with "_draw_video".
        setAdListener(key, "_draw_video", listener);
    }

    /**
     * Stops the timeout first, then removes a config fetch still waiting on the main handler; a
     * fetch already running is not stopped.
     */
    private void cancelScreenHandler() {
        cancelDelayHandler();

        if (this.mainScreenRunnable != null) {
            if (this.mainHandler != null) {
                this.mainHandler.removeCallbacks(this.mainScreenRunnable);
                this.mainHandler = null;
            }
            this.mainScreenRunnable = null;
        }
    }

    /**
     * A repeated call does nothing, because screenRunnable is nulled the first time.
     */
    private void cancelDelayHandler() {
        if (screenRunnable != null) {
            if (this.delayHandler != null) {
                this.delayHandler.removeCallbacks(screenRunnable);
                this.delayHandler = null;
            }
            screenRunnable = null;
        }
    }
}
