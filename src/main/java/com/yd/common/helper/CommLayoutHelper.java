/*
 * Shows one ad from a server-supplied list and handles its clicks. viewManager stores the context,
 * key, ad type and image size in fields, takes the first ad, reports the request and picks by
 * creative_type whether to build an image view, pass the list to the listener, or both. Image
 * views are downloaded asynchronously, wrapped in a RelativeLayout sized for the ad type, handed
 * to onAdViewReceived and reported as displayed. A click stores the view's coordinates on the
 * shared AdInfoPoJo, then doOnClick reports it and acts by ac_type: download, request then
 * download, deep link, mini program, launch manager or H5 page. Every other method reads the
 * fields viewManager sets, so it must run first.
 */
package com.yd.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yd.activity.HDLaunchManager;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.exception.YdError;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CommLayoutHelper {
    /**
     * The one ad being shown; click handlers and doOnClick write coordinates and rewritten URLs
     * back into it.
     */
    private AdInfoPoJo adInfoPoJo;
    /**
     * Held weakly, so get() can return null once the screen is gone; setAdView checks for that
     * before building the layout.
     */
    private WeakReference<Context> contextRef;
    private String key;
    private int adType, imgWidth, imgHeight;
    /**
     * Set by clickControl from the clickid in a request-then-download response.
     */
    String clickId;

    //广告位布局管理
    public void viewManager(WeakReference<Context> contextWeakRef,
                            String key,
                            List<AdInfoPoJo> adInfoPoJos,
                            int adType,
                            int imgWidth,
                            int imgHeight,
                            final OnYqAdListener onAdListener) {
        // Returning here leaves every field as an earlier call left it.
        if (contextWeakRef == null) {
            return;
        }
        this.contextRef = contextWeakRef;
        this.key = key;
        // Only the first ad is used; an empty list throws IndexOutOfBoundsException here.
        adInfoPoJo = adInfoPoJos.get(0);
        this.adType = adType;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        // The request is reported before rendering, even for creative types that end up rendering
        // nothing.
        CommReportHelper.getInstance().reportRequest(adInfoPoJo);
        // "1" builds only the image view, "2" only passes the list on (and not when adtype is
        // "1"), "5" does both; any other value produces no callback at all.
        if (adInfoPoJo.creative_type.equals("1")) {
            createImageView(onAdListener);
        } else if (adInfoPoJo.creative_type.equals("2")) {
            if(!adInfoPoJo.adtype.equals("1")){
                onAdListener.onNativeAdReceived(adInfoPoJos);
            }
        } else if (adInfoPoJo.creative_type.equals("5")) {
            createImageView(onAdListener);
            onAdListener.onNativeAdReceived(adInfoPoJos);
        }
    }

    //创建ImageView，类型8优先用gif控件
    private void createImageView(final OnYqAdListener onAdListener) {
        // Only ICON ads try the GIF view; every other ad type goes straight to a static bitmap.
        if (CommConstant.AdType.ICON == adType) {
            try {
                // Throws ClassNotFoundException when the GIF library is absent, which the outer
                // catch turns into the bitmap path.
                Class<?> gifClass = Class.forName("pl.droidsonroids.gif.GifImageView");
                if (null == gifClass) {
                    loadBitmap(onAdListener);
                    return;
                }
                final GifImageView gif = new GifImageView(contextRef.get());
                gif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // r_pos is the position within the parent (getX/getY), a_pos the absolute
                        // position on screen; both are stored before doOnClick so its reports can
                        // use them.
                        adInfoPoJo.r_pos_x = view.getX();
                        adInfoPoJo.r_pos_y = view.getY();
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        adInfoPoJo.a_pos_x = location[0];
                        adInfoPoJo.a_pos_y = location[1];
                        doOnClick(onAdListener);
                    }
                });
                // The view is added to a layout only inside onSuccess, so nothing is shown until
                // the download completes.
                AdHttpUtils.getInstance().doGet(adInfoPoJo.img_url, new HttpCallbackBytesListener() {
                    @Override
                    public void onSuccess(byte[] result) {
                        try {
                            GifDrawable gifDrawable = new GifDrawable(result);
                            gif.setImageDrawable(gifDrawable);
                            setAdView(gif, onAdListener);
                            CommReportHelper.getInstance().reportDisplay(adInfoPoJo);
                        } catch (Exception e) {
                            // GifDrawable throws on bytes that are not a GIF, such as a PNG; the
                            // fallback downloads the same URL again and decodes it as a bitmap.
                            loadBitmap(onAdListener);
                        }
                    }

                    // On a network error neither onAdViewReceived nor onAdFailed is called.
                    @Override
                    public void onError(Exception e) {

                    }
                });
            } catch (Exception e) {
                loadBitmap(onAdListener);
            }
        } else {
            loadBitmap(onAdListener);
        }
    }

    private void loadBitmap(final OnYqAdListener onAdListener) {
        final ImageView image = new ImageView(contextRef.get());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adInfoPoJo.r_pos_x = view.getX();
                adInfoPoJo.r_pos_y = view.getY();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                adInfoPoJo.a_pos_x = location[0];
                adInfoPoJo.a_pos_y = location[1];
                doOnClick(onAdListener);
            }
        });
        //图片处理
        AdHttpUtils.getInstance().doGet(adInfoPoJo.img_url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] result) {
                // decodeStream returns null for undecodable bytes; the view is then delivered and
                // reported with no image.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(result));
                image.setImageBitmap(bitmap);
                // FIT_XY stretches the image to the size setAdView gives the view, ignoring its
                // aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                setAdView(image, onAdListener);
                CommReportHelper.getInstance().reportDisplay(adInfoPoJo);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Loads an image into a caller's own view, with no click handling, layout or reporting.
     */
    public void loadBitmap(final ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] result) {
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(result));
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 点击事件
     */
    public void doOnClick(final OnYqAdListener onAdListener) {
        //防止多次点击
        if (!CommonUtil.isValidClick()) {
            // A rejected click returns before anything is reported or opened.
            return;
        }
        if (onAdListener != null && adInfoPoJo != null) {
            // The listener gets click_url before the macro replacement below, so it sees the
            // unreplaced address.
            onAdListener.onAdClick(adInfoPoJo.click_url);
        }
        CommReportHelper.getInstance().reportClick(adInfoPoJo);
        //第三方点击上报,替换宏参数点击地址
        if (adInfoPoJo.click_position.equals("1")) {
            //1、替换点击落地页宏参数
            adInfoPoJo.click_url = CommReportHelper.getInstance().macroReplace(adInfoPoJo.click_url
                    , adInfoPoJo);
            //2、替换第三方点击通知地址宏参数
            List<String> click_notice_urls = adInfoPoJo.click_notice_urls;
            if (click_notice_urls != null) {
                for (int i = 0; i < click_notice_urls.size(); i++) {
                    click_notice_urls.set(i, CommReportHelper.getInstance()
                            .macroReplace(click_notice_urls.get(i), adInfoPoJo));
                }
                adInfoPoJo.click_notice_urls = click_notice_urls;
            }
        }
        // Each handled ac_type returns after its action; an unrecognised value falls through to
        // the H5 page at the end.
        String ac_type = adInfoPoJo.ac_type;
        //4：下载应用类、1：下载应用类
        if (ac_type.equals("1") || ac_type.equals("4")) {
            //下载广告，先进行点击上报，再进行点击事件
            CommClickHelper.getInstance().report(contextRef.get(), adInfoPoJo, CommConstant.REPORT_DOWNLOAD_START_NOTICE);
        }
        if (ac_type.equals("1")) {//1：下载应用类
            // Type "1" downloads the APK directly from click_url.
            Toast.makeText(contextRef.get(), "开始下载...", Toast.LENGTH_SHORT).show();
            CommClickHelper.getInstance().downloadAPK(contextRef.get(), adInfoPoJo, adInfoPoJo.click_url);
            return;
        }
        if (ac_type.equals("4")) {//4：下载应用类
            // Type "4" first requests click_url; clickControl reads the real download link from
            // the response.
            AdHttpUtils.getInstance().doGet(adInfoPoJo.click_url, clickResponseListener);
            return;
        }
        if (ac_type.equals("5")) {//5：带坐标参数请求后下载
            String locations = "{\"down_x\":\"%d\",\"down_y\":\"%d\"," +
                    "\"up_x\":\"%d\",\"up_y\":\"%d\"}";
            // With up_x 120 and up_y 300 this gives
            // {"down_x":"120","down_y":"300","up_x":"120","up_y":"300"}, which is then encoded and
            // appended as s.
            String format = String.format(locations, adInfoPoJo.up_x, adInfoPoJo.up_y, adInfoPoJo.up_x, adInfoPoJo.up_y);
            // The parameter goes on this request's URL only, so a second click does not add it
            // again.
            String clickUrl = adInfoPoJo.click_url + "s=" + DeviceUtil.encode(format);
            AdHttpUtils.getInstance().doGet(clickUrl, clickResponseListener);
            return;
        }

        if (ac_type.equals("6")) {//deeplink 直接唤醒应用
            // Deep-link handling and its H5 fallback live in wakeupApp.
            wakeupApp(contextRef.get(), adInfoPoJo);
            return;
        }

        if (ac_type.equals("7")) {//微信小程序
            wakeupMiniProgram(contextRef.get(), adInfoPoJo);
            return;
        }

        // Types "8" and "9" differ only in launchBus versus launchMoney; both need a non-empty
        // channelId and vuid and an Activity context.
        if (ac_type.equals("8")) {
            try {
                Class<?> managerClass = Class.forName("com.yd.activity.HDLaunchManager");
                if (null != managerClass) {
                    if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                        if (contextRef.get() instanceof Activity) {
                            HDLaunchManager hdLaunchManager = new HDLaunchManager.Builder()
                                    .setMarker(key).build();
                            hdLaunchManager.launchBus((Activity) contextRef.get()
                                    , CommonUtil.channelId, CommonUtil.vuid);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
            }
            // Returns even when nothing was launched, so these types never fall back to the H5
            // page.
            return;
        }

        if (ac_type.equals("9")) {
            try {
                Class<?> managerClass = Class.forName("com.yd.activity.HDLaunchManager");
                if (null != managerClass) {
                    if (!TextUtils.isEmpty(CommonUtil.channelId) && !TextUtils.isEmpty(CommonUtil.vuid)) {
                        if (contextRef.get() instanceof Activity) {
                            HDLaunchManager hdLaunchManager = new HDLaunchManager.Builder()
                                    .setMarker(key).build();
                            hdLaunchManager.launchMoney((Activity) contextRef.get()
                                    , CommonUtil.channelId, CommonUtil.vuid);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
            }
            return;
        }
        //跳转H5或落地页
        YdH5Activity.launch(contextRef.get(), adInfoPoJo.click_url);
    }

    /**
     * deeplink直接唤醒应用，失败时跳转H5
     */
    private void wakeupApp(Context context, AdInfoPoJo adInfoPoJo) {
        try {
            // With an empty deep_url the H5 page opens and code 3 is reported; code 1 is reported
            // only after startActivity returns.
            if (!TextUtils.isEmpty(adInfoPoJo.deep_url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(adInfoPoJo.deep_url));
                context.startActivity(intent);
                Toast.makeText(context, "正在启动", Toast.LENGTH_SHORT).show();
                //直接唤醒应用成功
                CommReportHelper.getInstance().reportDeepLink(adInfoPoJo.deeplink_notice_urls, 1);
            } else {//跳转浏览器或H5
                YdH5Activity.launch(context, adInfoPoJo.click_url);
                //跳转浏览器成功
                CommReportHelper.getInstance().reportDeepLink(adInfoPoJo.deeplink_notice_urls, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URI; that case also ends on the H5 page with code 3.
            YdH5Activity.launch(context, adInfoPoJo.click_url);
            //跳转浏览器成功
            CommReportHelper.getInstance().reportDeepLink(adInfoPoJo.deeplink_notice_urls, 3);
        }
    }

    /**
     * 唤醒微信小程序
     */
    private void wakeupMiniProgram(Context context, AdInfoPoJo adInfoPoJo) {
        try {
            // The result of sendReq is not checked; click_url is requested afterwards regardless,
            // and its response is ignored.
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, adInfoPoJo.wxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = adInfoPoJo.miniProgramOriginId;
            // The path is set only when it has non-whitespace text; otherwise the request carries
            // no path.
            if (!TextUtils.isEmpty(adInfoPoJo.miniPath) && adInfoPoJo.miniPath.trim().length() > 0) {
                req.path = adInfoPoJo.miniPath;
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            msgApi.sendReq(req);
            AdHttpUtils.getInstance().doGet(adInfoPoJo.click_url, new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Prama: view
     * @Prama: onAdListener
     * @Return: void
     * @Describe: 把代码创建的控件添加/重写添加到布局中
     */
    private void setAdView(View view, OnYqAdListener onAdListener) {
        // The screen may have closed while the image was downloading.
        if (contextRef.get() == null) {
            // Reported as a failure so the caller is not left waiting for a view.
            onAdListener.onAdFailed(new YdError("context is null"));
            return;
        }
        // Each call builds a fresh wrapper, so every delivered layout holds only this one view.
        RelativeLayout relativeLayout = new RelativeLayout(contextRef.get());
        switch (adType) {
            case CommConstant.AdType.INTERSTITIAL:
            case CommConstant.AdType.FLOW:
            case CommConstant.AdType.ICON://固定尺寸
                // Interstitial, flow and icon ads keep the requested imgWidth by imgHeight in
                // pixels.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                relativeLayout.addView(view, params);
                break;
            case CommConstant.AdType.BANNER://按屏幕宽度等比缩放
                int mobileWidth = DeviceUtil.getMobileWidth();
                // Multiplying before dividing keeps precision: a 1080-wide screen and a 640x100
                // image give 1080*100/640 = 168 (rounded down). An imgWidth of 0 throws
                // ArithmeticException.
                int tp = mobileWidth * imgHeight / imgWidth;
                RelativeLayout.LayoutParams tpram =
                        new RelativeLayout.LayoutParams(mobileWidth, tp);
                relativeLayout.removeAllViews();
                // addView throws IllegalStateException if the view already has a parent, so it is
                // detached first.
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                relativeLayout.addView(view, tpram);
                break;
            case CommConstant.AdType.SPREAD:
            case CommConstant.AdType.SCREEN:
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLayout.addView(view, layoutParams);
                break;
            case CommConstant.AdType.REWARD_VIDEO:
                RelativeLayout.LayoutParams newsRam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayout.addView(view, newsRam);
                break;
            default:
                //避免控件重复加载
                if (null != view && null == view.getParent()) {
                    RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    relativeLayout.addView(view, bparams);
                }
                break;
        }
        // Called in every branch, including the default one where the view may not have been
        // added.
        onAdListener.onAdViewReceived(relativeLayout);
    }

    /**
     * 监听，走上报地址后的广告
     **/
    private HttpCallbackStringListener clickResponseListener = new HttpCallbackStringListener() {
        @Override
        public void onSuccess(String result) {
            // Empty responses are dropped, so no download starts.
            if (!TextUtils.isEmpty(result)) {
                clickControl(result);
            }
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /**
     * @Prama: resp
     * @Return: void
     * @Describe: 不同链接带的三方控制（直接在点击的地方处理，）
     */
    private void clickControl(String resp) {
        // Guards against a click response arriving before viewManager has set an ad.
        if (adInfoPoJo == null || TextUtils.isEmpty(resp)) return;
        if (TextUtils.isEmpty(adInfoPoJo.ac_type)) return;
        //4、5.应用类下载（返回dstlink）
        if (adInfoPoJo.ac_type.equals("4") || adInfoPoJo.ac_type.equals("5")) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                //data的value
                JSONObject data = jsonObject.getJSONObject("data");
                String dstlink = data.getString("dstlink");
                clickId = data.getString("clickid");
                CommClickHelper.getInstance().downloadAPK(contextRef.get(), adInfoPoJo, dstlink);
            } catch (JSONException e) {
            }
        }
    }
}
