/*
 * Loads and shows a rewarded video ad by handing the work to AdViewVideoManager and passing its
 * callbacks on to the app's listener through the inner YdVideoVideoListener. The Builder collects
 * the key, timeout, skip settings and listener. requestRewardVideo checks the network, starts the
 * request and registers activity lifecycle callbacks that remember the most recently created
 * activity. When skipping is enabled, onAdShow adds a skip button to that activity's content view
 * after a delay; tapping it reports onSkipVideo, finishes the activity and stops the later
 * onAdClose from being passed on. isReady, show and destroy have no effect until
 * requestRewardVideo has created the manager.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class YdVideo {

    /**
     * Held weakly so the ad object does not keep the caller's context alive;
     * registerActivityLifecycleCallbacks casts its referent to Activity.
     */
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mAdCount;
    private int mOrientation;
    private int mMaxTimeoutSeconds;
    private AdViewVideoListener mAdViewVideoListener;
    private AdViewVideoManager mAdViewVideoManager;
    private boolean mSkipEnabled;
    /**
     * Set when the user taps the skip button. Once true, onAdClose is no longer passed on for this
     * instance, since nothing in this class resets it.
     */
    private boolean mSkipClicked;
    private View mSkipView;
    /**
     * Holds the last activity created after the lifecycle callbacks were registered. The skip
     * button is attached to it and it is finished on skip; it is cleared when that activity is
     * destroyed.
     */
    private Activity mStackTopActivity;
    /**
     * Delay in milliseconds before the skip button appears; values of zero or below are replaced
     * with 5000 the first time an ad is shown.
     */
    private int mSkipDelay;

    public YdVideo(WeakReference<Context> contextRef, String key, int maxTimeoutSeconds, boolean skipEnabled,int skipDelay, AdViewVideoListener adViewVideoListener) {
        this.mContextRef = contextRef;
        this.mKey = key;
        this.mMaxTimeoutSeconds = maxTimeoutSeconds;
        this.mAdViewVideoListener = adViewVideoListener;
        this.mSkipEnabled = skipEnabled;
        this.mSkipDelay = skipDelay;
        this.mSkipClicked = false;
    }

    /**
     * When DeviceUtil reports network type "0", the listener gets onAdFailed with error code 0 and
     * no manager is created, so isReady stays false. Any exception, for example from a null
     * listener or a context that is not an Activity, is printed and swallowed rather than thrown
     * to the caller.
     */
    public void requestRewardVideo() {
        try {
            String networkType = DeviceUtil.getNetworkType();
            if("0".equals(networkType)){
                mAdViewVideoListener.onAdFailed(new YdError(0,"无网络连接"));
                return;
            }
            mAdViewVideoManager = new AdViewVideoManager();
            mAdViewVideoManager.requestAd(mContextRef, mKey, mAdCount,mOrientation, mMaxTimeoutSeconds, new YdVideoVideoListener());
            // Runs after requestAd so the callback is in place before the ad activity is launched.
            // It unregisters itself when the activity it tracks is destroyed.
            registerActivityLifecycleCallbacks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be an Activity still reachable through the weak reference. Otherwise the
     * cast or the dereference throws, no callbacks are registered and mStackTopActivity stays
     * null, so no skip button can be shown.
     */
    private void registerActivityLifecycleCallbacks() {
        ((Activity) mContextRef.get()).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each newly created activity overwrites the field, so it names whichever activity
                // appeared most recently.
                mStackTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Tracking ends only when the tracked activity is destroyed; destroying any other
                // activity leaves the callback registered.
                if (activity == mStackTopActivity) {
                    mStackTopActivity = null;
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * False before any request and after the no-network early return, because in both cases no
     * manager exists.
     */
    public boolean isReady() {
        return mAdViewVideoManager != null && mAdViewVideoManager.isReady();
    }

    public void show() {
        if (mAdViewVideoManager != null) {
            mAdViewVideoManager.show();
        }
    }

    public void destroy(){
        if(mAdViewVideoManager != null){
            mAdViewVideoManager.destroy();
        }
    }

    private class YdVideoVideoListener implements AdViewVideoListener {

        @Override
        public void onAdShow() {
            // The skip button needs the flag and also a tracked activity whose content view is a
            // ViewGroup; in every other case only onAdShow is passed on.
            if (mSkipEnabled) {
                View stackTopActivityContentView = null;
                if (mStackTopActivity != null) {
                    stackTopActivityContentView = mStackTopActivity.findViewById(android.R.id.content);
                }
                // instanceof is false for null, so this also covers the case where no activity was
                // tracked.
                if (stackTopActivityContentView instanceof ViewGroup) {
                    mSkipView = ViewUtils.buildSkipView(mStackTopActivity);
                    if (mSkipView != null) {
                        mSkipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mAdViewVideoListener != null){
                                    // Recording the tap here makes onAdClose drop any later close
                                    // callback, so after a skip the app receives onSkipVideo
                                    // instead of onAdClose.
                                    mSkipClicked = true;
                                    mAdViewVideoListener.onSkipVideo();
                                }
                                if(mStackTopActivity != null){
                                    mStackTopActivity.finish();
                                }
                            }
                        });
                        // Example: if setSkipDelayMillisecond was never called, the delay is 0, so
                        // it becomes 5000 here and the button appears five seconds after onAdShow;
                        // the field keeps 5000 for later shows.
                        if (mSkipDelay <=0 ){
                            mSkipDelay = 5*1000;
                        }
                        // The anonymous Runnable can only capture an effectively final local, so
                        // the view reference is copied before it is captured.
                        View finalStackTopActivityContentView = stackTopActivityContentView;
                        stackTopActivityContentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Prevent the countdown button from being added repeatedly to the parent view
                                if (mSkipView.getParent() != null) {
                                    ((ViewGroup) mSkipView.getParent()).removeView(mSkipView);
                                }
                                // add SkipView to activity contentView
                                ((ViewGroup) finalStackTopActivityContentView).addView(mSkipView);
                            }
                        }, mSkipDelay);
                    }
                }
            }
            if (mAdViewVideoListener != null) {
                mAdViewVideoListener.onAdShow();
            }
        }

        @Override
        public void onAdClose() {
            // A skip tap has already reported onSkipVideo, so the close is dropped and not
            // reported as well.
            if (mAdViewVideoListener != null && !mSkipClicked) {
                mAdViewVideoListener.onAdClose();
            }
        }

        @Override
        public void onVideoPrepared() {
            if (mAdViewVideoListener != null) {
                mAdViewVideoListener.onVideoPrepared();
            }
        }

        @Override
        public void onVideoReward() {
            // Once the reward is granted, the skip button is hidden so it can no longer finish the
            // activity and report a skip.
            if(mSkipView != null){
                mSkipView.setVisibility(View.GONE);
            }
            if (mAdViewVideoListener != null) {
                mAdViewVideoListener.onVideoReward();
            }
        }

        @Override
        public void onAdClick(String url) {
            if (mAdViewVideoListener != null) {
                mAdViewVideoListener.onAdClick(url);
            }
        }

        @Override
        public void onSkipVideo() {
            // A skip reported by the manager also hides this class's button, so a later tap cannot
            // send onSkipVideo again.
            if(mSkipView != null){
                mSkipView.setVisibility(View.GONE);
            }
            if (mAdViewVideoListener != null) {
                mAdViewVideoListener.onSkipVideo();
            }
        }

        @Override
        public void onAdFailed(YdError error) {
            if (mAdViewVideoListener != null) {
                mAdViewVideoListener.onAdFailed(error);
            }
        }
    }

    /**
     * Unset values keep their defaults: null key and listener, zero timeout and delay, skip
     * disabled. build passes them through without checks.
     */
    public static class Builder {

        private WeakReference<Context> contextRef;
        private String key;
        private int maxTimeoutSeconds;
        private boolean skipEnabled;
        private int skipDelay;
        private AdViewVideoListener videoListener;

        public Builder(Context context) {
            contextRef = new WeakReference<>(context);
        }
        public YdVideo.Builder setKey(String key) {
            this.key = key;
            return this;
        }
        /**
         * Writes the shared static CommonUtil.channelId at once, not at build time, so it affects
         * any later code that reads it. Null or empty values leave the current value unchanged.
         */
        public YdVideo.Builder setChannelId(String channelId){
            if(!TextUtils.isEmpty(channelId)){
                CommonUtil.channelId = channelId;
            }
            return this;
        }
        /**
         * Follows the same rule as setChannelId, but for CommonUtil.vuid.
         */
        public YdVideo.Builder setUserId(String vuid){
            if(!TextUtils.isEmpty(vuid)){
                CommonUtil.vuid = vuid;
            }
            return this;
        }
        public YdVideo.Builder setSkipEnabled(boolean skipEnabled) {
            this.skipEnabled = skipEnabled;
            return this;
        }
        public YdVideo.Builder setSkipDelayMillisecond(int millsecond){
            this.skipDelay = millsecond;
            return this;
        }
        public YdVideo.Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }
        public YdVideo.Builder setVideoListener(AdViewVideoListener videoListener) {
            this.videoListener = videoListener;
            return this;
        }
        public YdVideo build() {
            return new YdVideo(contextRef, key, maxTimeoutSeconds, skipEnabled,skipDelay, videoListener);
        }
    }

}
