/*
 * Sends a FLOW-type ad request for num ads at the given size from its constructor alone; the
 * object keeps no fields. The results reach the caller only through the listener, whose callbacks
 * are each forwarded when it is not null.
 */
package com.server.ad;

import android.content.Context;
import android.view.View;

import com.server.helper.YDSDK;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;

import java.util.List;

/**
 * @descrption   自定义渲染广告
 */
public class NativeReq {

    public NativeReq(Context context, String mediaId, String uuid, int num, int width, int height, OnYqAdListener listener) {
        // The constructor parameter listener is captured by the anonymous class below, so it is
        // read when each callback fires rather than stored on the object.
        new YDSDK.Builder(context)
                .setKey(mediaId)
                .setUuid(uuid)
                .setWidth(width)
                .setHeight(height)
                .setAdCount(num)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdClick(String s) {
                        if (listener != null)
                            listener.onAdClick(s);
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        if (listener != null)
                            listener.onAdFailed(ydError);
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> list) {
                        if (listener != null)
                            listener.onNativeAdReceived(list);
                    }

                    @Override
                    public void onAdViewReceived(View view) {
                        if (listener != null)
                            listener.onAdViewReceived(view);
                    }
                }).build().
                requestAd(CommConstant.AdType.FLOW);
    }


}
