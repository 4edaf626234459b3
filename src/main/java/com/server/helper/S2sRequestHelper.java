/*
 * Sends an encrypted ad request built from app, device, screen and image details, then decrypts
 * and checks the reply and hands the parsed ads to a layout helper. requestAd first stores its
 * arguments in instance fields, because getParamMap reads the ad count, image size and context,
 * and analyzeResponse later reads the context, key, ad type and size from inside the HTTP
 * callback. The reply is handled in this order: outer JSON, then its data string, then the
 * decrypted JSON, then a ret check, then the adInfos array. A failure at any step reaches the
 * listener through onAdFailed.
 */
package com.server.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yd.common.helper.CommAnalyzeJsonHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.OaidUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class S2sRequestHelper {

    /**
     * Shared instance returned by getInstance, created on first use.
     */
    private static S2sRequestHelper sInstance = null;

    /**
     * Held weakly so the helper does not keep the caller's context alive; it supplies the dpi
     * value and is passed on to the layout helper.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Settings from the latest requestAd call, kept here so the reply callback can still reach
     * them.
     */
    private String key;
    private int adType;
    private int imgWidth;
    private int imgHeight;
    private int adCount;

    /**
     * Ads parsed from the latest reply whose ret was "0"; each such parse replaces it.
     */
    public List<AdInfoPoJo> adInfoList;
    /**
     * A new layout helper is created for each non-empty ad list.
     */
    public CommLayoutHelper commLayoutHelper;

    /**
     * Creates the instance under the class lock when none exists yet, and returns the stored
     * object on later calls.
     */
    public static S2sRequestHelper getInstance() {
        if (sInstance == null) {
            synchronized (S2sRequestHelper.class) {
                sInstance = new S2sRequestHelper();
            }
        }
        return sInstance;
    }


    public void requestAd(final WeakReference<Context> contextWeakReference, final String key, int adType, String mid, String uid, int imgWidth, int imgHeight, int adCount, final OnYqAdListener onAdListener) {
        mContextRef = contextWeakReference;
        this.key = key;
        this.adType = adType;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.adCount = adCount;
        // The parameter JSON is turned into a string, encrypted, and sent as the single form field
        // named data.
        Map<String, Object> postPamars = new HashMap<String, Object>();
        postPamars.put("data", AdAESUtils.getInstance().encryptSafeUrlData(getParamMap(mid, uid).toString()));
        // The reply arrives through this callback: onSuccess parses it, and onError logs the
        // exception and forwards its message.
        AdHttpUtils.getInstance().doPost("http://ads.example:8081/yd3/mview/v/3", postPamars, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String data) {
                analyzeResponse(data, onAdListener);
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.e(e.getMessage());
                // With no listener, a network error is only logged.
                if (onAdListener == null) return;
                onAdListener.onAdFailed(new YdError(e.getMessage()));
            }
        });
    }

    /**
     * Walks the reply step by step and stops at the first check that fails, reporting it through
     * onAdFailed; if every check passes, the ads go to the layout helper.
     */
    private void analyzeResponse(String data, OnYqAdListener onAdListener) {
        // Without a listener there is nobody to report to, so the reply is dropped without being
        // parsed.
        if (onAdListener == null) return;
        if (TextUtils.isEmpty(data)) {
            onAdListener.onAdFailed(new YdError("return null-string response"));
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(data);

            // optString gives an empty string when data is missing, and the next check treats that
            // as a failure.
            String adBodyData = dataJson.optString("data");

            if (TextUtils.isEmpty(adBodyData)) {
                onAdListener.onAdFailed(new YdError(0, "data=null"));
                return;
            }
            // The payload is decrypted with the same AES helper that encrypted the request.
            String decryptData = AdAESUtils.getInstance().decryptSafeUrlData(adBodyData);

            if (TextUtils.isEmpty(decryptData)) {
                onAdListener.onAdFailed(new YdError(0, "data=null"));
                return;
            }
            JSONObject responseDataJson = new JSONObject(decryptData);
            String ret = responseDataJson.optString("ret");
            // Only a ret of exactly "0" counts as success; a missing ret or any other value, such
            // as "1", is reported as ret=-1.
            if (TextUtils.isEmpty(ret) || !ret.equals("0")) {
                onAdListener.onAdFailed(new YdError(0, "ret=-1"));
                return;
            }
            //解析广告数据
            adInfoList = CommAnalyzeJsonHelper.getInstance().getAdInfoList(responseDataJson.optJSONArray("adInfos"));
            // An empty list fails here rather than reaching the layout helper.
            if (adInfoList.size() == 0) {
                onAdListener.onAdFailed(new YdError("adInfoList is empty"));
                return;
            }
            commLayoutHelper = new CommLayoutHelper();
            // The context, key, ad type and image size stored by requestAd configure the layout,
            // which also receives the listener.
            commLayoutHelper.viewManager(mContextRef,key, adInfoList, adType, imgWidth, imgHeight, onAdListener);
        } catch (Exception e) {
            e.printStackTrace();
            onAdListener.onAdFailed(new YdError(e.getMessage()));
        }
    }

    /**
     * putOpt leaves a key out when its value is null, so any device value that comes back null is
     * simply absent from the request body.
     */
    private JSONObject getParamMap(String mid, String uid) {
        String packageName = DeviceUtil.getMyPackageName();
        // Package and app names fall back to an empty string, so both fields are sent even when
        // the value is unavailable.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        String appName = DeviceUtil.getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = "";
        }
        JSONObject param = new JSONObject();
        try {
            param.putOpt("version", "4.2");
            param.putOpt("c_type", "2");

            param.putOpt("mid", mid);
            String vuid = CommonUtil.vuid;
            // A missing vuid is sent as an empty string rather than left out.
            param.putOpt("vuid", TextUtils.isEmpty(vuid) ? "" : vuid);
            param.putOpt("uid", uid);
            param.putOpt("os", "ANDROID");
            param.putOpt("mac", DeviceUtil.getMacAddress());
            param.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            param.putOpt("osl", Build.VERSION.SDK);

            String language = Locale.getDefault().getLanguage();
            param.putOpt("language", language);

            String workType = DeviceUtil.getNetworkType();
            param.putOpt("networktype", workType);

            String deviceProducer = DeviceUtil.getDeviceMANUFACTURER();
            param.putOpt("make", deviceProducer);

            String deviceBrand = DeviceUtil.getDeviceBrand();
            param.putOpt("brand", deviceBrand);

            String deviceModel = DeviceUtil.getDeviceModel();
            param.putOpt("model", deviceModel);

            // Tablets are sent as device type 2, all other devices as 1.
            param.putOpt("devicetype", DeviceUtil.isTablet() ? 2 : 1);

            String imei = DeviceUtil.getImei();
            param.putOpt("imei", imei);

            String imsi = DeviceUtil.getIMSI();
            param.putOpt("imsi", imsi);

            param.putOpt("oaid", OaidUtils.oaid);

            String remteIP = DeviceUtil.getIpAddress();
            param.putOpt("remoteip", remteIP);

            //AndroidId
            String androidID = DeviceUtil.getAndroidID();
            param.putOpt("androidid", androidID);

            // adCount is sent only when it is positive; the YDSDK builder raises values below 1 to
            // 1.
            if (adCount > 0) {
                param.putOpt("adCount", adCount);
            }
            // Needs the weakly held context to still be alive. Otherwise get() returns null, and
            // the resulting exception is not a JSONException, so it propagates out of requestAd.
            int densityDpi = mContextRef.get().getResources().getDisplayMetrics().densityDpi;
            param.putOpt("dpi", densityDpi);  //densityDpi
            // Screen size is read twice: index 0 gives the width and index 1 the height.
            param.putOpt("width", DeviceUtil.getScreenPx()[0]);
            param.putOpt("height", DeviceUtil.getScreenPx()[1]);

            int oritetion = DeviceUtil.getOrientation();
            param.putOpt("orientation", oritetion);

            param.putOpt("appid", packageName);
            param.putOpt("appname", appName);
            param.putOpt("appver", DeviceUtil.getVersionName());
            param.putOpt("ua", DeviceUtil.getUserAgent());
            // Millisecond timestamp of when the body was built.
            param.putOpt("ts", System.currentTimeMillis());

            // The requested image size is nested as its own object, using the values stored by
            // requestAd.
            JSONObject imgObject = new JSONObject();
            imgObject.putOpt("width", imgWidth);
            imgObject.putOpt("height", imgHeight);
            param.put("image", imgObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }


}
