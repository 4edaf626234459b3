/*
 * Shows a full-screen ad inside a caller-supplied ViewGroup, with a timeout, an optional skip view
 * and a once-per-second countdown. request stores the container and skip view, wraps the caller's
 * listener, arms a timeout runnable on delayHandler, then posts a config request to the main
 * looper. The config result picks one of three paths: a view built by CommLayoutHelper, an SDK
 * advertiser through requestAd, or doS2sMode. isResultReturn is the shared flag between these
 * paths: the wrapped listener sets it on display or failure, and both the timeout and the config
 * callbacks check it so they can stand down once a result is out. After a view is attached,
 * startTimer drives onAdTick from limitSeconds and ends with onAdSkipped, and destroy cancels the
 * handlers and the timer.
 */
package com.yd.base.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewScreenManager extends AdViewManager {

    /**
     * Wrapper built by initCallbackListener; internal paths report through it so that display and
     * failure set isResultReturn before the caller hears of them.
     */
    private AdViewScreenListener listener;

    /**
     * new Handler() binds delayHandler to the calling thread's looper, so this must be called from
     * a thread that has one. key is assigned before initCallbackListener because setAdListener
     * there reads it.
     */
    public void request(WeakReference<Context> contextRef, String key, ViewGroup viewGroup, View skipView, AdViewScreenListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.viewGroup = viewGroup;
        this.key = key;
        this.skipView = skipView;
        initCallbackListener(adViewAdInterface);

        // Drops any timeout and pending config post left by an earlier call, so repeated requests
        // do not leave two timeouts racing.
        cancelScreenHandler();
        delayHandler = new Handler();
        // Fires once after maxTimeoutMs: if neither display nor failure has been reported, it
        // reports error 7423 and notifies the adapter; otherwise it only clears itself.
        screenRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isResultReturn) {
                    // Going through the wrapper sets isResultReturn, so a config success that
                    // arrives later is ignored.
                    listener.onAdFailed(new YdError(7423, "拉取广告时间超时"));
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    cancelDelayHandler();
                }
            }
        };
        delayHandler.postDelayed(screenRunnable, maxTimeoutMs);


        // The config request is started from the main looper, so the view work in its callbacks
        // begins on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                ConfigHelper.getInstance().requestConfig(key, 0, 0, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation ration) {
                        // A null ration, or one that arrives after the timeout or another result
                        // has already fired, is dropped without any callback.
                        if (ration != null && !isResultReturn) {
                            uuid = ration.uuid;
                            // Inline ad infos take priority, then SDK advertisers, and only an
                            // empty response falls through to server-to-server mode.
                            if (ration.adInfos != null && ration.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, ration.adInfos, CommConstant.AdType.SCREEN, 0, 0, new OnYqAdListener() {
                                    @Override
                                    public void onAdViewReceived(View view) {
                                        if (listener == null) return;
                                        if (AdViewScreenManager.this.viewGroup != null) {
                                            // Old content is cleared even when view is null, which
                                            // leaves the container empty while onAdDisplay still
                                            // fires below.
                                            AdViewScreenManager.this.viewGroup.removeAllViews();
                                            if (view != null) {
                                                // The countdown starts here with a zero delay, so
                                                // the first tick is sent right away.
                                                startTimer();
                                                view = getWaterMarkView(contextRef.get(), view);
                                                AdViewScreenManager.this.viewGroup.addView(view);

                                                // A click on the skip view stops the countdown and
                                                // reports onAdSkipped early.
                                                if (AdViewScreenManager.this.skipView != null) {
                                                    AdViewScreenManager.this.skipView
                                                            .setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    skipCallback();
                                                                }
                                                            });
                                                }
                                            }
                                        }
                                        // Reached even when viewGroup or view is null; the wrapper
                                        // marks the result as returned either way.
                                        listener.onAdDisplay();
                                    }

                                    @Override
                                    public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJos) {
                                    }

                                    @Override
                                    public void onAdClick(String uscInfo) {
                                        if (listener == null) return;
                                        listener.onAdClick(uscInfo);
                                    }

                                    @Override
                                    public void onAdFailed(YdError error) {
                                        if (listener == null) return;
                                        listener.onAdFailed(error);
                                    }
                                });
                            } else if (ration.advertiser != null && ration.advertiser.size() > 0) {
                                final Ration advertiser = getRation(ration.advertiser);
                                requestSdkAd(advertiser);
                            } else {
                                //广告主返回0，无广告
                                doS2sMode("_screen");
                            }
                        }
                    }

                    private void requestSdkAd(Ration advertiser) {
                        // For example, name "abc" gives typeKey "abc_99"; getRollover applies the
                        // same suffix, so the first pick and any fallback use matching keys.
                        advertiser.typeKey = advertiser.name + "_99";
                        requestAd(advertiser, "_screen");
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A failure after display or timeout is swallowed, so it does not follow a
                        // result the caller already received.
                        if (listener == null || isResultReturn) return;
                        listener.onAdFailed(new YdError(msg));
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }

    /**
     * Each callback is forwarded only when the caller passed a listener, but onAdDisplay and
     * onAdFailed set isResultReturn regardless, and the timeout and config checks depend on that.
     * It is registered under the "_screen" suffix also passed to requestAd and doS2sMode.
     */
    private void initCallbackListener(final AdViewScreenListener adViewAdInterface) {
        listener = new AdViewScreenListener() {
            @Override
            public void onAdDisplay() {
                isResultReturn = true;
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdDisplay();
            }

            @Override
            public void onAdClick(String msg) {
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdClick(msg);
            }

            @Override
            public void onAdTick(int millisUntilFinished) {
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdTick(millisUntilFinished);
            }

            @Override
            public void onAdSkipped() {
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdSkipped();
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdFailed(error);
            }
        };
        setAdListener(key, "_screen", listener);
    }

    @Override
    public void destroy() {
        // Clearing viewGroup makes a late onAdViewReceived skip attaching a view.
        super.destroy();
        cancelScreenHandler();
        cancelTickTimer();
        viewGroup = null;
    }

    /**
     * Timeout runnable and its handler; both are nulled after cancelling, so cancelDelayHandler
     * can be called repeatedly.
     */
    private Runnable screenRunnable;
    private Handler delayHandler;

    /**
     * Cancels both the timeout and the pending config post. The main handler is only cleared while
     * mainScreenRunnable is still set.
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
     * Wraps the ad view in a RelativeLayout with an ImageView pinned bottom-right. The image is
     * fetched asynchronously and set when the bytes arrive, so the overlay stays blank until then,
     * and it stays blank if the fetch fails.
     */
    private View getWaterMarkView(Context context, View view) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.addView(view);
        final ImageView imageView = new ImageView(context);

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(relParams);
        AdHttpUtils.getInstance().doGet("http://static.adhost.example/ad.png", new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] result) {
                // BitmapFactory returns null for undecodable bytes, which leaves the ImageView
                // empty.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(result));
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Added after the ad view so it draws on top of it.
        relativeLayout.addView(imageView);
        return relativeLayout;
    }

    @Override
    public synchronized Ration getRollover() {
        if (rollverList == null || rollverList.size() == 0) return null;
        Ration r = null;
        Iterator<Ration> it = rollverList.iterator();
        while (it.hasNext()) {
            r = it.next();
            r.typeKey = r.name + "_99";
            rollverList.remove(r);
            break;
        }
        return r;
    }


    /**
     * Message code for countdown ticks; the handler ignores any other value.
     */
    private static final int WHAT = 101;
    private Timer tickTimer;
    private TimerTask tickTimerTask;
    private Handler tickHandler;
    /**
     * Countdown length set by the caller. With 3, ticks report 3, 2 and 1; the fourth tick drops
     * it to -1 and skips, about three seconds after the first tick. With 0, the first tick skips
     * at once.
     */
    public int limitSeconds;
    public ViewGroup viewGroup;
    public View skipView;
    CommLayoutHelper commLayoutHelper;

    /**
     * Restarts the countdown: the first message is sent immediately, then one every 1000 ms from
     * the Timer's background thread.
     */
    private void startTimer() {
        cancelTickTimer();
        tickTimer = new Timer();
        tickTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT;
                // Created lazily on the Timer thread but bound to the main looper, so
                // handleMessage always runs on the UI thread.
                if (tickHandler == null) {
                    initTickHandler();
                }
                tickHandler.sendMessage(message);
            }
        };
        tickTimer.schedule(tickTimerTask, 0, 1000);
    }

    @SuppressLint("HandlerLeak")
    private void initTickHandler() {
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT) {
                    // onAdTick is only sent for positive values, and the skip fires on the tick
                    // that takes the count below zero.
                    if (limitSeconds > 0) {
                        if (listener == null) return;
                        listener.onAdTick(limitSeconds);
                    }
                    limitSeconds--;
                    if (limitSeconds < 0) {
                        skipCallback();
                    }
                }
            }
        };
    }

    /**
     * Stops the timer before reporting, so no further ticks arrive after onAdSkipped.
     */
    private void skipCallback() {
        cancelTickTimer();
        if (listener == null) return;
        listener.onAdSkipped();
    }


    /**
     * Cancels the timer and task and drops queued ticks. Nulling tickHandler makes the next timer
     * run create a fresh one.
     */
    private void cancelTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }

        if (tickTimerTask != null) {
            tickTimerTask.cancel();
            tickTimerTask = null;
        }

        if (tickHandler != null) {
            tickHandler.removeMessages(WHAT);
            tickHandler = null;
        }
    }

}
