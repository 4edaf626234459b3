/*
 * Requests a template ad through YDSDK and turns the returned native ad data into a ready-made
 * view for the caller's listener. The constructor builds an S2STemplateADManager bound to the same
 * listener. loadAd sends the request, and when native ad data arrives it asks that manager to
 * render it in the chosen layout and passes on only the first resulting view. Clicks and request
 * failures are forwarded unchanged, and a render that produces no view is reported as a failure.
 */
package com.server.ad.template;

import android.content.Context;
import android.view.View;

import com.server.helper.YDSDK;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;

import java.util.List;

public class S2STemplateAD {

    private Context mContext;
    private String mMediaId;
    private String mUuid;
    private S2STemplateADManager mManager;
    private OnYqAdListener mListener;

    public S2STemplateAD(Context context, String mediaId, String uuid, OnYqAdListener listener) {
        mContext = context;
        mMediaId = mediaId;
        mUuid = uuid;
        mListener = listener;
        // The manager hands this same listener to the click handler of each view it renders.
        mManager = new S2STemplateADManager(mContext, mListener);
    }

    /**
     * @param adWidth 效果图宽度，单位：dp
     * @param layoutType 界面样式，0：左图右字，1：上字下图，2：大图。默认为0.
     */
    public void loadAd(final int adWidth, final int adHeight, final int layoutType) {
        // Each call sends a new request, and the callbacks below capture adWidth and layoutType
        // from this call.
        new YDSDK.Builder(mContext)
                .setKey(mMediaId)
                .setUuid(mUuid)
                .setWidth(adWidth)
                .setHeight(adHeight)
                .setOnAdListener(new OnYqAdListener() {
                    @Override
                    public void onAdClick(String clickUrl) {
                        if (mListener != null) {
                            mListener.onAdClick(clickUrl);
                        }
                    }

                    // Nothing is forwarded here; the caller receives a view only from the
                    // rendering in onNativeAdReceived.
                    @Override
                    public void onAdViewReceived(View adView) {

                    }

                    @Override
                    public void onAdFailed(YdError error) {
                        if (mListener != null) {
                            mListener.onAdFailed(error);
                        }
                    }

                    @Override
                    public void onNativeAdReceived(List<AdInfoPoJo> ydNativeAdList) {
                        // If the listener is null, nothing is built and no callback is sent.
                        if (mManager != null && mListener != null) {
                            List<View> views = mManager.buildView(adWidth, layoutType, ydNativeAdList);
                            // buildView returns null for empty data or a missing context, and an
                            // empty list when every entry is null; both become a failure with code
                            // 0. Only the first view is delivered even if several ads were
                            // rendered.
                            if (views != null && views.size() > 0) {
                                mListener.onAdViewReceived(views.get(0));
                            } else {
                                mListener.onAdFailed(new YdError(0, "模板视图渲染失败"));
                            }
                        }
                    }
                })
                .build()
                .requestAd(CommConstant.AdType.TEMPLATE);
    }
}
