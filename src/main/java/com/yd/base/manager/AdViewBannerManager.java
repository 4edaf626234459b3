/*
 * Runs one banner request. requestAd wraps the caller's listener, starts a timeout on the calling
 * thread's Handler and posts a config fetch to the main thread. The config picks the source:
 * in-house ad infos rendered by CommLayoutHelper, otherwise an SDK adapter chosen from the
 * advertiser list, otherwise server-to-server mode. The timeout, the config callbacks and the
 * wrapper share the isResultReturn flag. That flag stops the timeout from reporting after an
 * answer, and stops a config from being acted on after the timeout. destroy and every new
 * requestAd first cancel both pending runnables.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yd.base.interfaces.AdViewBannerListener;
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

public class AdViewBannerManager extends AdViewManager {
    /**
     * Requested banner size, sent with the config request and to the layout helper; requestAd
     * turns a 0 into 640 by 100.
     */
    public int width;
    public int height;
    /**
     * The wrapper built by initCallbackListener, not the caller's object. It marks the request
     * answered before forwarding results.
     */
    private AdViewBannerListener listener;
    /**
     * Handler for the timeout; cancelDelayHandler nulls it together with screenRunnable.
     */
    private Handler delayHandler;
    private Runnable screenRunnable;

    public void requestAd(final WeakReference<Context> contextRef, final String key, int width, int height, int timeout, final AdViewBannerListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;
        this.width = width;
        this.height = height;
        // Values under 3 seconds are raised to 3. For example, timeout 1 gives maxTimeoutMs 3000,
        // and timeout 5 gives 5000.
        if (timeout < 3) {
            timeout = 3;
        }
        this.maxTimeoutMs = timeout * 1000;
        this.initCallbackListener(adViewAdInterface);
        // Removes the timeout and any not-yet-run config fetch from an earlier call, so they
        // cannot fire into this request.
        cancelScreenHandler();

        // new Handler() binds to the calling thread's Looper, so requestAd must run on a thread
        // that has one. The timeout fires on that thread after maxTimeoutMs.
        this.delayHandler = new Handler();
        screenRunnable = new Runnable() {
            public void run() {
                if (!AdViewBannerManager.this.isResultReturn) {
                    // Through the wrapper, so the request counts as answered and a config that
                    // arrives later is dropped.
                    listener.onAdFailed(new YdError(7423, "拉取Banner广告时间超时"));
                    if (AdViewBannerManager.this.adViewAdapter != null) {
                        AdViewBannerManager.this.adViewAdapter.requestTimeout();
                    }
                } else {
                    // An answer already came, so this only drops the handler references.
                    AdViewBannerManager.this.cancelDelayHandler();
                }
            }
        };
        delayHandler.postDelayed(screenRunnable, maxTimeoutMs);

        // The defaults are applied before the config runnable reads the fields, so a request with
        // 0 for both sizes asks for 640 by 100.
        if (this.width == 0) {
            this.width = 640;
        }
        if (this.height == 0) {
            this.height = 100;
        }

        // The config fetch always starts on the main thread, whichever thread called requestAd.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainScreenRunnable = new Runnable() {
            public void run() {
                // The 1 sits in the slot where the draw manager passes its ad count, so a banner
                // asks for a single ad.
                ConfigHelper.getInstance().requestConfig(key, AdViewBannerManager.this.width, AdViewBannerManager.this.height, 1, new ApiListener() {
                    public void onSuccess(AdRation ration) {
                        // A config that arrives after the timeout or after another answer is
                        // ignored entirely, including its uuid.
                        if (ration != null && !isResultReturn) {
                            AdViewBannerManager.this.uuid = ration.uuid;

                            // The order picks the source: in-house ad infos first, then advertiser
                            // SDKs, then server-to-server.
                            if (ration.adInfos != null && ration.adInfos.size() > 0) {
                                AdViewBannerManager.this.commLayoutHelper = new CommLayoutHelper();
                                AdViewBannerManager.this.commLayoutHelper.viewManager(contextRef, key, ration.adInfos, CommConstant.AdType.BANNER, AdViewBannerManager.this.width, AdViewBannerManager.this.height, new OnYqAdListener() {
                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJos) {
                                    }

                                    @Override
                                    public void onAdViewReceived(View view) {
                                        // Marked answered before the null check, so the timeout
                                        // stays silent even without a listener.
                                        isResultReturn = true;
                                        if (listener == null) {
                                            return;
                                        }
                                        // A null view is reported as a failure instead of being
                                        // passed on.
                                        if (view == null) {
                                            listener.onAdFailed(new YdError("view is null"));
                                        } else {
                                            listener.onReceived(view);
                                        }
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
                                        // Goes through the wrapper, which also marks the request
                                        // answered.
                                        listener.onAdFailed(error);
                                    }
                                });
                            } else if (ration.advertiser != null && ration.advertiser.size() > 0) {
                                // Uses the same "_banner" suffix that initCallbackListener
                                // registers the wrapper under.
                                requestSdkAd(getRation(ration.advertiser));
                            } else {
                                AdViewBannerManager.this.doS2sMode("_banner");
                            }
                        }
                    }

                    private void requestSdkAd(Ration ration) {
                        AdViewBannerManager.this.requestAd(ration, "_banner");
                    }

                    // The flag check makes a config failure that arrives after another answer do
                    // nothing.
                    public void onFailed(String msg) {
                        // A config failure counts as a result so the timeout does not also report
                        // one; after the timeout it is dropped.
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
        // Base cleanup runs first, then both pending runnables are removed so neither fires after
        // destroy.
        super.destroy();
        cancelScreenHandler();
    }

    /**
     * Builds the wrapper. A received view or a failure marks the request answered, while clicks
     * leave the flag alone. A null caller listener turns every callback into a no-op.
     */
    private void initCallbackListener(final AdViewBannerListener adViewAdInterface) {
        this.listener = new AdViewBannerListener() {
            public void onReceived(View view) {
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }

                adViewAdInterface.onReceived(view);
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
        // key must already be set by requestAd, because it is the registration key.
        setAdListener(key, "_banner", listener);
    }

    /**
     * Cancels the timeout, then removes a config fetch that has not yet run; a fetch already
     * running is not stopped here.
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
     * A second call does nothing, because screenRunnable is nulled on the first.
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
