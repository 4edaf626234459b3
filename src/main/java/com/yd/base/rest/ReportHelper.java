/*
 * Sends fire-and-forget tracking reports (request, display, valid exposure, click, error) for the
 * first ad place of a ration. Each public method stores its ration, and for errors the code and
 * message, in instance fields, then calls doRequest. doRequest picks the endpoint by report type
 * and builds the parameter JSON from those fields and device details. It appends the encrypted
 * JSON as the query string and hands a GET to the shared scheduler. The shared fields are why the
 * public methods and doRequest are synchronized: one report's values must not be overwritten while
 * its URL is built. Replies are ignored.
 */
package com.yd.base.rest;

import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ScheduledExecutorUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇报给服务端数据帮助类
 */
public class ReportHelper {

    /**
     * 单例
     */
    private static ReportHelper sInstance;

    /**
     * 当前线路
     */
    private Ration mCurRation;

    /**
     * 当前广告位配置
     */
    private AdPlace mAdPlace;

    /**
     * 错误码
     */
    private String mErrCode;

    /**
     * 错误Message
     */
    private String mErrMsg;

    public static ReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (ReportHelper.class) {
                sInstance = new ReportHelper();
            }
        }
        return sInstance;
    }

    /**
     * 汇报广告曝光
     *
     * @param mediaId 媒体mediaId
     * @param requestId 此次广告请求的requestId
     * @param curRation 当前线路
     */
    public synchronized void reportDisplay(final String mediaId, final String requestId, Ration curRation) {
        mCurRation = curRation;
        // The count 1 passed here is ignored; only the REQUEST path reads adCount.
        doRequest(CommConstant.ReportType.DISPLAY, mediaId, requestId, 1);
    }

    /**
     * 汇报广告有效曝光
     *
     * @param mediaId 媒体mediaId
     * @param requestId 此次广告请求的requestId
     * @param curRation 当前线路
     */
    public synchronized void reportValidExposure(final String mediaId, final String requestId, Ration curRation) {
        mCurRation = curRation;
        doRequest(CommConstant.ReportType.VALID_EXPOSURE, mediaId, requestId, 1);
    }

    /**
     * 汇报广告点击
     *
     * @param mediaId 媒体mediaId
     * @param requestId 此次广告请求的requestId
     * @param curRation 当前线路
     */
    public synchronized void reportClick(final String mediaId, final String requestId, Ration curRation) {
        mCurRation = curRation;
        doRequest(CommConstant.ReportType.CLICK, mediaId, requestId, 1);
    }

    /**
     * 汇报广告错误日志
     *
     * @param mediaId 媒体mediaId
     * @param requestId 此次广告请求的requestId
     * @param curRation 当前线路
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    public synchronized void reportError(String mediaId, String requestId, Ration curRation, String errCode, String errMsg) {
        // The error code and message stay in the fields after the call; only the ERROR branch of
        // doRequest reads them, and the next error report overwrites them.
        mCurRation = curRation;
        mErrCode = errCode;
        mErrMsg = errMsg;
        doRequest(CommConstant.ReportType.ERROR, mediaId, requestId, 1);
    }

    /**
     * 汇报广告请求
     *
     * @param mediaId 媒体mediaId
     * @param requestId 此次广告请求的requestId
     * @param curRation 当前线路
     * @param adCount  请求广告数量
     */
    public synchronized void reportRequest(final String mediaId, final String requestId, Ration curRation, final int adCount) {
        mCurRation = curRation;
        // adCount reaches the payload only through getRequestUrl.
        doRequest(CommConstant.ReportType.REQUEST, mediaId, requestId, adCount);
    }

    /**
     * 统一处理doRequest请求
     * 在子线程中进行
     *
     * @param reportType 汇报类型
     * @param mediaId 媒体mediaId
     * @param requestId 此次广告请求的requestId
     * @param adCount  请求广告数量
     */
    private synchronized void doRequest(final int reportType, final String mediaId, final String requestId, final int adCount) {
        // With no ration or no ad places the report is silently dropped; nothing tells the caller.
        if (mCurRation == null || mCurRation.adplaces == null || mCurRation.adplaces.size() == 0) {
            return;
        }
        // Only the first ad place is reported, even when the ration holds several; getReportParam
        // and getRequestUrl both read this field.
        mAdPlace = mCurRation.adplaces.get(0);
        if (mAdPlace == null) {
            return;
        }
        // The url is built here, while this report's ration, ad place and error are current;
        // only the request goes to the background.
        String url = "";
        //展示
        if (CommConstant.ReportType.DISPLAY == reportType) {
            // Every report URL is the endpoint followed directly by the URL-safe encrypted JSON,
            // with no parameter name in the query string.
            url = "http://api.adhost.example:8082/log/newMimpr/v3?" + AdAESUtils.getInstance().encryptSafeUrlData(getReportParam(mediaId, requestId).toString());
            //有效曝光
        } else if (CommConstant.ReportType.VALID_EXPOSURE == reportType) {
            url = "http://api.adhost.example:8082/log/newImprEffect/v/3?" + AdAESUtils.getInstance().encryptSafeUrlData(getReportParam(mediaId, requestId).toString());
            //点击
        } else if (CommConstant.ReportType.CLICK == reportType) {
            url = "http://api.adhost.example:8082/log/newMclick/v3?" + AdAESUtils.getInstance().encryptSafeUrlData(getReportParam(mediaId, requestId).toString());
            //错误日志
        } else if (CommConstant.ReportType.ERROR == reportType) {
            // Error reports add "code" and "message" to the common parameters; a null code or
            // message is left out by putOpt.
            JSONObject requestParam = getReportParam(mediaId, requestId);
            try {
                requestParam.putOpt("code", mErrCode);
                requestParam.putOpt("message", mErrMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = "http://api.adhost.example:8082/log/newErrorLog/v3?" + AdAESUtils.getInstance().encryptSafeUrlData(requestParam.toString());
            //请求
        } else {
            // Any reportType that matches none of the four branches above, REQUEST included, gets
            // the fuller request parameters from getRequestUrl.
            url = getRequestUrl(mediaId, requestId, adCount);
        }
        // The finished URL is copied into a final local, so the Runnable never reads the shared
        // fields, which later reports may change.
        final String reportUrl = url;
        // The GET runs on the scheduler's thread; both callbacks are empty, so a failed report is
        // neither retried nor logged.
        ScheduledExecutorUtil.getInstance().getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                AdHttpUtils.getInstance().doGet(reportUrl, new HttpCallbackStringListener() {
                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onSuccess(String r) {
                    }
                });
            }
        });
    }

    /**
     * 获取汇报请求参数
     *
     * @param mediaId 媒体mediaId
     * @param requestId 此次广告请求的requestId
     */
    private JSONObject getReportParam(String mediaId, String requestId) {
        // This reads mAdPlace, so it is valid only inside doRequest after the ad place is chosen;
        // "advtp" and "adKind" both carry the same place type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("advertiserId", mAdPlace.advertiserId);
            jsonObject.putOpt("adPlaceId", mAdPlace.adPlaceId);
            jsonObject.putOpt("device_id", DeviceUtil.getImei());
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
            jsonObject.putOpt("ts", System.currentTimeMillis());
            jsonObject.putOpt("advtp", mAdPlace.type);
            // The request id is sent as "pid" here but as "uid" in the request report.
            jsonObject.putOpt("pid", requestId);
            jsonObject.putOpt("mid", mediaId);
            jsonObject.putOpt("os", "ANDROID");
            jsonObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            jsonObject.putOpt("make", DeviceUtil.getDeviceMANUFACTURER());
            jsonObject.putOpt("model", DeviceUtil.getDeviceModel());
            jsonObject.putOpt("is_dd", "0");
            jsonObject.putOpt("ctype", DeviceUtil.getNetworkType());
            jsonObject.putOpt("rf", "0");
            jsonObject.putOpt("adKind", mAdPlace.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 拼装获取请求参数地址
     *
     * @param mediaId 媒体mediaId
     * @param requestId 此次广告请求的requestId
     * @param adCount  请求广告数量
     */
    private String getRequestUrl(String mediaId, String requestId, int adCount) {
        // Unlike getReportParam, this adds appId, brand, screen size, imei, device type and
        // adCount, and sends a fixed cType of "2" in place of the network type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("advertiserId", mAdPlace.advertiserId);
            jsonObject.putOpt("adPlaceId", mAdPlace.adPlaceId);
            jsonObject.putOpt("appId", mAdPlace.appId);
            jsonObject.putOpt("type", mAdPlace.type);
            jsonObject.putOpt("uid", requestId);
            jsonObject.putOpt("mid", mediaId);
            jsonObject.putOpt("os", "ANDROID");
            jsonObject.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            jsonObject.putOpt("make", DeviceUtil.getDeviceMANUFACTURER());
            jsonObject.putOpt("brand", DeviceUtil.getDeviceBrand());
            jsonObject.putOpt("model", DeviceUtil.getDeviceModel());
            jsonObject.putOpt("width", DeviceUtil.getMobileWidth());
            jsonObject.putOpt("height", DeviceUtil.getMobileHeight());
            jsonObject.putOpt("imei", DeviceUtil.getImei());
            jsonObject.putOpt("deviceType", DeviceUtil.isTablet() ? 2 : 1);
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
            jsonObject.putOpt("cType", "2");
            jsonObject.putOpt("ts", System.currentTimeMillis());
            jsonObject.putOpt("adKind", mAdPlace.type);
            jsonObject.putOpt("adCount", adCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.adhost.example:8081/yd3/log/v/3?" + AdAESUtils.getInstance().encryptSafeUrlData(jsonObject.toString());
    }
}
