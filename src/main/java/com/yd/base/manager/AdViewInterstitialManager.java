/*
 * Requests an interstitial ad for a key, shows it in an AdDialog when the ad comes back as a view,
 * and reports progress through an AdViewInterstitialListener. requestAd sizes the request, wraps
 * the caller's listener, cancels earlier pending work, arms a 10-second timeout and posts the
 * config fetch to the main looper. The inherited isResultReturn flag is set through the wrapper by
 * ready, display and failure; the timeout checks it before failing and the config reply checks it
 * before acting, so a reply after the timeout is dropped. When the config routes to an SDK
 * adapter, isReady, show and keyDown delegate to that adapter.
 */
package com.yd.base.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.adapter.AdViewInterstitialAdapter;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommConstant;
import com.yd.common.widget.AdDialog;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewInterstitialManager extends AdViewManager {

    /**
     * Wrapper from initCallbackListener; the timeout also reports through it, so a timeout failure
     * sets isResultReturn too.
     */
    private AdViewInterstitialListener listener;

    /**
     * Timeout handler and its runnable; cancelDelayHandler clears both together.
     */
    private Handler delayHandler;
    private Runnable screenRunnable;
    public int width;
    public int height;

    public void requestAd(final WeakReference<Context> contextRef,
                          String key,
                          int w,
                          int h, final AdViewInterstitialListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;

        // Non-positive sizes fall back to 300: w = 0 and w = -5 both give width 300.
        if (w > 0) {
            width = w;
        } else {
            width = 300;
        }

        if (h > 0) {
            height = h;
        } else {
            height = 300;
        }

        // Fixed 10-second timeout, since this method takes no timeout argument.
        maxTimeoutMs = 10000;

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
                    // Through the wrapper, so the request counts as answered and a config that
                    // arrives later is dropped.
                    listener.onAdFailed(new YdError(7423, "拉取插屏广告时间超时"));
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
                ConfigHelper.getInstance().requestConfig(key, width, height, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation ration) {
                        // A null ration, or one arriving after the timeout or another result, is
                        // ignored.
                        if (null != ration && !isResultReturn) {
                            uuid = ration.uuid;
                            // Order of preference: ad infos shown in a dialog, then SDK
                            // advertisers, then doS2sMode.
                            if (ration.adInfos != null && ration.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, ration.adInfos, CommConstant.AdType.INTERSTITIAL, width, height, new OnYqAdListener() {
                                    @Override
                                    public void onAdViewReceived(View adView) {
                                        // Set before any check, so the timeout stays quiet even
                                        // when the view turns out to be unusable.
                                        isResultReturn = true;
                                        if (listener == null) {
                                            return;
                                        }
                                        // Three outcomes: a null view fails; a cleared context or
                                        // a finishing Activity fails because no dialog can be
                                        // shown on it; otherwise the view is shown in an AdDialog.
                                        if (adView == null) {
                                            listener.onAdFailed(new YdError("view is null"));
                                        } else if (contextRef.get() == null || contextRef.get() instanceof Activity
                                                && ((Activity) contextRef.get()).isFinishing()) {
                                            listener.onAdFailed(new YdError("context is null"));
                                        } else {
                                            // A view that already has a parent cannot be added to
                                            // another container, so it is detached before the
                                            // dialog takes it.
                                            if (adView.getParent() != null) {
                                                ((ViewGroup) adView.getParent()).removeView(adView);
                                            }
                                            listener.onAdDisplay();
                                            new AdDialog(contextRef.get(), adView).show();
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
                                // to the inherited requestAd under the _interstitial suffix.
                                requestSdkAd(getRation(ration.advertiser));
                            } else {
                                doS2sMode("_interstitial");
                            }
                        }
                    }

                    private void requestSdkAd(Ration ration) {
                        requestAd(ration, "_interstitial");
                    }

                    @Override
                    public void onFailed(String e) {
                        // Marked returned so the timeout does not report a second failure after
                        // this one; after the timeout it is dropped.
                        if (isResultReturn) {
                            return;
                        }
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

    /**
     * Wraps the caller's interface; onAdReady, onAdDisplay and onAdFailed mark the result
     * returned, so click or close alone leave the timeout armed.
     */
    private void initCallbackListener(final AdViewInterstitialListener adViewAdInterface) {
        listener = new AdViewInterstitialListener() {
            @Override
            public void onAdReady() {
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdReady();
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdFailed(error);
            }

            @Override
            public void onAdDisplay() {
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdDisplay();
            }

            @Override
            public void onAdClick(String url) {
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdClick(url);
            }

            @Override
            public void onAdClosed() {
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdClosed();
            }
        };

        setAdListener(key, "_interstitial", listener);
    }

    @Override
    public void destroy() {
        // super.destroy runs first, then the timeout and pending config post are cancelled; the
        // listener field is left set.
        super.destroy();
        cancelScreenHandler();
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
     * Removes the timeout runnable from its handler and nulls both fields.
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

    /**
     * Ready state comes only from an AdViewInterstitialAdapter; false when adViewAdapter is null
     * or of another type.
     */
    public boolean isReady() {
        if (adViewAdapter != null && adViewAdapter instanceof AdViewInterstitialAdapter) {
            return ((AdViewInterstitialAdapter) adViewAdapter).isIntersReady();
        }
        return false;
    }

    /**
     * Does nothing unless the current adapter is an AdViewInterstitialAdapter.
     */
    public void show() {
        if (adViewAdapter != null && adViewAdapter instanceof AdViewInterstitialAdapter) {
            ((AdViewInterstitialAdapter) adViewAdapter).showInterstitialAd();
        }
    }

    /**
     * Forwards key events to the interstitial adapter and returns its answer; without such an
     * adapter the event is reported as not handled.
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        if (adViewAdapter != null && adViewAdapter instanceof AdViewInterstitialAdapter) {
            return ((AdViewInterstitialAdapter) adViewAdapter).keyDown(keyCode, event);
        }
        return false;
    }

}
