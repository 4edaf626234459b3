/*
 * Requests native ads for a key and fills the requested count in stages: ads in the config
 * response first, then SDK rations with rollover, then an s2s request. resultList gathers ads from
 * every stage and lackCount tracks the shortfall, while adCount is rewritten to the remaining
 * count before each later stage. A Handler timer and the inherited isResultReturn flag decide
 * whether a timeout is reported, and they cause a config response that arrives after the timeout
 * to be dropped. Config ads are wrapped as YdNativePojo objects whose methods report exposure and
 * clicks. On a click they also act by ac_type: they open a mini program, follow a deep link,
 * download an APK, open a launcher screen or open an in-app web page.
 */
package com.yd.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yd.activity.HDLaunchManager;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ConfigHelper;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.helper.CommClickHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.helper.ViewVisibleHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.listener.VisibilityListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends AdViewManager and uses its contextRef, key, uuid, maxTimeoutMs, isResultReturn,
 * adViewAdapter and its ration and s2s request helpers.
 */
public class AdViewNativeManager extends AdViewManager {

    /**
     * Requested ad size passed to the config request; a zero value becomes 690 wide or 388 high
     * before that request.
     */
    public int width;
    public int height;
    /**
     * Starts as the caller's count; if below 1 it is taken from the config, and before each SDK or
     * s2s fill it is overwritten with the remaining shortfall, so later stages ask only for what
     * is missing.
     */
    public int adCount;
    // 手动上报标识
    public boolean isManualReport;

    /**
     * Handler and Runnable of the timeout timer; cancelScreenHandler nulls both together.
     */
    private Handler delayHandler;
    private Runnable screenRunnable;
    /**
     * Collects ads from every stage, config ads first; this same list object is handed to the
     * caller, and destroy clears it.
     */
    private List<YdNativePojo> resultList;
    /**
     * Ads still missing: the target count minus what has been collected. Example: target 5, config
     * gives 2, so lackCount is 3; an SDK batch of 1 leaves 2 for s2s.
     */
    private int lackCount;
    /**
     * Created lazily and shared by all ads from this manager for exposure tracking.
     */
    private ViewVisibleHelper viewVisibleHelper;

    /**
     * Must run on a thread with a Looper, since new Handler() binds to the current thread's
     * Looper. Calling it again cancels the earlier timer and replaces resultList.
     */
    public void requestAd(final WeakReference<Context> contextRef, final String key, int adCount, int adWidth, int adHeight,
                          int timeout, boolean isManualReport, final AdViewNativeListener adViewAdInterface) {
        this.contextRef = contextRef;
        this.key = key;
        this.adCount = adCount;
        this.width = adWidth;
        this.height = adHeight;
        this.isManualReport = isManualReport;
        resultList = new ArrayList<>();
        // Timeouts under 3 seconds are raised to 5: timeout 2 gives 5000 ms, while timeout 3 stays
        // at 3000 ms.
        if (timeout < 3) {
            timeout = 5;
        }
        maxTimeoutMs = timeout * 1000;

        // 启动超时定时器
        cancelScreenHandler();
        delayHandler = new Handler();
        screenRunnable = new Runnable() {
            @Override
            public void run() {
                // The timer reports a timeout only if no callback has set isResultReturn yet.
                // The timeout sets the flag too, so a config that arrives later is dropped.
                if (!isResultReturn) {
                    isResultReturn = true;
                    if (adViewAdInterface != null) {
                        // adViewAdapter, when one is set, is notified of the timeout as well.
                        adViewAdInterface.onAdFailed(new YdError(7423, "拉取原生广告时间超时"));
                    }
                    if (adViewAdapter != null) {
                        adViewAdapter.requestTimeout();
                    }
                } else {
                    // Reached when a result came first; it only clears the timer references.
                    cancelScreenHandler();
                }
            }
        };
        delayHandler.postDelayed(screenRunnable, maxTimeoutMs);

        // Final stage of the fill chain. Both of its callbacks deliver whatever resultList holds,
        // and onAdDisplay first appends the s2s ads when there are any.
        final AdViewNativeListener s2sNativeListener = new AdViewNativeListener() {
            @Override
            public void onAdDisplay(List<YdNativePojo> list) {
                // An empty result ends the request like a failure: the ads collected so far, or
                // the error.
                isResultReturn = true;
                if (list == null || list.size() <= 0) {
                    onAdFailed(new YdError("s2s native ads are empty"));
                    return;
                }
                // With no caller listener, the s2s ads are not appended.
                if (adViewAdInterface == null) {
                    return;
                }
                resultList.addAll(list);
                adViewAdInterface.onAdDisplay(resultList);
            }

            @Override
            public void onAdFailed(YdError errorCode) {
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }
                // Partial results win over an error: ads from the config or SDK stages are
                // delivered as a success.
                if (resultList != null && resultList.size() > 0) {
                    adViewAdInterface.onAdDisplay(resultList);
                } else {
                    adViewAdInterface.onAdFailed(errorCode);
                }
            }

            @Override
            public void onAdClick(int index, String targetUrl) {
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdClick(index, targetUrl);
            }
        };

        // The defaults apply before the config request and also hold for every later stage, since
        // width and height are fields.
        if (width == 0) {
            width = 690;
        }
        if (height == 0) {
            height = 388;
        }

        ConfigHelper.getInstance().requestConfig(key, width, height, this.adCount, new ApiListener() {
            @Override
            public void onSuccess(AdRation adRation) {
                // A null response, or one arriving after the timeout, is ignored because the timer
                // has already reported the failure.
                if (adRation != null && !isResultReturn) {
                    uuid = adRation.uuid;
                    // A positive caller count takes precedence; only a count of 0 or less uses the
                    // config's count.
                    if (AdViewNativeManager.this.adCount < 1) {
                        AdViewNativeManager.this.adCount = adRation.adCount;
                    }
                    lackCount = AdViewNativeManager.this.adCount;
                    if (adRation.adInfos != null && adRation.adInfos.size() > 0) {
                        for (AdInfoPoJo adInfoPoJo : adRation.adInfos) {
                            // index is the first position in adInfos whose entry equals this one,
                            // and it is the index that onAdClick reports.
                            int index = adRation.adInfos.indexOf(adInfoPoJo);
                            YdNativePojo ydNativePojo = packageObject(adInfoPoJo, index, adViewAdInterface);
                            resultList.add(ydNativePojo);
                        }
                    }
                    // Example: adCount 3 with 3 config ads gives lackCount 0, so the list is
                    // delivered at once without any SDK or s2s request.
                    lackCount = lackCount - resultList.size();
                    if (lackCount > 0) {
                        AdViewNativeManager.this.adCount = lackCount;
                        // SDK advertisers are tried first when the config lists any; otherwise the
                        // shortfall goes straight to s2s.
                        if (adRation.advertiser != null && adRation.advertiser.size() > 0) {
                            requestSdkAd(getRation(adRation.advertiser));
                        } else {
                            doS2sNative(s2sNativeListener);
                        }
                    } else {
                        isResultReturn = true;
                        if (adViewAdInterface == null) {
                            return;
                        }
                        adViewAdInterface.onAdDisplay(resultList);
                    }
                }
            }

            // Requests ads for one SDK ration. On failure it recurses with the next rollover
            // ration until none is left, then falls back to s2s, so each failed hop creates a
            // fresh listener.
            private void requestSdkAd(Ration ration) {
                requestNativeAd(ration, new AdViewNativeListener() {
                    @Override
                    public void onAdDisplay(List<YdNativePojo> list) {
                        // Setting the flag here keeps the timer from reporting a timeout while the
                        // s2s top-up runs.
                        isResultReturn = true;
                        if (list != null && list.size() > 0) {
                            resultList.addAll(list);
                        }
                        // lackCount is reduced by this batch only; the config ads were counted
                        // before.
                        lackCount = lackCount - (list == null ? 0 : list.size());
                        if (lackCount > 0) {
                            AdViewNativeManager.this.adCount = lackCount;
                            doS2sNative(s2sNativeListener);
                        } else {
                            if (adViewAdInterface == null) {
                                return;
                            }
                            adViewAdInterface.onAdDisplay(resultList);
                        }
                    }

                    @Override
                    public void onAdFailed(YdError errorCode) {
                        Ration ration1 = getRollover();
                        if (ration1 != null) {
                            requestSdkAd(ration1);
                        } else {
                            // adCount is set to the shortfall so s2s asks only for the missing
                            // ads; lackCount is unchanged because the failed ration added nothing.
                            AdViewNativeManager.this.adCount = lackCount;
                            doS2sNative(s2sNativeListener);
                        }
                    }

                    @Override
                    public void onAdClick(int index, String targetUrl) {
                        if (adViewAdInterface == null) {
                            return;
                        }
                        adViewAdInterface.onAdClick(index, targetUrl);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                // A config failure after the timeout or after a delivered result is dropped, so
                // the caller is not told twice.
                if (isResultReturn) {
                    return;
                }
                isResultReturn = true;
                if (adViewAdInterface == null) {
                    return;
                }
                adViewAdInterface.onAdFailed(new YdError(msg));
            }
        });
    }

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
        // Releases base state first, then stops the timer so it cannot fire into a destroyed
        // manager, then drops the collected ads and visibility registrations.
        super.destroy();
        cancelScreenHandler();
        if (resultList != null) {
            resultList.clear();
        }
        if (viewVisibleHelper != null) {
            viewVisibleHelper.destroy();
        }
    }

    /**
     * Acts only when a runnable is pending. Both references are nulled, so repeated calls are
     * harmless and a new requestAd starts with no pending timer.
     */
    private void cancelScreenHandler() {
        if (screenRunnable != null) {
            if (delayHandler != null) {
                delayHandler.removeCallbacks(screenRunnable);
                delayHandler = null;
            }
            screenRunnable = null;
        }
    }

    /**
     * Wraps one config ad as a YdNativePojo whose methods close over adInfo, index and the caller
     * listener. uuid is copied from the manager at wrap time, so it must be set before this call,
     * as onSuccess does.
     */
    private YdNativePojo packageObject(final AdInfoPoJo adInfo, final int index, final AdViewNativeListener adViewAdInterface) {
        YdNativePojo ydNativePojo = new YdNativePojo() {
            @Override
            public void render() {

            }

            @Override
            public void bindViewGroup(ViewGroup parent) {
                // With manual reporting, the app must call reportDisplay itself; otherwise
                // exposure is reported when the helper sees the parent become visible.
                if (!isManualReport) {
                    if (viewVisibleHelper == null) {
                        viewVisibleHelper = new ViewVisibleHelper();
                    }
                    viewVisibleHelper.registerView(parent, new VisibilityListener() {
                        @Override
                        public void exposure() {
                            reportDisplay();
                        }
                    });
                }
            }

            @Override
            public void reportDisplay() {
                // isReportExposure makes the exposure report happen at most once per ad, whether
                // visibility or the app triggers it.
                if (!isReportExposure) {
                    isReportExposure = true;
                    CommReportHelper.getInstance().reportDisplay(adInfo);
                }
            }

            @Override
            public void manualReportClick(View view) {
                // Coordinates are stored on adInfo before the report: r_pos is the view's position
                // within its parent, a_pos its position on screen. A null view still sends the
                // click report with whatever coordinates adInfo already holds.
                if (view != null) {
                    adInfo.r_pos_x = view.getX();
                    adInfo.r_pos_y = view.getY();
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    adInfo.a_pos_x = location[0];
                    adInfo.a_pos_y = location[1];
                }
                // 上报点击
                CommReportHelper.getInstance().reportClick(adInfo);
            }

            @Override
            public void bindClickViews(List<View> clickViews) {
                // Each view gets its own listener with the same behavior, so any of them counts as
                // a click on this ad.
                for (View itemView : clickViews) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click rejected by isValidClick, or one with no caller listener,
                            // sends neither the callback nor the report.
                            if (!CommonUtil.isValidClick()) {
                                return;
                            }
                            if (adViewAdInterface == null) {
                                return;
                            }
                            // Order: caller callback, then the click report with coordinates, then
                            // the action chosen by ac_type.
                            adViewAdInterface.onAdClick(index, adInfo.click_url);
                            // 上报点击
                            adInfo.r_pos_x = view.getX();
                            adInfo.r_pos_y = view.getY();
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            adInfo.a_pos_x = location[0];
                            adInfo.a_pos_y = location[1];
                            CommReportHelper.getInstance().reportClick(adInfo);

                            // acType below is copied from the same ac_type in packageObject.
                            if ("7".equals(adInfo.ac_type)) {
                                // 唤醒微信小程序
                                wakeupMiniProgram(contextRef.get(), adInfo);
                            } else if ("6".equals(adInfo.ac_type)) {
                                // 启动唤醒APP
                                wakeupApp(contextRef.get(), adInfo);
                            } else {
                                // ac_type "1" has no branch of its own here, so a download ad
                                // clicked through a bound view opens click_url in the web page
                                // like any unmatched type.
                                if ("8".equals(acType)) {
                                    // 唤醒APP首页
                                    try {
                                        // Class.forName either returns a class or throws, so this
                                        // check passes whenever HDLaunchManager is on the
                                        // classpath; if it is absent, the exception is caught and
                                        // the click does nothing further.
                                        if (Class.forName("com.yd.activity.HDLaunchManager") != null) {
                                            // The launcher needs a non-empty channel id, a
                                            // non-empty vuid and an Activity context; if any of
                                            // these is missing, the click ends after the report.
                                            if (!TextUtils.isEmpty(CommonUtil.channelId) &&
                                                    !TextUtils.isEmpty(CommonUtil.vuid) &&
                                                    contextRef.get() instanceof Activity) {
                                                HDLaunchManager.Builder builder = new HDLaunchManager.Builder();
                                                HDLaunchManager launchManager = builder.setMarker(key).build();
                                                launchManager.launchBus((Activity) contextRef.get(), CommonUtil.channelId, CommonUtil.vuid);
                                            }
                                        }
                                    } catch (ClassNotFoundException e) {
                                        // HDLaunchManager 不可用时忽略
                                    }
                                } else if ("9".equals(acType)) {
                                    // 唤醒赚钱界面
                                    try {
                                        // Same guard as type "8", but it opens the money screen
                                        // through launchMoney.
                                        if (Class.forName("com.yd.activity.HDLaunchManager") != null) {
                                            if (!TextUtils.isEmpty(CommonUtil.channelId) &&
                                                    !TextUtils.isEmpty(CommonUtil.vuid) &&
                                                    contextRef.get() instanceof Activity) {
                                                HDLaunchManager.Builder builder = new HDLaunchManager.Builder();
                                                HDLaunchManager launchManager = builder.setMarker(key).build();
                                                launchManager.launchMoney((Activity) contextRef.get(), CommonUtil.channelId, CommonUtil.vuid);
                                            }
                                        }
                                    } catch (ClassNotFoundException e) {
                                        // HDLaunchManager 不可用时忽略
                                    }
                                } else {
                                    // 打开网页
                                    YdH5Activity.launch(contextRef.get(), adInfo.click_url);
                                }
                            }
                        }
                    });
                }
            }

            // Same flow as a bound-view click, for apps that route clicks themselves, plus a
            // branch that starts an APK download for ac_type "1".
            @Override
            public void clickAD(View view) {
                if (!CommonUtil.isValidClick()) {
                    return;
                }
                if (adViewAdInterface == null) {
                    return;
                }
                // All three guards return silently, without a callback or a report.
                if (adInfo == null) {
                    return;
                }
                adViewAdInterface.onAdClick(index, adInfo.click_url);
                // 上报点击
                adInfo.r_pos_x = view.getX();
                adInfo.r_pos_y = view.getY();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                adInfo.a_pos_x = location[0];
                adInfo.a_pos_y = location[1];
                CommReportHelper.getInstance().reportClick(adInfo);

                if ("7".equals(adInfo.ac_type)) {
                    // 唤醒微信小程序
                    wakeupMiniProgram(contextRef.get(), adInfo);
                } else if ("6".equals(adInfo.ac_type)) {
                    // 启动唤醒APP
                    wakeupApp(contextRef.get(), adInfo);
                } else if ("1".equals(adInfo.ac_type)) {
                    // 开始下载应用
                    Toast.makeText(contextRef.get(), "开始下载...", Toast.LENGTH_SHORT).show();
                    // The toast is shown before click_url is handed to CommClickHelper for the
                    // download.
                    CommClickHelper.getInstance().downloadAPK(contextRef.get(), adInfo, adInfo.click_url);
                } else {
                    if ("8".equals(acType)) {
                        // 唤醒APP首页
                        try {
                            if (Class.forName("com.yd.activity.HDLaunchManager") != null) {
                                if (!TextUtils.isEmpty(CommonUtil.channelId) &&
                                        !TextUtils.isEmpty(CommonUtil.vuid) &&
                                        contextRef.get() instanceof Activity) {
                                    HDLaunchManager.Builder builder = new HDLaunchManager.Builder();
                                    HDLaunchManager launchManager = builder.setMarker(key).build();
                                    launchManager.launchBus((Activity) contextRef.get(), CommonUtil.channelId, CommonUtil.vuid);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            // HDLaunchManager 不可用时忽略
                        }
                    } else if ("9".equals(acType)) {
                        // 唤醒赚钱界面
                        try {
                            if (Class.forName("com.yd.activity.HDLaunchManager") != null) {
                                if (!TextUtils.isEmpty(CommonUtil.channelId) &&
                                        !TextUtils.isEmpty(CommonUtil.vuid) &&
                                        contextRef.get() instanceof Activity) {
                                    HDLaunchManager.Builder builder = new HDLaunchManager.Builder();
                                    HDLaunchManager launchManager = builder.setMarker(key).build();
                                    launchManager.launchMoney((Activity) contextRef.get(), CommonUtil.channelId, CommonUtil.vuid);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            // HDLaunchManager 不可用时忽略
                        }
                    } else {
                        // 打开网页
                        YdH5Activity.launch(contextRef.get(), adInfo.click_url);
                    }
                }
            }
        };
        ydNativePojo.title = adInfo.title;
        ydNativePojo.desc = adInfo.description;
        ydNativePojo.iconUrl = adInfo.logo_icon;
        ydNativePojo.imgUrl = adInfo.img_url;
        ydNativePojo.uuid = uuid;
        ydNativePojo.isReportExposure = false;
        ydNativePojo.appPage = adInfo.click_url;
        ydNativePojo.acType = adInfo.ac_type;
        // Button text depends on ac_type: "1" gets the download label, and every other type gets
        // the details label.
        if ("1".equals(adInfo.ac_type)) {
            ydNativePojo.btnText = "开始下载";
        } else {
            ydNativePojo.btnText = "查看详情";
        }
        return ydNativePojo;
    }

    /**
     * 启动唤醒APP
     */
    private void wakeupApp(Context context, AdInfoPoJo adInfo) {
        // The deep link is tried first. Every other path opens click_url in the web page and
        // reports deep-link status 3 instead of 1.
        try {
            if (!TextUtils.isEmpty(adInfo.deep_url)) {
                // 跳转应用
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(adInfo.deep_url);
                intent.setData(uri);
                // If no app handles the URI, startActivity throws and the catch below falls back
                // to the web page, so the toast and the status 1 report follow only a successful
                // start.
                context.startActivity(intent);
                Toast.makeText(context, "正在启动", Toast.LENGTH_SHORT).show();
                // 上报深度转化
                CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, 1);
            } else {
                // 打开网页
                YdH5Activity.launch(context, adInfo.click_url);
                // 上报深度转化
                CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 打开网页
            YdH5Activity.launch(context, adInfo.click_url);
            // 上报深度转化
            CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls, 3);
        }
    }

    /**
     * 微信小程序唤醒
     */
    private void wakeupMiniProgram(Context context, AdInfoPoJo adInfo) {
        // Any exception is printed and swallowed. There is no web fallback, and if the failure
        // comes before it, the click_url request is skipped.
        try {
            // 唤醒微信
            IWXAPI api = WXAPIFactory.createWXAPI(context, adInfo.wxAppId);

            // 打开小程序
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = adInfo.miniProgramOriginId; // 填小程序原始id
            // isEmpty rejects null and empty paths, and trim rejects whitespace-only ones; in
            // those cases req.path stays unset.
            if (!TextUtils.isEmpty(adInfo.miniPath) && adInfo.miniPath.trim().length() > 0) {
                //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.path = adInfo.miniPath;
            }
            // Always opens the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);

            // 通知后台处理
            AdHttpUtils.getInstance().doGet(adInfo.click_url, new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
