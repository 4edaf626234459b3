/*
 * Fetches a remote third-party configuration for the current channel and uses it to set up
 * crash-log handling, the StatService analytics library, the YLUIInit UI library and daily-active
 * reporting. init3Sdk first initialises the crash handler, then posts the channel id with a device
 * description built by getDeviceInfoJsonObject. Everything else happens in the asynchronous
 * callback. A successful response drives initBaiduSdk and initYlhtSdk, while a failed request only
 * removes the stored crash log.
 */
package com.yd.ydsdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.crash.CrashHandler;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yilan.sdk.ui.YLUIInit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YdConfigImpl {
    private static YdConfigImpl sInstance = null;

    /**
     * Returns the shared instance, creating it on a call that finds none yet.
     */
    public static YdConfigImpl getInstance() {
        if (sInstance == null) {
            synchronized (YdConfigImpl.class) {
                sInstance = new YdConfigImpl();
            }
        }
        return sInstance;
    }

    public void init3Sdk(Context context) {
        // The crash handler is initialised before the request so that the callback's upload or
        // removal of the crash log acts on a handler that already has the channel and SDK version.
        CrashHandler.getInstance().init(CommonUtil.channelId, CommConstant.SdkVersion.SDK_VERSION_VALUE);

        Map<String, Object> params = new HashMap<>();
        params.put("channel", CommonUtil.channelId);
        params.put("device_info", getDeviceInfoJsonObject());
        // The response is handled asynchronously, so init3Sdk returns before any third-party
        // library is set up.
        AdHttpUtils.getInstance().doPost("https://config.example/task/thirdConfigure", params, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String data) {
                // the response carries third-party access keys, so its body is not logged
                LogcatUtil.d("YdSDK-Config", "init3Sdk-onSuccess");
                // An empty or null body is dropped silently, and the crash log is then neither
                // uploaded nor removed.
                if (TextUtils.isEmpty(data)) return;
                try {
                    JSONObject json = new JSONObject(data);
                    // Any code other than 200, including a missing code (optInt gives 0), or a
                    // missing data object is ignored and nothing is initialised.
                    if (json.optInt("code") == 200 && json.optJSONObject("data") != null) {
                        JSONObject threeInfo = json.optJSONObject("data");
                        // baidu
                        String appId = threeInfo.optString("app_id");
                        String channel = threeInfo.optString("channel");
                        // crash
                        int crash_switch = threeInfo.optInt("crash_switch");
                        if (crash_switch == 1) {
                            CrashHandler.getInstance().uploadCrashLog();
                        } else {
                            CrashHandler.getInstance().removeCrashLog();
                        }
                        initBaiduSdk(context, appId, channel);
                        // isNull is true both for an absent key and for an explicit JSON null, so
                        // either case skips YLUIInit setup.
                        if (!threeInfo.isNull("yilanhaotu")) {
                            JSONObject ylht = threeInfo.optJSONObject("yilanhaotu");
                            String ylhtKey = ylht.optString("key");
                            String ylhtToken = ylht.optString("token");
                            initYlhtSdk(context, ylhtKey, ylhtToken);
                        }
                        // Only the value 1 triggers the daily-active check. An absent key defaults
                        // to 0 and, like any other value, does nothing.
                        int uploadSwitch = threeInfo.optInt("upload_switch", 0);
                        if (uploadSwitch == 1) {
                            CommReportHelper.getInstance().checkoutDau(context);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.e("YdSDK-Config", "init3Sdk-onError: " + e.getMessage());
                // On a failed request the stored crash log is removed rather than kept for a later
                // upload.
                CrashHandler.getInstance().removeCrashLog();
            }
        });
    }

    private void initBaiduSdk(Context context, String appId, String channel) {
        LogcatUtil.d("YdSDK-Config", "init3Sdk-baidu: start");
        try {
            // Class.forName throws ClassNotFoundException when the library is not on the
            // classpath. The catch below logs it and skips setup instead of failing the rest of
            // the configuration.
            Class clazz = Class.forName("com.baidu.mobstat.StatService");
            if (clazz != null) {
                StatService.setAppKey(appId);
                StatService.setAppChannel(context, channel, true);
                LogcatUtil.d("YdSDK-Config", "init3Sdk-baidu: init");
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-Config", "init3Sdk-baidu: error, " + e.getMessage());
        }
    }

    private void initYlhtSdk(Context context, String ylhtKey, String ylhtToken) {
        LogcatUtil.d("YdSDK-Config", "init3Sdk-ylht: start");
        try {
            // Same classpath probe as initBaiduSdk, so a missing YLUIInit library only produces an
            // error log.
            Class clazz = Class.forName("com.yilan.sdk.ui.YLUIInit");
            if (clazz != null) {
                // The context must be the Application itself. Any other Context makes the cast
                // throw ClassCastException, which the catch below logs, leaving the library
                // uninitialised.
                YLUIInit.getInstance().setApplication((Application) context).setAccessKey(ylhtKey).setAccessToken(ylhtToken).setWebStyle(2).logEnable(true).build();
                LogcatUtil.d("YdSDK-Config", "init3Sdk-ylht: init");
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-Config", "init3Sdk-ylht: error, " + e.getMessage());
        }
    }

    private JSONObject getDeviceInfoJsonObject() {
        // putOpt skips null values, so a device property that DeviceUtil reports as null is left
        // out of the object rather than sent as null.
        JSONObject deviceObject = new JSONObject();
        try {
            deviceObject.putOpt("deviceType", 1);
            deviceObject.putOpt("osType", 1);
            deviceObject.putOpt("osVersion", DeviceUtil.getDeviceSystemVersion());
            deviceObject.putOpt("vendor", DeviceUtil.getDeviceMANUFACTURER());
            deviceObject.putOpt("model", DeviceUtil.getModel());
            deviceObject.putOpt("imei", DeviceUtil.getImei());
            deviceObject.putOpt("androidId", DeviceUtil.getAndroidID());
            // The network type string is translated to a numeric connectionType. "1" becomes 100,
            // "2" to "5" become 1 to 4, and anything else becomes 0. For example, "3" is sent as
            // 2.
            switch (DeviceUtil.getNetworkType()) {
                case "1":
                    deviceObject.putOpt("connectionType", 100);
                    break;
                case "2":
                    deviceObject.putOpt("connectionType", 1);
                    break;
                case "3":
                    deviceObject.putOpt("connectionType", 2);
                    break;
                case "4":
                    deviceObject.putOpt("connectionType", 3);
                    break;
                case "5":
                    deviceObject.putOpt("connectionType", 4);
                    break;
                default:
                    deviceObject.putOpt("connectionType", 0);
                    break;
            }
            deviceObject.putOpt("ipv4", DeviceUtil.getIpAddress());
            deviceObject.putOpt("operateType", DeviceUtil.getOperators());
            JSONObject appInfo = new JSONObject();
            appInfo.putOpt("applicationId", DeviceUtil.getMyPackageName());
            appInfo.putOpt("versionName", DeviceUtil.getVersionName());
            appInfo.putOpt("label", DeviceUtil.getAppName());
            deviceObject.putOpt("app", appInfo);
        } catch (Exception e) {
        }
        // If any step above throws, filling stops and the partly built object is still returned
        // and sent with whatever fields were set.
        return deviceObject;
    }

}
