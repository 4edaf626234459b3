/*
 * Wraps an icon ad request in a FrameLayout. The four-argument constructor stores the context,
 * media id, uuid and listener, then initParam sizes the view to its content. loadAd builds a YDSDK
 * request of type ICON at the caller's size, and every SDK callback is forwarded to the stored
 * listener when one was given.
 */
package com.server.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.server.helper.YDSDK;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;

import java.util.List;

/**
 * @descrption  icon广告
 */
public class IconView extends FrameLayout {

    /**
     * May be null; each callback then does nothing.
     */
    private OnYqAdListener mListener;

    private Context mContext;

    private String mediaId;

    private String uuid;

    /**
     * Sets none of the fields and skips initParam, so no layout params are applied.
     */
    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, String mediaId, String uuid, OnYqAdListener listener) {
        super(context);
        this.mContext = context;
        this.mediaId = mediaId;
        this.uuid = uuid;
        this.mListener = listener;

        initParam();
    }

    /**
     * Wraps content in both directions, where the banner view fills the parent width.
     */
    private void initParam() {
        ViewGroup.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }


    /**
     * Builds a fresh request on every call using the stored media id and uuid; width and height
     * are passed through unchanged.
     */
    public void loadAd(int width, int height) {
        new YDSDK.Builder(mContext)
                .setKey(mediaId)
                .setUuid(uuid)
                .setWidth(width)
                .setHeight(height)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdClick(String s) {
                        if (mListener != null)
                            mListener.onAdClick(s);
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        if (mListener != null)
                            mListener.onAdFailed(ydError);
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> list) {
                        if (mListener != null)
                            mListener.onNativeAdReceived(list);
                    }

                    @Override
                    public void onAdViewReceived(View view) {
                        if (mListener != null)
                            mListener.onAdViewReceived(view);
                    }
                }).build().
                requestAd(CommConstant.AdType.ICON);
    }


}
