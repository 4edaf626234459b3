/*
 * Sends tracking requests for download-start, download-complete and install events, and starts a
 * background download service for an APK. report chooses the URL list on the AdInfoPoJo that
 * matches the interaction code. It fills the "__ACTION_ID__" and "__CLICK_ID__" placeholders into
 * that same list, then sends a GET to each URL and ignores the response. downloadAPK passes the
 * address and the ad object to DownloadService through an intent.
 */
package com.yd.common.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yd.common.download.DownloadService;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击
 */
public class CommClickHelper {
    /**
     * 单例模式
     */
    private static CommClickHelper sInstance;

    /**
     * 获取单例
     */
    public static CommClickHelper getInstance() {
        // Created lazily on first call; the helper has no fields, so the instance carries no
        // state.
        if (sInstance == null) {
            synchronized (CommClickHelper.class) {
                sInstance = new CommClickHelper();
            }
        }
        return sInstance;
    }

    public void report(Context context, AdInfoPoJo adInfo, int interaction) {
        // Reports with an empty click id, so any "__CLICK_ID__" placeholder becomes an empty
        // string.
        report(context,adInfo,interaction,"");
    }
    /**
     * 交互上报：4 下载开始，5 下载完成，6 安装
     */
    public void report(Context context, AdInfoPoJo adInfo, int interaction, String clickId) {
        // A missing ad or context ends the call without sending anything.
        if (adInfo == null || context == null) {
            return;
        }
        LogcatUtil.i("上报" + interaction);
        List<String> urls = null;
        // Any interaction code other than the three cases leaves urls null, so nothing is sent.
        switch (interaction) {
            case CommConstant.REPORT_DOWNLOAD_START_NOTICE:
                urls = adInfo.download_start_notice_urls;
                if (urls != null) {
                    for (int j = 0; j < urls.size(); j++) {
                        String url = urls.get(j);
                        // The replaced URL is written back into the ad's own list, so after the
                        // first report the placeholders are gone. A later report for the same ad
                        // resends the already filled URLs, whatever click id it passes.
                        url = interactionMacroReplace(url, 5, clickId);
                        urls.set(j, url);
                    }
                    adInfo.download_start_notice_urls = (ArrayList<String>) urls;
                }
                urls = adInfo.download_start_notice_urls;
                break;
            case CommConstant.REPORT_DOWNLOAD_NOTICE:
                urls = adInfo.download_notice_urls;
                if (urls != null) {
                    for (int j = 0; j < urls.size(); j++) {
                        String url = urls.get(j);
                        // The download-complete event fills the action id as 7, download start as
                        // 5 and install as 6.
                        url = interactionMacroReplace(url, 7, clickId);
                        urls.set(j, url);
                    }
                    adInfo.download_notice_urls = (ArrayList<String>) urls;
                }
                urls = adInfo.download_notice_urls;
                break;
            case CommConstant.REPORT_INSTALL_NOTICE:
                urls = adInfo.install_notice_urls;
                if (urls != null) {
                    for (int j = 0; j < urls.size(); j++) {
                        String url = urls.get(j);
                        url = interactionMacroReplace(url, 6, clickId);
                        urls.set(j, url);
                    }
                    adInfo.install_notice_urls = (ArrayList<String>) urls;
                }
                urls = adInfo.install_notice_urls;
                break;
        }
        if (urls == null) {
            return;
        }
        // Requests are sent one after another without waiting; failures and responses are dropped
        // by the empty callbacks.
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            AdHttpUtils
                    .getInstance()
                    .doGet(url, new HttpCallbackStringListener() {
                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onSuccess(String data) {

                        }
                    });
        }
    }

    private String interactionMacroReplace(String url, int actionId, String clickId) {
        // replaceAll treats the click id as a regex replacement string, so a "$" or "\" inside it
        // is read as a group reference or escape.
        return url.replaceAll("__ACTION_ID__", String.valueOf(actionId)).replaceAll("__CLICK_ID__", TextUtils.isEmpty(clickId) ? "" : clickId);
    }

    /**
     * 下载逻辑
     */
    public void downloadAPK(Context context, AdInfoPoJo pojo, String downloadUrl) {
        // An empty or null address starts no download.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        goToDownload(context, downloadUrl, pojo);
    }

    private void goToDownload(Context context, String url, AdInfoPoJo pojo) {
        // Uses the application context, so the started service is not tied to the calling
        // activity's context.
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("pojo", pojo);
        context.startService(intent);
    }
}
