/*
 * Requests adCount draw-style express feed ads from the TTAdNative SDK and returns their rendered
 * views. handle reports the request, initialises the shared SDK holder once, fills a zero or
 * negative width or height from the screen size, and loads the ads. Each returned ad gets video
 * and interaction listeners and is then rendered. Render results collect in one list shared by
 * every callback of a load, and only once every ad has rendered are the views passed to the
 * listener, the first ad placed in the container and success signalled. SDK and render failures go
 * through disposeError.
 */
package com.yd.tt;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.tt.config.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告
 */
public class TtDrawVideoAdapter extends AdViewDrawVideoAdapter {

    private final static String TAG = "TtDrawVideoAdapter";

    /**
     * Registers under 头条_12, and only when the SDK's TTRewardVideoAd class can be loaded;
     * otherwise the exception is swallowed.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            Class<?> cls = Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd");
            if (cls != null) registry.registerClass("头条_" + networkType(), TtDrawVideoAdapter.class);
        } catch (ClassNotFoundException ignored) {

        }
    }

    private static int networkType() {
        return 12;
    }

    @Override
    protected void disposeError(YdError error) {
        LogcatUtil.e("draw-video-error-tt == " + new YdError(error.getCode(), error.getMsg()));
        // String concatenation turns an SDK code of 40001 into the reported code "20240001".
        ReportHelper.getInstance().reportError(key, uuid, ration, "202" + error.getCode(), error.getMsg());
        onFailed();
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) return;
        // The request report carries adCount, the same number asked of the SDK below.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
        if (!TTAdManagerHolder.sInit) {
            TTAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId);
        }
        //step3:创建TTAdNative对象,用于调用广告请求接口
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            disposeError(new YdError("tt_ad is not initialize"));
            return;
        }

        TTAdNative mTTAdNative = ttAdManager.createAdNative(activityRef.get());
        // Width and height at zero or below are replaced from the device screen size via px2dip,
        // and the new values stay in the fields for later requests.
        if (width <= 0) {
            width = DeviceUtil.px2dip(DeviceUtil.getMobileWidth());
        }
        if (height <= 0) {
            height = DeviceUtil.px2dip(DeviceUtil.getMobileHeight());
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlace.adPlaceId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(width, height)
                .build();
        LogcatUtil.d("ydsdk", "开始请求广告，codeId：" + adPlace.adPlaceId + ", count: " + adCount + ", height: " + height);
        // Results arrive asynchronously; every ad in the returned list is set up and rendered in
        // the loop below.
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogcatUtil.d("ydsdk", "onError：" + message);
                disposeError(new YdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    LogcatUtil.d("ydsdk", "onNativeExpressAdLoad：ads为空");
                    disposeError(new YdError("ad is null!"));
                    return;
                }
                LogcatUtil.d("ydsdk", "onNativeExpressAdLoad：" + ads.size());
                ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                // Shared by all render callbacks of this load; views are appended in the order
                // their renders finish, which need not match the order of ads.
                final List<View> viewList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    TTNativeExpressAd ttNativeExpressAd = ads.get(i);
                    ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                        @Override
                        public void onVideoLoad() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad：onVideoLoad");
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad：onVideoError: " + errorCode + ", " + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onVideoAdStartPlay");
                        }

                        @Override
                        public void onVideoAdPaused() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onVideoAdPaused");
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onVideoAdContinuePlay");
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onVideoAdComplete");
                        }

                        @Override
                        public void onClickRetry() {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onClickRetry");
                        }
                    });
                    ttNativeExpressAd.setCanInterruptVideoPlay(true);
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onClickRetry");
                            onYdAdClick("");
                            ReportHelper.getInstance().reportClick(key, uuid, ration);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onAdShow");
                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onRenderFail");
                            // A failed render is reported but its view is never added, so viewList
                            // cannot reach ads.size() and neither the loaded callback nor
                            // onYdAdSuccess runs for this load; with 3 ads and one failure the
                            // list stops at 2.
                            disposeError(new YdError(code, msg));
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: onRenderSuccess");
                            // The count check below compares against the whole batch: with adCount
                            // 3, only the third successful render fires the callbacks.
                            viewList.add(view);
                            // 所有广告都渲染完成后再回调
                            if (viewList.size() == ads.size()) {
                                if (listener != null) {
                                    listener.onAdViewLoaded(viewList);
                                    LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: 返回视图成功");
                                }
                                // When a container is set, it is cleared and then shows only the
                                // first ad's view at full size (-1 is MATCH_PARENT); the other
                                // views reach the caller only through viewList.
                                if (container != null) {
                                    container.removeAllViews();
                                    container.addView(ads.get(0).getExpressAdView(), new ViewGroup.LayoutParams(-1, -1));
                                }
                                // Success is signalled even when both the listener and the
                                // container are null.
                                onYdAdSuccess();
                            }
                        }
                    });
                    // render() is started for each ad in turn; the success and failure callbacks
                    // above may arrive later.
                    ttNativeExpressAd.render();
                    LogcatUtil.d("ydsdk", "onNativeExpressAdLoad: 调用渲染");
                }
            }
        });
    }

}
