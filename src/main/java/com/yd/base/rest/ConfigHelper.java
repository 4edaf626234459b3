/*
 * Builds an ad-configuration request from device details plus the caller's media id, image size
 * and ad count. It encrypts the request, posts it, then decrypts the reply and parses it into an
 * AdRation for the ApiListener. requestConfig drives the flow: packageParam builds the JSON,
 * AdHttpUtils sends it, and the success callback runs parseResponse. parseResponse unwraps the
 * reply's "data" field and passes the decrypted JSON to handleData. The helper keeps no
 * per-request fields, so concurrent requests share nothing but the singleton.
 */
package com.yd.base.rest;

import android.text.TextUtils;

import com.yd.common.helper.CommAnalyzeJsonHelper;
import com.yd.common.listener.ApiListener;
import com.yd.common.pojo.AdRation;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置辅助类
 */
public class ConfigHelper {

    /**
     * 单例
     */
    private static ConfigHelper sInstance;

    public static ConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConfigHelper.class) {
                sInstance = new ConfigHelper();
            }
        }
        return sInstance;
    }

    /**
     * 请求广告配置信息
     *
     * @param mediaId mediaId
     * @param width 媒体的宽
     * @param height 媒体的高
     * @param adCount 广告数量
     * @param apiListener 回调接口
     */
    public void requestConfig(String mediaId, int width, int height, int adCount, final ApiListener apiListener) {
        // The whole encrypted JSON travels as one form field named "data"; parseResponse expects
        // the reply to wrap its payload the same way.
        Map<String, Object> map = new HashMap<>();
        JSONObject configParams = packageParam(mediaId, width, height, adCount);
        String encryptData = AdAESUtils.getInstance().encryptSafeUrlData(configParams.toString());
        map.put("data", encryptData);
        // The anonymous callback captures the final apiListener, so every outcome of this request
        // reaches the caller's listener.
        AdHttpUtils.getInstance().doPost("http://api.adhost.example:8081/yd3/mediaconfig/v/3", map, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                parseResponse(response, apiListener);
            }

            @Override
            public void onError(Exception e) {
                apiListener.onFailed("config request failed: " + e.getMessage());
            }
        });
    }

    /**
     * 打包参数
     *
     * @param mediaId mediaId
     * @param width 媒体的宽
     * @param height 媒体的高
     * @param adCount 广告数量
     *
     */
    private JSONObject packageParam(String mediaId, int width, int height, int adCount) {
        JSONObject jsonObject = new JSONObject();
        String resolution = DeviceUtil.getResolution();
        // The resolution is expected as "WxH": "1080x1920" splits into ["1080","1920"], giving
        // w="1080" and h="1920". A value without an "x" leaves both as empty strings instead of
        // failing.
        int arrayCount = resolution.split("x").length;
        String w = "";
        String h = "";
        if (arrayCount > 1) {
            w = resolution.split("x")[0];
            h = resolution.split("x")[1];
        }
        try {
            jsonObject.putOpt("mid", mediaId);
            // putOpt skips null values, so the empty-string fallback keeps "vuid" in the payload;
            // device fields below that return null are simply left out.
            jsonObject.putOpt("vuid", !TextUtils.isEmpty(CommonUtil.vuid) ? CommonUtil.vuid : "");
            jsonObject.putOpt("version", "4.2");
            jsonObject.putOpt("appid", DeviceUtil.getMyPackageName());
            jsonObject.putOpt("imei", DeviceUtil.getImei());
            jsonObject.putOpt("imsi", DeviceUtil.getIMSI());
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
            jsonObject.putOpt("ts", System.currentTimeMillis());
            jsonObject.putOpt("os", "ANDROID");
            jsonObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            jsonObject.putOpt("width", w);
            jsonObject.putOpt("height", h);
            jsonObject.putOpt("model", DeviceUtil.getModel());
            jsonObject.putOpt("brand", DeviceUtil.getDeviceBrand());
            jsonObject.putOpt("networktype", DeviceUtil.getNetworkType());
            // devicetype is 2 for tablets and 1 for everything else.
            jsonObject.putOpt("devicetype", DeviceUtil.isTablet() ? 2 : 1);
            jsonObject.putOpt("make", DeviceUtil.getDeviceMANUFACTURER());
            jsonObject.putOpt("mac", DeviceUtil.getMacAddress());
            // adCount is sent only when positive; 0 or a negative count omits the key entirely.
            if (adCount > 0) {
                jsonObject.putOpt("adCount", adCount);
            }

            // The width and height arguments are the requested ad image size, nested under "image"
            // as numbers; the top-level width/height are the screen size as strings.
            JSONObject imageJson = new JSONObject();
            imageJson.putOpt("width", width);
            imageJson.putOpt("height", height);
            jsonObject.putOpt("image", imageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 解析响应返回结果
     *
     * @param response 服务端返回的数据
     * @param apiListener 回调接口
     */
    private void parseResponse(String response, ApiListener apiListener) {
        // A null or empty body fails immediately, before any JSON parsing.
        if (TextUtils.isEmpty(response)) {
            apiListener.onFailed("config response is null");
            return;
        }
        JSONObject responseJson = null;
        try {
            responseJson = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            apiListener.onFailed("config response is not json");
        }
        if (responseJson != null) {
            // A missing "data" field yields an empty string, which still goes through the same
            // decrypt-and-parse path.
            String data = responseJson.optString("data");
            try {
                String decryptData = AdAESUtils.getInstance().decryptSafeUrlData(data);
                JSONObject jsonObject = new JSONObject(decryptData);
                handleData(jsonObject, apiListener);
            } catch (Exception e) {
                e.printStackTrace();
                apiListener.onFailed("config data is invalid");
            }
        }
    }

    /**
     * 处理配置数据
     *
     * @param jsonObject 核心的配置数据
     * @param apiListener 回调接口
     */
    private void handleData(JSONObject jsonObject, ApiListener apiListener) {
        // A parsed AdRation whose ret is -1 is reported as a failure; every other ret value counts
        // as success.
        AdRation adRation = CommAnalyzeJsonHelper.getInstance().getAdRation(jsonObject);
        if (adRation != null) {
            if (adRation.ret == -1) {
                apiListener.onFailed("ret==-1");
                return;
            }
            apiListener.onSuccess(adRation);
        } else {
            apiListener.onFailed("AdRation is null");
        }
    }
}
