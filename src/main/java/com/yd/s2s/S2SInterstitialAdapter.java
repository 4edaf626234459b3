/*
 * Interstitial adapter for the server-to-server ad source, registered under "s2s_2" when
 * InterstitialView is present. initAdapter copies the key, uuid and result flag from the
 * interstitial manager (no size is used) and looks up the "_interstitial" listener. handle starts
 * an InterstitialView load. When a view arrives in time, the adapter detaches it from any parent,
 * reports success and display, and then shows it inside an AdDialog on the activity.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.server.ad.InterstitialView;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.manager.AdViewInterstitialManager;
import com.yd.base.manager.AdViewManager;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.Ration;
import com.yd.common.widget.AdDialog;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.util.List;

public class S2SInterstitialAdapter extends AdViewAdapter {

    private AdViewInterstitialListener listener;
    private Activity activity;

    /**
     * The adapter is registered only if InterstitialView can be loaded; a missing class is printed
     * and skipped.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> clazz = Class.forName("com.server.ad.InterstitialView");
            if (clazz != null) {
                registry.registerClass("s2s_" + networkType(), S2SInterstitialAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // The context must be an Activity, because it is used both for the load and for the
        // dialog.
        this.activity = (Activity) context;
        this.ration = ration;
        key = ((AdViewInterstitialManager) adViewManagerReference.get()).key;
        uuid = ((AdViewInterstitialManager) adViewManagerReference.get()).uuid;
        isResultReturn = ((AdViewInterstitialManager) adViewManagerReference.get()).isResultReturn;
        // The listener is looked up by key plus "_interstitial"; handle refuses to load without
        // it.
        listener = (AdViewInterstitialListener) adViewManager
                .getAdInterface(key, "_interstitial");
    }

    private static int networkType() {
        return 2;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {
        // Without a listener, nothing is loaded and no one can be told, so the method only logs.
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        if (activity == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        // The InterstitialView is not kept in a field; only the callback anonymous class ties it
        // to this adapter.
        new InterstitialView(activity, key, uuid, new OnYqAdListener() {
            @Override
            public void onAdViewReceived(View view) {
                // An interstitial that arrives after the timeout is not shown.
                if (view == null || isTimeout) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                // A View can have only one parent, so it is removed from any current parent before
                // being handed to the dialog.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The listener hears of the display before the dialog is shown.
                onSuccess();
                listener.onAdDisplay();
                AdDialog dialog = new AdDialog(activity, view);
                dialog.show();
            }

            @Override
            public void onAdFailed(YdError error) {
                // The failure is recorded before the listener check, so it counts even when no
                // listener exists.
                isResultReturn = true;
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

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> list) {

            }
        });
    }
}
