/*
 * Turns lists of tracking URLs into GET requests through AdHttpUtils. The shared IGNORE callback
 * drops every response and only logs errors. Each report method picks one list from the ad, and
 * fire skips null lists and empty URLs, runs macroReplace on each URL, then fills in __DURATION__.
 * checkoutDau is separate: it keeps the last reported day in preferences and skips the request
 * when today matches.
 */
package com.yd.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DateUtil;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fires the tracking URLs a self-served ad carries, at each step of its life (request, display,
 * click, deep link, video play), fire and forget. Macros in the URLs are replaced first:
 * __DOWN_X__/__DOWN_Y__/__UP_X__/__UP_Y__ (click on screen), __RE_X__/__RE_Y__ (click in the ad
 * view), __TS__ (ms), __DURATION__ (video ms), __DEEPLINK_TYPE__ (CommConstant.DeepLinkReplaceType).
 */
public class CommReportHelper {

    private static final CommReportHelper sInstance = new CommReportHelper();
    private static final String DAU_DAY = "dau_day";

    /**
     * Shared by all reports: response bodies are discarded, and errors reach only the debug log,
     * so a failed report is never retried.
     */
    private static final HttpCallbackStringListener IGNORE = new HttpCallbackStringListener() {
        @Override
        public void onSuccess(String response) {
        }

        @Override
        public void onError(Exception e) {
            LogcatUtil.e("YdSDK-Report", String.valueOf(e));
        }
    };

    public static CommReportHelper getInstance() {
        return sInstance;
    }

    public void reportRequest(AdInfoPoJo ad) {
        if (ad != null) {
            // The -1 duration marks steps with no video time, so any __DURATION__ macro in these
            // URLs becomes "-1".
            fire(ad.before_impress_notice_urls, ad, -1);
        }
    }

    public void reportDisplay(AdInfoPoJo ad) {
        if (ad != null) {
            fire(ad.impress_notice_urls, ad, -1);
        }
    }

    public void reportClick(AdInfoPoJo ad) {
        if (ad != null) {
            fire(ad.click_notice_urls, ad, -1);
        }
    }

    /**
     * Deep link URLs get only the __DEEPLINK_TYPE__ macro; the click macros and __DURATION__ are
     * not replaced here.
     */
    public void reportDeepLink(List<String> urls, int type) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            get(url.replace("__DEEPLINK_TYPE__", String.valueOf(type)));
        }
    }

    public void reportVideoStart(AdInfoPoJo ad, int durationMs) {
        if (ad != null) {
            fire(ad.playing_start_notice_urls, ad, durationMs);
        }
    }

    public void reportVideoEnd(AdInfoPoJo ad, int durationMs) {
        if (ad != null) {
            fire(ad.playing_end_notice_urls, ad, durationMs);
        }
    }

    public void reportVideoClose(AdInfoPoJo ad, int durationMs) {
        if (ad != null) {
            fire(ad.playing_close_notice_urls, ad, durationMs);
        }
    }

    public void reportVideoSkip(AdInfoPoJo ad, int durationMs) {
        if (ad != null) {
            fire(ad.playing_skip_notice_urls, ad, durationMs);
        }
    }

    /**
     * The URL with the click macros replaced by where the ad was clicked.
     */
    public String macroReplace(String url, AdInfoPoJo ad) {
        // A null or empty URL, or a missing ad, is returned as given, so a null URL stays null.
        if (TextUtils.isEmpty(url) || ad == null) {
            return url;
        }
        // The DOWN and UP macros both take a_pos_x/a_pos_y. The relative position is truncated, so
        // r_pos_x 12.7 becomes "12". __TS__ is read at each call, so URLs in one list can carry
        // different timestamps.
        return url.replace("__DOWN_X__", String.valueOf(ad.a_pos_x))
                .replace("__DOWN_Y__", String.valueOf(ad.a_pos_y))
                .replace("__UP_X__", String.valueOf(ad.a_pos_x))
                .replace("__UP_Y__", String.valueOf(ad.a_pos_y))
                .replace("__RE_X__", String.valueOf((int) ad.r_pos_x))
                .replace("__RE_Y__", String.valueOf((int) ad.r_pos_y))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Reports this device as active today, once a day.
     */
    public void checkoutDau(Context context) {
        // The first 8 characters of the yyyyMMddHHmmss format are yyyyMMdd, the local calendar
        // day.
        String today = DateUtil.getCurrentTimeBySecond().substring(0, 8);
        // If SPUtil was never initialised, getString returns "" and putString does nothing, so
        // every call sends a report.
        if (today.equals(SPUtil.getInstance().getString(DAU_DAY))) {
            return;
        }
        JSONObject dau = new JSONObject();
        try {
            dau.put("appid", context.getPackageName());
            dau.put("channel", CommonUtil.channelId);
            dau.put("vuid", CommonUtil.vuid);
            dau.put("imei", DeviceUtil.getImei());
            dau.put("androidid", DeviceUtil.getAndroidID());
            dau.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        get(CommConstant.API.NEW_DAU + "?" + AdAESUtils.getInstance().encryptSafeUrlData(dau.toString()));
        // The day is stored as soon as the request is queued, not when it succeeds, so a failed
        // report is not repeated that day.
        SPUtil.getInstance().putString(DAU_DAY, today);
    }

    private void fire(List<String> urls, AdInfoPoJo ad, int durationMs) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // __DURATION__ is replaced after the click macros, on the URL that macroReplace
            // returns.
            if (!TextUtils.isEmpty(url)) {
                get(macroReplace(url, ad).replace("__DURATION__", String.valueOf(durationMs)));
            }
        }
    }

    private void get(String url) {
        // Asynchronous: this returns before the request runs.
        AdHttpUtils.getInstance().doGet(url, IGNORE);
    }
}
