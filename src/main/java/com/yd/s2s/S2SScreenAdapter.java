/*
 * Serves a full-screen ad by requesting a spread ad through YDSDK and placing the returned view in
 * the adapter's viewGroup. load registers the class under "s2s_99", and it checks for SplashAd
 * rather than YDSDK. handle builds the request. A received view is wrapped by getWaterMarkView,
 * success is signalled, the view is added, and any skipView is wired to skipCallback. Failures
 * from the SDK go through disposeError, which marks a result before notifying the listener.
 */
package com.yd.s2s;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.server.helper.YDSDK;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewScreenAdapter;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.LogcatUtil;

import java.io.ByteArrayInputStream;
import java.util.List;

public class S2SScreenAdapter extends AdViewScreenAdapter {

    public static void load(AdViewAdRegistry registry) {
        try {
            // Registration depends on SplashAd being loadable, so without it this adapter is never
            // registered.
            Class<?> clz = Class.forName("com.server.ad.SplashAd");
            if (clz != null) {
                registry.registerClass("s2s_" + networkType(), S2SScreenAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void handle() {
        if (listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        if (activityRef == null) {
            listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }
        // Width and height are passed as 0. The request is sent with the spread ad type (7).
        new YDSDK.Builder(activityRef.get())
                .setKey(key)//广告位标识
                .setUuid(uuid)// response返回的uuid
                .setWidth(0)
                .setHeight(0)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdViewReceived(View adView) {
                        // A view that arrives after the timeout is discarded and never added.
                        if (isTimeout) {
                            return;
                        }
                        View view = getWaterMarkView(activityRef.get(), adView);
                        onYdAdSuccess();
                        viewGroup.addView(view);
                        // skipView is optional; without it, skipping is not handled here.
                        if (skipView != null) {
                            skipView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    skipCallback();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> adInfo) {
                    }

                    @Override
                    public void onAdClick(String params) {
                        onYdAdClick(params);
                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        disposeError(error);
                    }

                }).build().requestAd(CommConstant.AdType.SPREAD);
    }

    @Override
    protected void disposeError(YdError error) {
        // The result flag is set even when no listener is present.
        isResultReturn = true;
        if (listener == null) {
            return;
        }
        listener.onAdFailed(error);
    }

    /**
     * Stacks the ad view and an ImageView in a RelativeLayout, with the image pinned bottom-right
     * by ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT. The layout is returned at once while the
     * image bytes download asynchronously. On success they are decoded and set; on error the image
     * stays empty. Because the ImageView is added after spreadView, it draws on top.
     */
    private View getWaterMarkView(Context context, View spreadView) {
        RelativeLayout rlWM = new RelativeLayout(context);
        rlWM.addView(spreadView);
        final ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(lp);
        AdHttpUtils.getInstance().doGet("http://static.adhost.example/ad.png", new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] data) {
                ByteArrayInputStream isBm = new ByteArrayInputStream(data);
                // BitmapFactory.decodeStream returns null for bytes it cannot decode, which leaves
                // the image blank.
                Bitmap bm = BitmapFactory.decodeStream(isBm);
                imageView.setImageBitmap(bm);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        rlWM.addView(imageView);
        return rlWM;
    }

    private static int networkType() {
        return 99;
    }
}
