/*
 * Adapts a server-to-server native ad request to the host's native ad listener. load registers the
 * class under "s2s_3" only when NativeReq can be loaded. handle(listener) then builds a NativeReq
 * whose callback turns each received AdInfoPoJo into a YdNativePojo through packageObject and
 * hands the whole list to onAdDisplay. Each pojo carries its own exposure, click and manual-report
 * logic, and its clicks end in openClickTarget, which picks a mini program, deep link,
 * HDLaunchManager launch or H5 page. The visibility helper is kept in an adapter field so destroy
 * can release it, and handle must run before any pojo exists.
 */
package com.yd.s2s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.server.ad.NativeReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yd.activity.HDLaunchManager;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.helper.ViewVisibleHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.listener.VisibilityListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.YdNativePojo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

public class S2SNativeAdapter extends AdViewNativeAdapter {

    /**
     * Created in bindViewGroup when exposure is tracked automatically, and released in destroy().
     */
    private ViewVisibleHelper viewVisibleHelper;

    /**
     * Set in handle and kept until destroy clears it.
     */
    private NativeReq nativeReq;

    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-S2S-Native","load");
        try {
            // Class.forName throws ClassNotFoundException when the S2S library is absent, so the
            // catch leaves the adapter unregistered and only prints the trace.
            Class<?> clz = Class.forName("com.server.ad.NativeReq");
            if (clz != null) {
                // With networkType() returning 3, the registry key is "s2s_3".
                registry.registerClass("s2s_" + networkType(), S2SNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(final AdViewNativeListener listener) {
        LogcatUtil.d("YdSDK-S2S-Native","handle");
        // The callbacks created below read the listener through S2SNativeAdapter.this.listener, so
        // they always see this stored value.
        this.listener = listener;

        if (this.listener == null) {
            LogcatUtil.i("回调监听未初始化");
            return;
        }
        // Without an activity reference no request can be built, so the failure is reported
        // through the listener instead.
        if (activityRef == null) {
            this.listener.onAdFailed(new YdError("未能获取到上下文"));
            return;
        }

        // Sizes below 1 fall back to 690 by 388; for example, width 0 and height 200 become 690
        // and 200.
        if(width < 1) {
            width = 690;
        }
        if(height < 1){
            height = 388;
        }

        // NativeReq receives the key, uuid, ad count and size and reports back through this
        // listener; only failures and native ad lists are acted on.
        nativeReq = new NativeReq(activityRef.get(), key, uuid, adCount, width, height, new OnYqAdListener() {

            @Override
            public void onAdClick(String url) {
                LogcatUtil.d("YdSDK-S2S-Native","onAdClick");
            }

            // Failures skip the isTimeout check, so an error is forwarded even after a timeout.
            @Override
            public void onAdFailed(YdError error) {
                isResultReturn = true;//标记为到达结果值
                if (S2SNativeAdapter.this.listener != null) {
                    S2SNativeAdapter.this.listener.onAdFailed(error);
                }
            }


            @Override
            public void onNativeAdReceived(final List<AdInfoPoJo> ads) {
                LogcatUtil.d("YdSDK-S2S-Native","onNativeAdReceived");
                // Ads arriving after the timeout are dropped without telling the listener.
                if (isTimeout) {
                    return;
                }
                List<YdNativePojo> pojos = new ArrayList<YdNativePojo>();
                // Each ad is wrapped with the index that indexOf gives it, and that index comes
                // back in listener.onAdClick so the host can tell which ad was clicked; a list of
                // three distinct ads gives 0, 1 and 2.
                for (AdInfoPoJo adInfo: ads) {
                    pojos.add(packageObject(adInfo, ads.indexOf(adInfo)));
                }
                if (S2SNativeAdapter.this.listener != null) {
                    S2SNativeAdapter.this.listener.onAdDisplay(pojos);
                }
            }


            @Override
            public void onAdViewReceived(View adview) {
                LogcatUtil.d("YdSDK-S2S-Native","onAdViewReceived");
            }

        });
    }

    @Override
    protected void disposeError(YdError error) {
        // Errors reaching this adapter through disposeError are only logged; the listener is
        // notified from the NativeReq callback instead.
        LogcatUtil.e("YdSDK-S2S-Native","disposeError: "+new YdError(error.getCode(),error.getMsg()));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the reference is cleared; no method is called on NativeReq itself.
        if (nativeReq != null) {
            nativeReq = null;
        }
        // The helper exists only if some pojo was bound with automatic exposure.
        if (viewVisibleHelper != null) {
            viewVisibleHelper.destroy();
        }
    }

    /**
     * The no-argument entry point does nothing; requests start from handle(listener).
     */
    @Override
    public void handle() {
    }

    /**
     * Wraps one AdInfoPoJo in a YdNativePojo whose methods close over adInfo and index, and copies
     * the display fields across. The button text depends on ac_type: "1" gives "开始下载", and any
     * other value, null included, gives "查看详情".
     */
    private YdNativePojo packageObject(final AdInfoPoJo adInfo, final int index) {
        YdNativePojo pojo = new YdNativePojo() {

            @Override
            public void render() {
            }

            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                // With manual reporting the host calls reportDisplay itself, so no visibility
                // tracking is set up.
                if (!isManualReport) {
                    if (viewVisibleHelper == null) {
                        viewVisibleHelper = new ViewVisibleHelper();
                    }
                    viewVisibleHelper = new ViewVisibleHelper();
                    // The helper's exposure callback calls reportDisplay, whose flag limits the
                    // report to one per pojo.
                    viewVisibleHelper.registerView(viewGroup, new VisibilityListener() {
                        @Override
                        public void exposure() {
                            reportDisplay();
                        }
                    });
                }
            }

            @Override
            public void bindClickViews(List<View> views) {
                // Every view in the list gets the same handler, so a click on any of them counts
                // as a click on this ad.
                for(View clickView : views){
                    clickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isValidClick gates the whole path, so a rejected click neither
                            // notifies, reports nor navigates.
                            if(CommonUtil.isValidClick()) {
                                if (S2SNativeAdapter.this.listener != null && adInfo != null) {
                                    S2SNativeAdapter.this.listener.onAdClick(index, adInfo.click_url);
                                }
                                // Coordinates are written into adInfo before reportClick so that
                                // the report carries them: getX and getY give the position within
                                // the parent, and getLocationOnScreen gives the absolute screen
                                // position.
                                adInfo.r_pos_x = v.getX();
                                adInfo.r_pos_y = v.getY();
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                adInfo.a_pos_x = location[0];
                                adInfo.a_pos_y = location[1];
                                CommReportHelper.getInstance().reportClick(adInfo);
                                openClickTarget();
                            }
                        }
                    });
                }
            }

            /** Opens the ad's target, as a click on a bound view and clickAD both do. */
            private void openClickTarget() {
                // ac_type "7" opens a WeChat mini program and "6" a deep link. acType, copied from
                // ac_type in packageObject, selects the HDLaunchManager paths for "8" and "9". Any
                // other value opens click_url in YdH5Activity.
                if(adInfo.ac_type.equals("7")){
                    wakeupMiniProgram(activityRef.get(),adInfo);
                }else if( adInfo.ac_type.equals("6")){
                    wakeupApp(activityRef.get(), adInfo);
                }else if(acType.equals("8")){
                    try{
                        // The launch runs only when HDLaunchManager can be loaded and both
                        // CommonUtil.channelId and vuid are non-empty; otherwise the click does
                        // nothing further.
                        Class<?> clz = Class.forName("com.yd.activity.HDLaunchManager");
                        if (clz != null) {
                            if(!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)){
                                // activityRef must hold an Activity here, because the launch call
                                // needs the cast.
                                new HDLaunchManager.Builder()
                                        .setMarker(key)
                                        .build()
                                        .launchBus((Activity) activityRef.get(),CommonUtil.channelId,CommonUtil.vuid);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                    }
                }else if(acType.equals("9")){
                    // Same checks as for "8", but launchMoney is called.
                    try{
                        Class<?> clz = Class.forName("com.yd.activity.HDLaunchManager");
                        if (clz != null) {
                            if(!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)){
                                new HDLaunchManager.Builder()
                                        .setMarker(key)
                                        .build()
                                        .launchMoney((Activity) activityRef.get(),CommonUtil.channelId,CommonUtil.vuid);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                    }
                }else{
                    YdH5Activity.launch(activityRef.get(), adInfo.click_url);
                }
            }

            @Override
            public void reportDisplay() {
                // isReportExposure stays true once set, so automatic exposure and host calls
                // together report at most once per pojo.
                if (!isReportExposure) {
                    isReportExposure = true;
                    CommReportHelper.getInstance().reportDisplay(adInfo);
                }
            }

            @Override
            public void clickAD(View clickView) {
                // Host-driven click on one view; it follows the bound click handler step for step.
                if(CommonUtil.isValidClick()) {
                    if (S2SNativeAdapter.this.listener != null && adInfo != null) {
                        S2SNativeAdapter.this.listener.onAdClick(index, adInfo.click_url);
                    }
                    adInfo.r_pos_x = clickView.getX();
                    adInfo.r_pos_y = clickView.getY();
                    int[] location = new int[2];
                    clickView.getLocationOnScreen(location);
                    adInfo.a_pos_x = location[0];
                    adInfo.a_pos_y = location[1];
                    CommReportHelper.getInstance().reportClick(adInfo);
                    openClickTarget();
                }
            }

            @Override
            public void manualReportClick(View clickView) {
                // Reports a click without calling the listener or opening the target. With a null
                // view, any coordinates from an earlier click are sent unchanged.
                if (clickView != null) {
                    adInfo.r_pos_x = clickView.getX();
                    adInfo.r_pos_y = clickView.getY();
                    int[] location = new int[2];
                    clickView.getLocationOnScreen(location);
                    adInfo.a_pos_x = location[0];
                    adInfo.a_pos_y = location[1];
                }
                CommReportHelper.getInstance().reportClick(adInfo);
            }
        };

        pojo.title = adInfo.title;
        pojo.desc = adInfo.description;
        pojo.iconUrl = adInfo.logo_icon;

        pojo.imgUrl = adInfo.img_url;

        // The uuid belongs to the adapter, so every pojo from one request shares it.
        pojo.uuid = uuid;
        pojo.appPage = adInfo.click_url;
        pojo.acType = adInfo.ac_type;
        if ("1".equals(adInfo.ac_type)) {
            pojo.btnText = "开始下载";
        } else {
            pojo.btnText = "查看详情";
        }

        return pojo;
    }
    /**
     * Opens deep_url with ACTION_VIEW when it is present and reports 1 to reportDeepLink. With no
     * deep_url, or when starting the activity throws (for example ActivityNotFoundException when
     * no app handles the link), it falls back to click_url in YdH5Activity and reports 3.
     */
    private void wakeupApp(final Context context, final AdInfoPoJo adInfo) {
        try {
            if(!TextUtils.isEmpty(adInfo.deep_url)){
                //触发deeplink
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity Context as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(adInfo.deep_url);
                intent.setData(content_url);
                context.startActivity(intent);
                Toast.makeText(context,"正在启动",Toast.LENGTH_SHORT).show();
                CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls,1); //上报deeplink
            }else{
                YdH5Activity.launch(context, adInfo.click_url);
                CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls,3);
            }
        }catch (Exception e){
            e.printStackTrace();
            YdH5Activity.launch(context, adInfo.click_url);
            CommReportHelper.getInstance().reportDeepLink(adInfo.deeplink_notice_urls,3);
        }
    }

    //调取微信小程序
    private void wakeupMiniProgram(Context context, AdInfoPoJo adInfo){
        try{//唤起小程序
            // WeChat OpenSDK request: the API is created with the ad's wxAppId, and the mini
            // program is addressed by its origin id.
            IWXAPI api = WXAPIFactory.createWXAPI(context, adInfo.wxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = adInfo.miniProgramOriginId;
            // A blank miniPath is not sent, so the path stays unset.
            if(!TextUtils.isEmpty(adInfo.miniPath) && adInfo.miniPath.trim().length()>0){
                req.path = adInfo.miniPath;
            }
            // The release build of the mini program is requested.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            // After the request is sent, click_url is fetched with a GET whose outcome is ignored.
            // Any exception in this method is only printed, so a failed launch opens no fallback
            // page.
            api.sendReq(req);
            //请求点击链接，结果忽略
            AdHttpUtils.getInstance().doGet(adInfo.click_url, new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    private static int networkType() {
        return 3;
    }
}
