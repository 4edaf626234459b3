/*
 * Base for splash-style ad adapters. initAdapter copies key, uuid and the answered flag from the
 * owning AdViewSpreadManager, and looks up the listener registered under key with the "_spread"
 * suffix. Before loading, subclasses call isConfigDataReady, which also pulls the container, skip
 * view and skip handler from that manager. Subclasses then report through onYdAdSuccess,
 * onYdAdClick and onYdAdClose. initAdapter must run first, because the readiness check and every
 * callback depend on the listener and manager reference it leaves behind.
 */
package com.yd.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.manager.AdViewManager;
import com.yd.base.manager.AdViewSpreadManager;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;

public abstract class AdViewSpreadAdapter extends AdViewAdapter {
    protected boolean isResultReturn;
    protected AdViewSpreadListener listener;
    protected AdPlace adPlace;
    protected ViewGroup viewGroup;
    protected TextView skipView;
    protected View.OnClickListener skipClickListener;

    @Override
    protected void initAdapter(Context context, AdViewManager viewManager, Ration ration) {
        super.initAdapter(context, viewManager, ration);
        // The cast needs an Activity context, and any other Context throws ClassCastException. The
        // manager reference is cast to AdViewSpreadManager, so only that manager type may own this
        // adapter.
        this.activityRef = new WeakReference<>((Activity) context);
        this.ration = ration;
        this.key = ((AdViewSpreadManager) this.adViewManagerReference.get()).key;
        this.uuid = ((AdViewSpreadManager) this.adViewManagerReference.get()).uuid;
        this.isResultReturn = ((AdViewSpreadManager) this.adViewManagerReference.get()).isResultReturn;
        this.listener = (AdViewSpreadListener) viewManager.getAdInterface(key, "_spread");
    }

    protected boolean isConfigDataReady() {
        if (this.listener == null) {
            LogcatUtil.e("回调监听未初始化");
            return false;
        } else if (this.activityRef == null) {
            // Only the reference itself is checked here, not whether it still holds an Activity.
            this.listener.onAdFailed(new YdError("未能获取到上下文"));
            return false;
        }

        // This assumes adplaces has at least one entry; an empty list throws
        // IndexOutOfBoundsException. A missing container fails without any report, while a hidden
        // one reports 7424 through disposeError.
        this.adPlace = ration.adplaces.get(0);
        viewGroup = ((AdViewSpreadManager) this.adViewManagerReference.get()).viewGroup;
        skipView = ((AdViewSpreadManager) this.adViewManagerReference.get()).skipView;
        skipClickListener = ((AdViewSpreadManager) this.adViewManagerReference.get()).skipClickListener;
        if (this.viewGroup == null) {
            return false;
        }
        if (this.viewGroup.getVisibility() != View.VISIBLE) {
            disposeError(new YdError(7424, "开屏容器不可见"));
            return false;
        }

        // A missing skip view also blocks loading without a report. The method returns true only
        // when the listener, reference, visible container and skip view are all present.
        return skipView != null;
    }

    protected void onYdAdSuccess() {
        // The flag is set before the listener check, so the result counts as returned even when
        // nobody listens.
        isResultReturn = true;
        if (this.listener == null) {
            return;
        }
        this.listener.onAdDisplay();
        // The skip handler is attached only after onAdDisplay, that is, once the ad reports
        // success.
        if (skipView != null && skipClickListener != null) {
            skipView.setOnClickListener(skipClickListener);
        }
        onSuccess();
    }

    protected void onYdAdClick(String clickId) {
        if (this.listener == null) {
            return;
        }
        this.listener.onAdClick(clickId);
    }

    protected void onYdAdClose() {
        if (this.listener != null) {
            this.listener.onAdClose();
        }
    }

    protected abstract void disposeError(YdError error);
}
