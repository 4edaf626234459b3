/*
 * Turns the ad server's JSON into plain objects: an AdRation holding the advertiser list, its ad
 * places and the flags of the reply, plus one AdInfoPoJo per ad creative. getAdRation walks the
 * "advertiser" array, builds a Ration for each entry with its AdPlace list and a typeKey, then
 * copies the top-level flags and passes "adInfos" to getAdInfoList. getAdInfoList calls
 * getAdInfoPojo for each element, which collects every tracking-URL array and the scalar creative
 * fields. Missing keys fall back to org.json's opt defaults: empty string, 0, false, or NaN for
 * doubles. The helper keeps no state beyond its lazily created single instance.
 */
package com.yd.common.helper;

import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.AdRation;
import com.yd.common.pojo.Ration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析响应的json
 */
public class CommAnalyzeJsonHelper {
    /**
     * 单例模式
     */
    private static CommAnalyzeJsonHelper sInstance;

    /**
     * 获取单例
     */
    public static CommAnalyzeJsonHelper getInstance() {
        // Creates the shared instance on first call; it holds no fields, so every call works on
        // the arguments alone.
        if (sInstance == null) {
            synchronized (CommAnalyzeJsonHelper.class) {
                sInstance = new CommAnalyzeJsonHelper();
            }
        }
        return sInstance;
    }

    /**
     * 解析获取素材数据广告位信息
     */
    public List<AdInfoPoJo> getAdInfoList(JSONArray infoArray) {
        // Always returns a list, empty when the array is null or empty or when the loop fails
        // partway. Elements that are not JSON objects, or whose parse fails, are added as null
        // entries, so the list length equals the array length.
        List<AdInfoPoJo> infoList = new ArrayList<>();
        try {
            if (infoArray != null) {
                if (infoArray.length() > 0) {
                    for (int i = 0; i < infoArray.length(); i++) {
                        infoList.add(getAdInfoPojo(infoArray.optJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * 解析获取广告位信息
     */
    public AdRation getAdRation(JSONObject jsonObject) {
        // No try/catch here: a null jsonObject, or an advertiser or ad place element that is not
        // an object, makes the next call throw, and the exception reaches the caller.
        AdRation adRation = new AdRation();

        Ration ration;
        List<Ration> advertiser = new ArrayList<>();
        JSONArray advertiserArray = jsonObject.optJSONArray("advertiser");
        if (advertiserArray != null) {
            if (advertiserArray.length() > 0) {
                for (int i = 0; i < advertiserArray.length(); i++) {
                    ration = new Ration();
                    JSONObject advertiserJson = advertiserArray.optJSONObject(i);
                    int advertiserId = advertiserJson.optInt("advertiserId");
                    String advertiserName = advertiserJson.optString("name");
                    int priority = advertiserJson.optInt("priority");
                    int type = advertiserJson.optInt("type");
                    // optDouble yields NaN, not 0, when "weight" is absent or not numeric.
                    double weight = advertiserJson.optDouble("weight");
                    int isNative = advertiserJson.optInt("isNative");
                    ration.advertiserId = advertiserId;
                    ration.name = advertiserName;
                    ration.weight = weight;
                    ration.priority = priority;
                    ration.type = type;
                    ration.isNative = isNative;
                    /*********解析adplaces***************/
                    List<AdPlace> adplaces = new ArrayList<>();
                    JSONArray adplaceArray = advertiserJson.optJSONArray("adplaces");
                    if (adplaceArray != null) {
                        if (adplaceArray.length() > 0) {
                            for (int j = 0; j < adplaceArray.length(); j++) {
                                AdPlace adPlace = new AdPlace();
                                JSONObject adPlaceJson = adplaceArray.optJSONObject(j);
                                // optString returns an empty string for missing keys, so these
                                // fields are never null.
                                String appId = adPlaceJson.optString("appId");
                                String adPlaceId = adPlaceJson.optString("adPlaceId");
                                // The JSON key is "apiKey"; the same value is stored in both
                                // appKey and apiKey below.
                                String appKey = adPlaceJson.optString("apiKey");
                                // Ad places keep advertiserId as a string, while the parent Ration
                                // stores it as an int.
                                String advertiserId1 = adPlaceJson.optString("advertiserId");
                                String ext = adPlaceJson.optString("ext1");
                                int type1 = adPlaceJson.optInt("type");
                                adPlace.appKey = appKey;
                                adPlace.adPlaceId = adPlaceId;
                                adPlace.appId = appId;
                                adPlace.apiKey = appKey;
                                adPlace.advertiserId = advertiserId1;
                                adPlace.type = type1;
                                adPlace.ext1 = ext;
                                adplaces.add(adPlace);
                            }

                            //advertiserName + "_" + type = typeKey
                            ration.typeKey = ration.name + "_" + adplaces.get(0).type;
                        }
                    }
                    // Set even when empty, so an advertiser without ad places still gets a
                    // non-null list.
                    ration.adplaces = adplaces;
                    advertiser.add(ration);
                }
            }
        }
        adRation.advertiser = advertiser;
        adRation.ret = jsonObject.optInt("ret");
        adRation.closeADVEntry = jsonObject.optBoolean("closeADVEntry");
        adRation.closeHMT = jsonObject.optBoolean("closeHMT");
        adRation.uuid = jsonObject.optString("uuid");
        // adCount defaults to 1 rather than 0 when the key is absent.
        adRation.adCount = jsonObject.optInt("adCount", 1);
        JSONArray adInfosArray = jsonObject.optJSONArray("adInfos");
        // Goes through the singleton, which is the same stateless helper as this one.
        List<AdInfoPoJo> adInfosList = getInstance().getAdInfoList(adInfosArray);
        adRation.adInfos = adInfosList;
        return adRation;
    }

    /**
     * Any exception inside, such as a null element or a bad image size, makes the whole creative
     * come back as null rather than partly filled.
     */
    private AdInfoPoJo getAdInfoPojo(JSONObject adInfosJson) {
        try {
            AdInfoPoJo adInfo = new AdInfoPoJo();
            //获取展示上报地址
            JSONArray impressNoticeUrls = adInfosJson.optJSONArray("impress_notice_urls");
            if (impressNoticeUrls != null) {
                if (impressNoticeUrls.length() > 0) {
                    for (int i = 0; i < impressNoticeUrls.length(); i++) {
                        String impressNoticeUrl = impressNoticeUrls.optString(i);
                        adInfo.impress_notice_urls.add(impressNoticeUrl);
                    }
                }
            }
            //获取点击上报地址
            JSONArray click_notice_urls = adInfosJson.optJSONArray("click_notice_urls");
            if (click_notice_urls != null) {
                if (click_notice_urls.length() > 0) {
                    for (int b = 0; b < click_notice_urls.length(); b++) {
                        String url = click_notice_urls.optString(b);
                        adInfo.click_notice_urls.add(url);
                    }
                }
            }
            //获取展示前上报地址
            JSONArray before_impress_urls = adInfosJson.optJSONArray("before_impress_notice_urls");
            if (before_impress_urls != null) {
                if (before_impress_urls.length() > 0) {
                    for (int k = 0; k < before_impress_urls.length(); k++) {
                        String url = before_impress_urls.optString(k);
                        adInfo.before_impress_notice_urls.add(url);
                    }
                }
            }
            //获取下载上报地址
            JSONArray download_notice_arr = adInfosJson.optJSONArray("download_notice_urls");
            if (download_notice_arr != null) {
                if (download_notice_arr.length() > 0) {
                    for (int m = 0; m < download_notice_arr.length(); m++) {
                        String url = download_notice_arr.optString(m);
                        adInfo.download_notice_urls.add(url);
                    }
                }
            }

            //获取下载开始上报地址
            JSONArray download_start_notice_arr = adInfosJson.optJSONArray("download_start_notice_urls");
            if (download_start_notice_arr != null) {
                if (download_start_notice_arr.length() > 0) {
                    for (int m = 0; m < download_start_notice_arr.length(); m++) {
                        String url = download_start_notice_arr.optString(m);
                        adInfo.download_start_notice_urls.add(url);
                    }
                }
            }

            //获取安装上报地址
            JSONArray install_arr = adInfosJson.optJSONArray("install_notice_urls");
            if (install_arr != null) {
                if (install_arr.length() > 0) {
                    for (int n = 0; n < install_arr.length(); n++) {
                        String url = install_arr.optString(n);
                        adInfo.install_notice_urls.add(url);
                    }
                }
            }

            //获取deeplink上报
            JSONArray deeplink_notice_urls = adInfosJson.optJSONArray("deeplink_notice_urls");
            if (deeplink_notice_urls != null) {
                if (deeplink_notice_urls.length() > 0) {
                    for (int n = 0; n < deeplink_notice_urls.length(); n++) {
                        String url = deeplink_notice_urls.optString(n);
                        adInfo.deeplink_notice_urls.add(url);
                    }
                }
            }
            //获取deeplink开始地址
            JSONArray start_deeplink_urls = adInfosJson.optJSONArray("start_deeplink_urls");
            if (start_deeplink_urls != null) {
                if (start_deeplink_urls.length() > 0) {
                    for (int n = 0; n < start_deeplink_urls.length(); n++) {
                        String url = start_deeplink_urls.optString(n);
                        adInfo.start_deeplink_urls.add(url);
                    }
                }
            }
            //获取deeplink结束地址
            JSONArray end_deeplink_urls = adInfosJson.optJSONArray("end_deeplink_urls");
            if (end_deeplink_urls != null) {
                if (end_deeplink_urls.length() > 0) {
                    for (int n = 0; n < end_deeplink_urls.length(); n++) {
                        String url = end_deeplink_urls.optString(n);
                        adInfo.end_deeplink_urls.add(url);
                    }
                }
            }
            //获取视频播放开始上报
            JSONArray playingStartNoticeUrls = adInfosJson.optJSONArray("playing_start_notice_urls");
            if (playingStartNoticeUrls != null) {
                if (playingStartNoticeUrls.length() > 0) {
                    for (int n = 0; n < playingStartNoticeUrls.length(); n++) {
                        String url = playingStartNoticeUrls.optString(n);
                        adInfo.playing_start_notice_urls.add(url);
                    }
                }
            }
            //获取视频播放结束上报
            JSONArray playingEndNoticeUrls = adInfosJson.optJSONArray("playing_end_notice_urls");
            if (playingEndNoticeUrls != null) {
                if (playingEndNoticeUrls.length() > 0) {
                    for (int n = 0; n < playingEndNoticeUrls.length(); n++) {
                        String url = playingEndNoticeUrls.optString(n);
                        adInfo.playing_end_notice_urls.add(url);
                    }
                }
            }
            //获取视频跳过上报
            JSONArray playingSkipNoticeUrls = adInfosJson.optJSONArray("playing_skip_notice_urls");
            if (playingSkipNoticeUrls != null) {
                if (playingSkipNoticeUrls.length() > 0) {
                    for (int n = 0; n < playingSkipNoticeUrls.length(); n++) {
                        String url = playingSkipNoticeUrls.optString(n);
                        adInfo.playing_skip_notice_urls.add(url);
                    }
                }
            }
            //获取视频关闭上报
            JSONArray playingCloseNoticeUrls = adInfosJson.optJSONArray("playing_close_notice_urls");
            if (playingCloseNoticeUrls != null) {
                if (playingCloseNoticeUrls.length() > 0) {
                    for (int n = 0; n < playingCloseNoticeUrls.length(); n++) {
                        String url = playingCloseNoticeUrls.optString(n);
                        adInfo.playing_close_notice_urls.add(url);
                    }
                }
            }
            //视频缓冲解析
            JSONArray playingParseNoticeUrls = adInfosJson.optJSONArray("playing_parse_notice_urls");
            if (playingParseNoticeUrls != null) {
                if (playingParseNoticeUrls.length() > 0) {
                    for (int n = 0; n < playingParseNoticeUrls.length(); n++) {
                        String url = playingParseNoticeUrls.optString(n);
                        adInfo.playing_parse_notice_urls.add(url);
                    }
                }
            }
            //视频缓冲完成
            JSONArray playingContinueNoticeUrls = adInfosJson.optJSONArray("playing_continue_notice_urls");
            if (playingContinueNoticeUrls != null) {
                if (playingContinueNoticeUrls.length() > 0) {
                    for (int n = 0; n < playingContinueNoticeUrls.length(); n++) {
                        String url = playingContinueNoticeUrls.optString(n);
                        adInfo.playing_continue_notice_urls.add(url);
                    }
                }
            }
            //静音
            JSONArray playingQuietNoticeUrls = adInfosJson.optJSONArray("playing_quiet_notice_urls");
            if (playingQuietNoticeUrls != null) {
                if (playingQuietNoticeUrls.length() > 0) {
                    for (int n = 0; n < playingQuietNoticeUrls.length(); n++) {
                        String url = playingQuietNoticeUrls.optString(n);
                        adInfo.playing_quiet_notice_urls.add(url);
                    }
                }
            }
            //全屏
            JSONArray playingFullNoticeUrls = adInfosJson.optJSONArray("playing_full_notice_urls");
            if (playingFullNoticeUrls != null) {
                if (playingFullNoticeUrls.length() > 0) {
                    for (int n = 0; n < playingFullNoticeUrls.length(); n++) {
                        String url = playingFullNoticeUrls.optString(n);
                        adInfo.playing_full_notice_urls.add(url);
                    }
                }
            }
            // Missing or non-numeric values become 0.
            adInfo.relation_target = adInfosJson.optInt("relation_target");
            adInfo.inventory_source = adInfosJson.optInt("inventory_source");
            //获取广告类型
            adInfo.adtype = adInfosJson.optString("ad_type");
            // The size may arrive as a string and is parsed with Integer.parseInt. Example: "320"
            // gives 320, but "320px" throws NumberFormatException and the creative is dropped. An
            // empty value leaves the field at its default.
            String width = adInfosJson.optString("imgWidth");
            if (!TextUtils.isEmpty(width)) {
                adInfo.width = Integer.parseInt(width);
            }
            String height = adInfosJson.optString("imgHeight");
            if (!TextUtils.isEmpty(height)) {
                adInfo.height = Integer.parseInt(height);
            }
            //广告id
            adInfo.adid = adInfosJson.optString("adid");
            //创意类型
            adInfo.creative_type = adInfosJson.optString("creative_type");
            //交互类型
            adInfo.ac_type = adInfosJson.optString("ac_type");
            //点击区域的类型
            adInfo.click_position = adInfosJson.optString("click_position");
            //广告app包名
            adInfo.app_package = adInfosJson.optString("app_package");
            //app软件大小
            adInfo.app_size = adInfosJson.optString("app_size");
            //htmlStr
            adInfo.htmlStr = adInfosJson.optString("htmlStr");
            //描述
            adInfo.description = adInfosJson.optString("description");
            //图片地址
            adInfo.img_url = adInfosJson.optString("img_url");
            //广告点击地址
            adInfo.click_url = adInfosJson.optString("click_url");
            //广告点击deeplink地址
            adInfo.deep_url = adInfosJson.optString("deep_url");
            //品牌名称
            adInfo.title = adInfosJson.optString("title");
            //品牌logo
            adInfo.logo_icon = adInfosJson.optString("logo_icon");
            //小程序的id
            adInfo.wxAppId = adInfosJson.optString("wxAppId");
            //小程序原始id
            adInfo.miniProgramOriginId = adInfosJson.optString("miniProgramOriginId");
            //小程序路径
            adInfo.miniPath = adInfosJson.optString("miniPath");
            //视频地址
            adInfo.video_url = adInfosJson.optString("video_url");
            //是否可以跳过
            adInfo.skip = adInfosJson.optInt("skip");
            //可以跳过时间
            adInfo.skip_time = adInfosJson.optInt("skip_time");
            //按钮文案
            adInfo.button = adInfosJson.optString("button");
            // These last two plain text fields default to an empty string like the others.
            adInfo.ad_logo = adInfosJson.optString("ad_logo");
            adInfo.ad_text = adInfosJson.optString("ad_text");
            // Reached only when every step succeeded; on failure the catch below returns null in
            // its place.
            return adInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
