/*
 * Base for splash-screen adapters. initAdapter copies the container, skip view, countdown length
 * and the "_screen" listener from the AdViewScreenManager. isConfigDataReady also requires a
 * visible container. On display, onYdAdSuccess starts a one-second Timer whose task posts WHAT
 * messages to a main-looper Handler; the handler reports each remaining second and calls
 * skipCallback once the count passes zero. cancelTickTimer tears down timer, task and handler, and
 * destroy calls it.
 */
package com.yd.base.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewScreenManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏Adapter基类
 */
public abstract class AdViewScreenAdapter extends AdViewAdapter {

    protected ViewGroup viewGroup;
    protected AdViewScreenListener listener;
    protected AdPlace adPlace;
    protected View skipView;
    protected boolean isExecuteSkip;

    /**
     * Message code used to filter tick messages and to remove queued ones on cancel.
     */
    private final static int WHAT = 111;

    /**
     * The default of 5 is replaced by the manager's limitSeconds in initAdapter.
     */
    private int secondsUntilFinished = 5;
    private Timer tickTimer;
    private TimerTask tickTimerTask;

    public AdViewScreenAdapter() {
    }

    @Override
    protected void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity and the manager an AdViewScreenManager, or the casts
        // throw.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        key = ((AdViewScreenManager) adViewManagerReference.get()).key;
        uuid = ((AdViewScreenManager) adViewManagerReference.get()).uuid;
        isResultReturn = ((AdViewScreenManager) adViewManagerReference.get()).isResultReturn;
        viewGroup = ((AdViewScreenManager) adViewManagerReference.get()).viewGroup;
        skipView = ((AdViewScreenManager) adViewManagerReference.get()).skipView;
        secondsUntilFinished = ((AdViewScreenManager) adViewManagerReference.get()).limitSeconds;
        listener = (AdViewScreenListener) adViewManager.getAdInterface(key, "_screen");
    }

    /**
     * 检查是否实例应有的数据
     */
    protected boolean isConfigDataReady() {
        if (listener == null) {
            LogcatUtil.e("回调监听未初始化");
            return false;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        }
        if (ration == null || ration.adplaces == null || ration.adplaces.size() == 0) {
            listener.onAdFailed(new YdError("未能获取到广告主信息"));
            return false;
        }
        adPlace = ration.adplaces.get(0);
        // A null container fails without a callback, while one that exists but is not VISIBLE goes
        // through disposeError with code 7424.
        if (viewGroup == null) {
            return false;
        } else if (viewGroup.getVisibility() != View.VISIBLE) {
            disposeError(new YdError(7424, "开屏容器不可见"));
            return false;
        }

        return true;
    }

    protected abstract void disposeError(YdError ydError);

    /**
     * Ad. view has successfully loaded
     */
    protected void onYdAdSuccess() {
        isResultReturn = true;
        if (listener == null) {
            return;
        }
        listener.onAdDisplay();
        onSuccess();
        startTimer();
    }

    /**
     * Cancels any earlier countdown first, so a second success call does not run two timers.
     */
    private void startTimer() {
        cancelTickTimer();

        tickTimer = new Timer();
        tickTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = WHAT;
                // The handler is built lazily from the Timer thread; binding it to the main looper
                // makes handleMessage and the listener calls run on the main thread.
                if (tickHandler == null) {
                    initTickHandler();
                }
                tickHandler.sendMessage(msg);
            }
        };

        // No initial delay, so the first tick reports the full count at once, then one message
        // follows every 1000 ms.
        tickTimer.schedule(tickTimerTask, 0, 1000);
    }

    protected void onYdAdClick(String adPlaceUuid) {
        if (listener == null)
            return;
        listener.onAdClick(adPlaceUuid);
    }

    @SuppressLint("HandlerLeak")
    private void initTickHandler() {
        tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT) {
                    // With 5 seconds, ticks report 5, 4, 3, 2, 1 over about four seconds; the
                    // sixth message finds 0, reports nothing, and the drop to -1 calls
                    // skipCallback.
                    if (secondsUntilFinished > 0) {
                        if (listener == null) {
                            return;
                        }
                        listener.onAdTick(secondsUntilFinished);
                    }
                    secondsUntilFinished--;
                    if (secondsUntilFinished < 0) {
                        skipCallback();
                    }
                }
            }
        };
    }

    /**
     * Stops the countdown first, then reports onAdSkipped unless isExecuteSkip is set.
     */
    public void skipCallback() {
        cancelTickTimer();
        if (listener == null) return;
        if (!isExecuteSkip) {
            listener.onAdSkipped();
        }
    }

    private Handler tickHandler;

    /**
     * Each part is nulled so startTimer can rebuild them. removeMessages drops ticks already
     * queued, so none run after cancellation.
     */
    protected void cancelTickTimer() {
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
     * 相关资源销毁
     */
    @Override
    public void destroy() {
        // Clears the timeout flag, then stops the countdown so no tick or skip callback follows
        // destroy.
        super.destroy();
        cancelTickTimer();
    }

}
