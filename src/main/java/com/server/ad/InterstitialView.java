/*
 * Requests an interstitial ad as soon as the four-argument constructor has stored the context,
 * media id, uuid and listener. The request has a fixed size of 600 by 300 and type INTERSTITIAL.
 * Each SDK callback is forwarded to the stored listener, which is how the caller receives the ad
 * view or the error.
 */
package com.server.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.server.helper.YDSDK;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;

import java.util.List;

/**
 * @descrption  插屏广告
 */
public class InterstitialView extends FrameLayout {

    private OnYqAdListener mListener;

    private Context mContext;

    private String mediaId;

    private String uuid;


    /**
     * Stores nothing and sends no request.
     */
    public InterstitialView(Context context) {
        super(context);
    }


    public InterstitialView(Context context, String mediaId, String uuid, OnYqAdListener listener) {
        super(context);
        this.mContext = context;
        this.mediaId = mediaId;
        this.uuid = uuid;
        this.mListener = listener;

        // Loading starts inside the constructor, so the listener must be passed in here to receive
        // any result; loadAd is private, so a caller cannot load again.
        loadAd();
    }


    /**
     * Width and height are fixed at 600 and 300, unlike the banner and icon views, which take them
     * from the caller.
     */
    private void loadAd() {
        new YDSDK.Builder(mContext)
                .setKey(mediaId)
                .setUuid(uuid)
                .setWidth(600)
                .setHeight(300)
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
                requestAd(CommConstant.AdType.INTERSTITIAL);
    }


}
