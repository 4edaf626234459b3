/*
 * Shows a splash-style ad in a caller's RelativeLayout, with a styled skip button and a countdown
 * that also serves as the timeout. request stores the settings, falls back to a 5-second countdown
 * when the given value is not positive, and wraps the caller's listener. It then builds an inner
 * ad layout and the skip TextView, starts the tick timer, and posts a config request to the main
 * looper. The config result shows either a CommLayoutHelper view, an SDK ad through requestAd, or
 * uses doS2sMode. When the countdown expires, isResultReturn decides the outcome: if nothing has
 * been displayed or failed yet, error 7423 is reported; otherwise onAdClose is sent.
 */
package com.yd.base.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewSpreadListener;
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
import com.yd.config.utils.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewSpreadManager extends AdViewManager {
    /**
     * Message code for countdown ticks; the handler ignores other values.
     */
    private static final int WHAT = 111;
    /**
     * Used when the caller passes zero or a negative count, and restored by destroy.
     */
    private static final int DEFAULT_COUNTDOWN_SECONDS = 5;
    private AdViewSpreadListener listener;
    /**
     * Inner layout that fills the container; ad views go here, and the skip view is a sibling
     * added after it.
     */
    public ViewGroup viewGroup;
    public TextView skipView;
    public View.OnClickListener skipClickListener;
    /**
     * Passed straight to setVisibility on the skip view.
     */
    private int skipVisibility;
    private Timer tickTimer;
    private TimerTask tickTimerTask;
    private Handler tickHandler;

    private int countdownSeconds;
    private RelativeLayout container;

    /**
     * RelativeLayout rule constants for the skip view; null or empty places it top-right.
     */
    private int[] mSkipPositionRules;
    /**
     * Four dp values in left, top, right, bottom order; any other length uses the defaults.
     */
    private int[] mSkipMargins;

    public void request(WeakReference<Context> contextRef,
                        String key,
                        RelativeLayout container,
                        int skipVisibility,
                        int countdownSeconds,
                        View.OnClickListener skipClickListener,
                        final AdViewSpreadListener adViewAdInterface,
                        int[] positionRules,
                        int[] skipMargins) {
        // initView below uses contextRef.get() and container synchronously, so both must be usable
        // at this point.
        this.contextRef = contextRef;
        this.container = container;
        this.key = key;
        this.skipClickListener = skipClickListener;
        this.skipVisibility = skipVisibility;
        this.countdownSeconds = countdownSeconds;
        this.mSkipPositionRules = positionRules;
        this.mSkipMargins = skipMargins;

        // For example, 0 or -3 becomes 5.
        if (this.countdownSeconds <= 0)
            this.countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
        initCallbackListener(adViewAdInterface);
        initView(this.contextRef.get());
        // Runs after initView but before the new timer is created, because it also cancels the
        // tick timer. A leftover timer is stopped, and the new one is not cancelled right after it
        // starts.
        cancelScreenHandler();
        tickTimer = new Timer();
        tickTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT;
                if (tickHandler == null) {
                    initTickHandler();
                }
                tickHandler.sendMessage(message);
            }
        };
        // First tick after 1500 ms, then one per second. With 5 seconds the label shows 5 down to
        // 0, and the seventh tick, at 7500 ms, ends the countdown.
        tickTimer.schedule(tickTimerTask, 1500, 1000);

        mainHandler = new Handler(Looper.getMainLooper());
        mainScreenRunnable = new Runnable() {
            @Override
            public void run() {
                ConfigHelper.getInstance().requestConfig(key, 0, 0, 1, new ApiListener() {
                    @Override
                    public void onSuccess(AdRation ration) {
                        if (ration != null) {
                            uuid = ration.uuid;
                            // Inline ad infos win, then SDK advertisers, and an empty response
                            // falls through to server-to-server mode.
                            if (ration.adInfos != null && ration.adInfos.size() > 0) {
                                commLayoutHelper = new CommLayoutHelper();
                                commLayoutHelper.viewManager(contextRef, key, ration.adInfos, CommConstant.AdType.SPREAD, 0, 0, new OnYqAdListener() {
                                    @Override
                                    public void onAdViewReceived(View view) {
                                        if (listener == null) return;
                                        // viewGroup is null after destroy; in that case display is
                                        // still reported but nothing is attached.
                                        if (viewGroup != null) {
                                            viewGroup.removeAllViews();
                                            if (view != null) {
                                                view = getWaterMarkView(contextRef.get(), view);
                                                viewGroup.addView(view);
                                            }
                                        }
                                        // Reached even when view is null, which marks the result
                                        // as returned, so the countdown's end sends close rather
                                        // than a timeout.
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
                                doS2sMode("_spread");
                            }
                        }
                    }

                    private void requestSdkAd(Ration advertiser) {
                        // The advertiser is passed on as received, with no typeKey set here.
                        requestAd(advertiser, "_spread");
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Reported through the wrapper, which with a caller listener also stops
                        // the countdown and sends onAdClose.
                        if (listener == null) return;
                        listener.onAdFailed(new YdError(msg));
                    }
                });
            }
        };
        mainHandler.post(mainScreenRunnable);
    }

    /**
     * Display and failure set isResultReturn whether or not the caller passed a listener. When a
     * caller listener exists, a failure is forwarded, the countdown is stopped, and onAdClose
     * follows, so the caller sees failure and then close.
     */
    private void initCallbackListener(final AdViewSpreadListener adViewAdInterface) {
        listener = new AdViewSpreadListener() {
            @Override
            public void onAdDisplay() {
                isResultReturn = true;
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdDisplay();
            }

            @Override
            public void onAdClose() {
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdClose();
            }

            @Override
            public void onAdClick(String msg) {
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdClick(msg);
            }

            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;
                if (adViewAdInterface == null) return;
                adViewAdInterface.onAdFailed(error);
                cancelTickTimer();
                onAdClose();
            }
        };
        setAdListener(key, "_spread", listener);
    }

    @SuppressLint("HandlerLeak")
    private void initTickHandler() {
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT) {
                    // Zero is still shown, so a 5-second count displays 5, 4, 3, 2, 1, 0.
                    if (countdownSeconds >= 0) {
                        doOnTick(countdownSeconds);
                    }
                    // compares the value before the decrement
                    if (countdownSeconds-- < 0) {
                        // Reached on the tick after 0 is shown: the value -1 passes the check, and
                        // the timer stops before the outcome is chosen.
                        cancelTickTimer();
                        if (listener == null) return;
                        if (!isResultReturn) {
                            // The wrapper also calls onAdClose here when the caller has a
                            // listener, so a timeout ends with failure followed by close.
                            listener.onAdFailed(new YdError(7423, "拉取广告时间超时"));
                            if (adViewAdapter != null) {
                                adViewAdapter.requestTimeout();
                            }
                        } else {
                            listener.onAdClose();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void destroy() {
        // Puts the skip settings and countdown back to their defaults, so a reused manager does
        // not carry values from the last request.
        super.destroy();
        cancelScreenHandler();
        container = null;
        viewGroup = null;
        skipView = null;
        skipClickListener = null;
        skipVisibility = View.VISIBLE;
        countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
    }

    /**
     * Cancels the tick timer along with the pending config post.
     */
    private void cancelScreenHandler() {
        cancelTickTimer();
        if (mainScreenRunnable != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(mainScreenRunnable);
                mainHandler = null;
            }
            mainScreenRunnable = null;
        }
    }

    private void initView(Context context) {
        // A new inner layout is created on each request, and the container is emptied first so
        // views from a previous request are removed.
        viewGroup = new RelativeLayout(context);
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.removeAllViews();
        container.addView(viewGroup);

        skipView = new TextView(context);

        //按照用户设置的坐标系显示 位置显示 ，未设置默认在右上角
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DeviceUtil.dip2px(70), DeviceUtil.dip2px(24));
        if (mSkipPositionRules != null && mSkipPositionRules.length > 0) {
            for (int i1 : mSkipPositionRules) {
                // Each rule is added without an anchor id, so only parent-relative rules such as
                // ALIGN_PARENT_TOP place the view.
                layoutParams.addRule(i1);
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        //添加边距
        if (mSkipMargins != null && mSkipMargins.length == 4) {
            layoutParams.setMargins(DeviceUtil.dip2px(mSkipMargins[0]),
                    DeviceUtil.dip2px(mSkipMargins[1]),
                    DeviceUtil.dip2px(mSkipMargins[2]),
                    DeviceUtil.dip2px(mSkipMargins[3]));
        } else {
            // Top is 2.5 times and right is 1.5 times the pixel value of 10 dp; if that value is
            // 30 px, the margins are 75 px top and 45 px right.
            float top = DeviceUtil.dip2px(10) * 2.5f;
            float right = DeviceUtil.dip2px(10) * 1.5f;
            layoutParams.setMargins(0, (int) top, (int) right, 0);
        }

        skipView.setLayoutParams(layoutParams);
        skipView.setTextSize(12);
        skipView.setGravity(Gravity.CENTER);
        // outerR starts at zero, so the loop sets all eight corner radii to the 15 dp value.
        float radius = DeviceUtil.dip2px(15);
        float[] outerR = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        int outerRadius = (int) radius;
        for (int i = 0; i < outerR.length; i++) {
            outerR[i] += outerRadius;
        }
        float[] innerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, new RectF(0, 0, 0, 0), innerR);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        // Semi-transparent black background behind the white label.
        paint.setColor(Color.parseColor("#80000000"));
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            skipView.setBackground(shapeDrawable);
        } else {
            skipView.setBackgroundDrawable(shapeDrawable);
        }

        skipView.setVisibility(skipVisibility);
        skipView.setText("跳过");
        skipView.setTextColor(Color.parseColor("#ffffff"));
        if (null != skipClickListener) {
            skipView.setOnClickListener(skipClickListener);
        }
        // Added after viewGroup so the button draws above the ad.
        container.addView(skipView);
    }

    /**
     * Each tick re-attaches the click listener and rewrites the label as the remaining seconds
     * plus a skip word chosen by system language. For example, 3 gives "3s | Skip" outside zh-CN.
     */
    private void doOnTick(int timeout) {
        if (skipView != null) {
            if (null != skipClickListener) {
                skipView.setOnClickListener(skipClickListener);
            }
            if ("zh-CN".equals(DeviceUtil.getSysLanguage())) {
                skipView.setText(Html.fromHtml(String.format("<font color='#df112a'>%s</font><font color='#ffffff'>| 跳过</font>", (timeout + "s "))));
            } else {
                skipView.setText(Html.fromHtml(String.format("<font color='#df112a'>%s</font><font color='#ffffff'>| Skip</font>", (timeout + "s "))));
            }
        }
    }


    /**
     * Cancels the timer and task and drops queued ticks. The nulled fields let cancelScreenHandler
     * and destroy call this repeatedly.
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

    /**
     * Wraps the ad view with a bottom-right ImageView whose image is fetched asynchronously. It
     * stays blank until the bytes arrive and stays blank if the fetch fails.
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
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(result));
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        relativeLayout.addView(imageView);
        return relativeLayout;
    }
}
