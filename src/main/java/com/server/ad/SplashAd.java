/*
 * Requests a splash ad of type SPREAD from its constructor. When an ad view arrives, it is first
 * wrapped in a RelativeLayout that adds an ImageView in the bottom-right corner, whose image is
 * downloaded separately. That wrapper is then given to the listener and placed in the container,
 * replacing whatever the container held before.
 */
package com.server.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.server.helper.YDSDK;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * @descrption  开屏广告容器
 */
public class SplashAd {

    public SplashAd(final Context context, String mediaId, String uuid, final ViewGroup container, final OnYqAdListener listener) {

        // Width and height are both passed as 0.
        new YDSDK.Builder(context)
                .setKey(mediaId)
                .setUuid(uuid)
                .setWidth(0)
                .setHeight(0)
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
                        // The view is wrapped before either use, so the listener and the container
                        // both receive the same wrapper and not the bare ad view.
                        view = getWaterMarkView(context, view);
                        if (listener != null)
                            listener.onAdViewReceived(view);
                        // A null container is allowed; the caller then gets the wrapper only
                        // through the listener.
                        if (container != null) {
                            // Clears earlier children first, so the new wrapper is the container's
                            // only child.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                }).build().
                requestAd(CommConstant.AdType.SPREAD);
    }


    /**
     * 在广告视图右下角叠加水印
     */
    private View getWaterMarkView(Context context, View addView) {
        // The ad view is added first so that the ImageView added later is drawn above it.
        RelativeLayout markLayout = new RelativeLayout(context);
        markLayout.addView(addView);

        final ImageView iv = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv.setLayoutParams(params);

        // The download runs through the callback, so the ImageView is added and returned at once
        // with no image and gets its bitmap only when onSuccess runs.
        AdHttpUtils.getInstance().doGet("http://static.adhost.example/ad.png", new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] data) {
                InputStream inputStream = new ByteArrayInputStream(data);
                // decodeStream returns null for bytes it cannot decode, and setImageBitmap(null)
                // then leaves the ImageView without an image.
                Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
                iv.setImageBitmap(decodeStream);
            }

            // A failed download is ignored, so the wrapper stays in place with an empty ImageView.
            @Override
            public void onError(Exception e) {

            }
        });

        markLayout.addView(iv);

        return markLayout;
    }
}
