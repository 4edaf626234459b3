/*
 * Wraps a banner ad request in a FrameLayout. The four-argument constructor stores the context,
 * media id, uuid and caller's listener, and sizes the view to the full parent width and to its
 * content height. loadAd then builds a YDSDK request of type BANNER, and each SDK callback is
 * passed straight on to the stored listener, so results go to the caller rather than into this
 * view.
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
 * @descrption  横幅广告
 */
public class BannerView extends FrameLayout {

    /**
     * Caller's listener; may be null, in which case each callback below is dropped.
     */
    private OnYqAdListener mListener;

    private Context mContext;

    private String mediaId;

    private String uuid;

    /**
     * Sets none of the fields, so the context, media id, uuid and listener stay null here.
     */
    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, String mediaId, String uuid, OnYqAdListener listener) {
        super(context);
        this.mContext = context;
        this.mediaId = mediaId;
        this.uuid = uuid;
        this.mListener = listener;

        ViewGroup.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }


    /**
     * Each call builds and sends a new request at the given size; nothing here tracks or cancels
     * an earlier request.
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
                        // The null check is repeated in every callback because the listener is
                        // read each time a callback fires.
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
                requestAd(CommConstant.AdType.BANNER);
    }


}
