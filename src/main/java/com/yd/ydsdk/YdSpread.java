/*
 * Requests a splash-style ad into a RelativeLayout. The Builder gathers a key, a container and a
 * listener, plus options for the skip control (visibility, click listener, layout rules, margins)
 * and a countdown length. requestSpread() validates them, shows the container and hands everything
 * to a new AdViewSpreadManager. Parameter problems surface as Toasts, while a lack of network goes
 * to the listener. destroy() clears the context and container, and destroys and drops the manager.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;

import java.lang.ref.WeakReference;

public class YdSpread {

    private WeakReference<Context> mContextRef;
    private RelativeLayout mContainer;
    private AdViewSpreadListener mAdViewSpreadListener;
    private AdViewSpreadManager mSpreadManager;
    private String mKey;
    private int mSkipVisibility;
    private int mCountdownSeconds;
    private View.OnClickListener mSkipOnClickListener;
    /**
     * Both arrays are passed to the manager exactly as given, and their meaning is decided there.
     */
    private int[] mSkipPositionRules;
    private int[] mSkipMargins;

    private YdSpread(WeakReference<Context> contextRef,
                     String key,
                     RelativeLayout container,
                     int skipVisibility,
                     int countdownSeconds,
                     View.OnClickListener skipOnClickListener,
                     AdViewSpreadListener adViewSpreadListener,
                     int[] skipPositionRules,
                     int[] skipMargins) {
        this.mContextRef = contextRef;
        this.mKey = key;
        this.mContainer = container;
        this.mAdViewSpreadListener = adViewSpreadListener;
        this.mSkipOnClickListener = skipOnClickListener;
        this.mSkipVisibility = skipVisibility;
        this.mCountdownSeconds = countdownSeconds;
        this.mSkipPositionRules = skipPositionRules;
        this.mSkipMargins = skipMargins;
    }

    /**
     * Stops with a short Toast on a non-Activity or collected context, an empty key, a null
     * container or a null listener. None of these cases reach the listener.
     */
    public void requestSpread() {

        Context context = this.mContextRef.get();
        if (!(context instanceof Activity)) {
            Toast.makeText(this.mContextRef.get(), "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(this.mKey) || this.mContainer == null || this.mAdViewSpreadListener == null) {
            Toast.makeText(this.mContextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
            return;
        }
        // Made visible before the network check, so the container is already shown when the
        // no-network callbacks fire.
        this.mContainer.setVisibility(View.VISIBLE);
        try {
            //判断当前是否有网络如果没网那么就不加载广告
            if ("0".equals(DeviceUtil.getNetworkType())) {
                this.mAdViewSpreadListener.onAdFailed(new YdError(0, "无网络连接"));
                // On no network the listener gets onAdFailed and then onAdClose, in that order. A
                // caller that waits for close before leaving the splash therefore still moves on.
                // The screen and native classes send only onAdFailed in this case.
                this.mAdViewSpreadListener.onAdClose();
                return;
            }
            // A new manager per call replaces the old reference, so destroy() reaches only the one
            // from the latest request.
            mSpreadManager = new AdViewSpreadManager();
            mSpreadManager.request(this.mContextRef,
                    this.mKey,
                    this.mContainer,
                    this.mSkipVisibility,
                    this.mCountdownSeconds,
                    this.mSkipOnClickListener,
                    this.mAdViewSpreadListener,
                    this.mSkipPositionRules,
                    this.mSkipMargins);
        } catch (Exception e) {
        }
    }

    public void destroy() {
        this.mContextRef = null;
        this.mContainer = null;
        if (mSpreadManager != null) {
            mSpreadManager.destroy();
            mSpreadManager = null;
        }
    }

    public static class Builder {

        private WeakReference<Context> contextRef;
        private String key;
        private RelativeLayout container;
        private AdViewSpreadListener spreadListener;
        /**
         * The skip control starts visible and the countdown starts at -1 unless the setters change
         * them.
         */
        private int skipVisibility = View.VISIBLE;
        private int countdownSeconds = -1;
        private View.OnClickListener skipListener;
        private int[] skipPositionRules;
        private int[] skipMargins;

        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setChannelId(String channelId) {
            if (!TextUtils.isEmpty(channelId)) {
                CommonUtil.channelId = channelId;
            }
            return this;
        }

        public Builder setUserId(String vuid) {
            if (!TextUtils.isEmpty(vuid)) {
                CommonUtil.vuid = vuid;
            }
            return this;
        }

        public Builder setContainer(RelativeLayout container) {
            this.container = container;
            return this;
        }

        /**
         * Stored by reference, so changing the array after build() but before requestSpread()
         * changes what the manager receives.
         */
        public Builder setSkipPositionRules(int[] skipPositionRules) {
            this.skipPositionRules = skipPositionRules;
            return this;
        }

        public Builder setSkipMargin(int[] skipMargins) {
            this.skipMargins = skipMargins;
            return this;
        }

        public Builder setSkipOnClickListener(View.OnClickListener skipListener) {
            this.skipListener = skipListener;
            return this;
        }

        public Builder setSpreadListener(AdViewSpreadListener spreadListener) {
            this.spreadListener = spreadListener;
            return this;
        }

        /**
         * Expected to be a View visibility constant such as View.VISIBLE or View.GONE. The value
         * is not checked here.
         */
        public Builder setSkipVisibility(int skipVisibility) {
            this.skipVisibility = skipVisibility;
            return this;
        }

        /**
         * 倒计时初始长度，默认为-1
         */
        public Builder setCountdownSeconds(int countdownSeconds) {
            this.countdownSeconds = countdownSeconds;
            return this;
        }

        /**
         * Options never set keep their defaults: null arrays and listeners, a visible skip control
         * and a countdown of -1.
         */
        public YdSpread build() {
            return new YdSpread(contextRef,
                    key,
                    container,
                    skipVisibility,
                    countdownSeconds,
                    skipListener,
                    spreadListener,
                    skipPositionRules,
                    skipMargins);
        }
    }

}
