/*
 * Chooses an ad channel (a Ration) for one placement by weighted random draw, builds an adapter
 * for it through AdViewAdapter.handleAd, and falls back first through the group's other channels
 * and then to an s2s channel when no adapter is produced. Listeners are registered per placement
 * key and ad-type suffix in static maps shared by every instance; requestAd reads its listener
 * back from there, while the native and template paths pass theirs in directly. getRation fills
 * rationList and rollverList, which getRollover and resetRollover then read. Whichever adapter was
 * built last is kept in adViewAdapter, so resume and destroy act only on it.
 */
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public abstract class AdViewManager {

    /**
     * Held weakly so the manager does not keep the Context alive; every request path reads it
     * through get() when building an adapter.
     */
    protected WeakReference<Context> contextRef;

    // 广告位的key
    public String key;
    public String uuid;

    // 超时时间
    protected int maxTimeoutMs = 5000;

    // 渠道的list
    protected List<Ration> rationList;
    // 备选渠道的list
    protected List<Ration> rollverList;

    // Adapter
    AdViewAdapter adViewAdapter;

    // 是否成功返回广告
    public boolean isResultReturn = false;

    protected Handler mainHandler;
    protected Runnable mainScreenRunnable;

    protected CommLayoutHelper commLayoutHelper;

    /**
     * Does no setup, so a subclass must set contextRef and key before any request, because the
     * request and s2s methods read both.
     */
    protected AdViewManager(){

    }

    /**
     * Removes this manager's listeners from the shared static maps and clears its rollover list,
     * then releases the adapter. Any exception is only printed, so a failure part way through
     * leaves the remaining steps undone.
     */
    public void destroy(){
        try {
            // Each removal drops both the bare key and the key plus suffix, the two forms
            // setAdListener can store. For key "p1" these are "p1" and "p1_banner".
            if(bannerListenerList != null)
                bannerListenerList.keySet().removeAll(Arrays.asList(key, key + "_banner"));
            if(spreadListenerList != null)
                spreadListenerList.keySet().removeAll(Arrays.asList(key, key + "_spread"));
            if(screenListenerList != null)
                screenListenerList.keySet().removeAll(Arrays.asList(key, key + "_screen"));
            if(iconListenerList != null)
                iconListenerList.keySet().removeAll(Arrays.asList(key, key + "_icon"));
            if(nativeListenerList != null)
                nativeListenerList.keySet().removeAll(Arrays.asList(key, key + "_native"));
            if(interstitialListenerList != null)
                interstitialListenerList.keySet().removeAll(Arrays.asList(key, key + "_interstitial"));
            if(templateListenerList != null)
                templateListenerList.keySet().removeAll(Arrays.asList(key, key + "_template"));
            if(videoListenerList != null)
                videoListenerList.keySet().removeAll(Arrays.asList(key, key + "_video"));
            if(drawVideoListenerList != null)
                drawVideoListenerList.keySet().removeAll(Arrays.asList(key, key + "_draw_video"));
            // Only the rollover list is cleared; rationList keeps its group, so a later
            // resetRollover would fill rollverList again.
            if(rollverList != null)
                rollverList.clear();
            // Nulling the field makes a later resume() do nothing instead of calling into a
            // destroyed adapter.
            if(adViewAdapter != null) {
                adViewAdapter.destroy();
                adViewAdapter = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void resume(){
        if (adViewAdapter != null){
            adViewAdapter.resume();
        }
    }

    /**
     * These maps are static, so every AdViewManager instance shares them. Keys must be unique
     * across instances; destroy removes only the instance's own key.
     */
    private static HashMap<String, AdViewBannerListener> bannerListenerList;
    private static HashMap<String, AdViewSpreadListener> spreadListenerList;
    private static HashMap<String, AdViewScreenListener> screenListenerList;
    private static HashMap<String, AdViewIconListener> iconListenerList;
    private static HashMap<String, AdViewNativeListener> nativeListenerList;
    private static HashMap<String, AdViewInterstitialListener> interstitialListenerList;
    private static HashMap<String, AdViewTemplateListener> templateListenerList;
    private static HashMap<String, AdViewVideoListener> videoListenerList;
    private static HashMap<String, AdViewDrawVideoListener> drawVideoListenerList;
    /**
     * Stores the listener in the static map chosen by suffix, creating that map on first use. The
     * cast throws ClassCastException if the listener is not the interface that the suffix names.
     */
    protected void setAdListener(String key, String suffix, Object listener){
        // The suffix is appended only when the key does not already end in one of the known type
        // suffixes. Key "p1" with "_video" becomes "p1_video", while "p1_video" stays as it is.
        // Any known ending counts, not only the one passed, and "_content" is accepted as an
        // ending even though no map exists for it.
        if (TextUtils.isEmpty(suffix) || key.endsWith("_banner") || key.endsWith("_spread") || key.endsWith("_screen") ||
            key.endsWith("_native") || key.endsWith("_content") || key.endsWith("_interstitial") || key.endsWith("_template") ||
            key.endsWith("_video") || key.endsWith("_draw_video") || key.endsWith("_icon")) {
            // adplacekey_type
        }else {
            key +=suffix;
        }
        // A suffix outside the nine handled here, "_content" included, stores nothing and only
        // logs.
        if(suffix.equals("_banner")){
            if(bannerListenerList == null)
                bannerListenerList = new HashMap<>();
            bannerListenerList.put(key,(AdViewBannerListener)listener);
        }else if(suffix.equals("_spread")){
            if(spreadListenerList == null)
                spreadListenerList = new HashMap<>();
            spreadListenerList.put(key,(AdViewSpreadListener)listener);
        }else if(suffix.equals("_screen")){
            if(screenListenerList == null)
                screenListenerList = new HashMap<>();
            screenListenerList.put(key,(AdViewScreenListener)listener);
        }else if(suffix.equals("_icon")){
            if (iconListenerList == null)
                iconListenerList = new HashMap<String, AdViewIconListener>();
            iconListenerList.put(key, (AdViewIconListener)listener);
        }else if(suffix.equals("_native")){
            if (nativeListenerList == null)
                nativeListenerList = new HashMap<String, AdViewNativeListener>();
            nativeListenerList.put(key, (AdViewNativeListener)listener);
        }else if(suffix.equals("_template")){
            if (templateListenerList == null)
                templateListenerList = new HashMap<String, AdViewTemplateListener>();
            templateListenerList.put(key, (AdViewTemplateListener)listener);
        }else if(suffix.equals("_interstitial")){
            if (interstitialListenerList == null)
                interstitialListenerList = new HashMap<String, AdViewInterstitialListener>();
            interstitialListenerList.put(key, (AdViewInterstitialListener)listener);
        }else if(suffix.equals("_video")){
            if (videoListenerList == null)
                videoListenerList = new HashMap<String, AdViewVideoListener>();
            videoListenerList.put(key, (AdViewVideoListener)listener);
        }else if(suffix.equals("_draw_video")){
            if (drawVideoListenerList == null)
                drawVideoListenerList = new HashMap<String, AdViewDrawVideoListener>();
            drawVideoListenerList.put(key, (AdViewDrawVideoListener)listener);
        }else{
            LogcatUtil.i("error suffix");
        }
    }

    public Object getAdInterface(String key, String suffix){
        // Applies the same key rule as setAdListener, so a lookup finds the entry stored under the
        // same key and suffix.
        if (TextUtils.isEmpty(suffix) || key.endsWith("_banner") || key.endsWith("_spread") || key.endsWith("_screen") ||
            key.endsWith("_native") || key.endsWith("_content") || key.endsWith("_interstitial") || key.endsWith("_template") ||
            key.endsWith("_video") || key.endsWith("_draw_video") || key.endsWith("_icon")) {
            // adplacekey_type
        }else {
            key +=suffix;
        }
        // Returns null when the key has no entry or the suffix is not one of the handled ones.
        if(suffix.equals("_banner")){
            return bannerListenerList.get(key);
        }else if(suffix.equals("_spread")){
            return spreadListenerList.get(key);
        }else if(suffix.equals("_screen")){
            return screenListenerList.get(key);
        }else if(suffix.equals("_icon")){
            return iconListenerList.get(key);
        }else if(suffix.equals("_native")){
            return nativeListenerList.get(key);
        }else if(suffix.equals("_template")){
            return templateListenerList.get(key);
        }else if(suffix.equals("_interstitial")){
            return interstitialListenerList.get(key);
        }else if(suffix.equals("_video")){
            return videoListenerList.get(key);
        }else if(suffix.equals("_draw_video")){
            return drawVideoListenerList.get(key);
        }else {
            LogcatUtil.i("error suffix");
        }
        return null;
    }

    /**
     * 按权重随机选取渠道
     * @param rs 传入RationGroup
     * @return 选中的渠道，没有选中时返回s2s渠道
     */
    synchronized Ration getRation(List<Ration> rs){
        // 权重随机
        double r = new Random().nextDouble() * 100;
        // s is the running total of weights, compared with r in [0, 100). With weights 30, 50 and
        // 20 and r = 65, the totals are 30 (below r) and then 80 (at least r), so the second
        // ration is chosen.
        double s = 0;
        boolean rollover = false;
        Ration ration = new Ration();
        for (Ration re : rs) {
            ration = re;
            s += ration.weight;
            if (s >= r) {
                rollover = true;
                break;
            }
        }
        // Reached when the weights add up to less than r, for example a total of 60 with r = 75.
        // The returned s2s ration leaves rationList and rollverList unchanged.
        if (!rollover) { // 没找到
            Ration s2sRation = new Ration();
            s2sRation.name = "s2s";
            s2sRation.type = 1;
            // ration now holds the last element looped over, so the s2s type comes from that
            // ration's first ad place.
            s2sRation.typeKey = "s2s_"+ration.adplaces.get(0).type;
            List<AdPlace> ads = new ArrayList<>();
            AdPlace ap = new AdPlace();
            ap.type = ration.adplaces.get(0).type;
            ads.add(ap);
            s2sRation.adplaces = ads;
            return s2sRation;
        }
        // rationList holds the group of the latest pick, which resetRollover later copies back.
        if(rationList == null)
            rationList = new ArrayList<>();
        rationList.clear();
        rationList.addAll(rs);
        // 重定向
        if(rollverList == null)
            rollverList = new ArrayList<>();
        rollverList.clear();
        for (Ration re : rs) {
            // 排除已选中的渠道
            if (ration.advertiserId != re.advertiserId) {
                rollverList.add(re);
            }
        }
        return ration;
    }

    // 取下一个备选渠道
    public synchronized Ration getRollover(){
        Ration ration = null;
        // Returns null before getRation has filled the list, or once every alternative has been
        // used.
        if (rollverList == null || rollverList.size() == 0) {
            return null;
        }
        // The loop returns on its first pass, so removing the element does not disturb a
        // continuing iteration; this takes and removes the head of the list.
        for(Ration re : rollverList) {
            ration = re;
            rollverList.remove(ration);
            return ration;
        }
        return null;
    }

    /**
     * Refills the rollover list with the whole group of the latest pick, the chosen ration
     * included. It does nothing while rollverList is still null.
     */
    public synchronized void resetRollover(){
        if(rollverList != null) {
            rollverList.clear();
            if(rationList!=null)
                rollverList.addAll(rationList);
        }
    }

    // Call adapter
    public void requestAd(Ration ration, String suffix){
        try {
            // The listener is looked up with this manager's key and the suffix, so it must have
            // been registered through setAdListener with the same pair.
            AdViewListener adViewListener = (AdViewListener)getAdInterface(key,suffix);
            if(ration==null){
                if(adViewListener!=null)
                    adViewListener.onAdFailed(new YdError("未能获取到渠道"));
                return;
            }
            // The new adapter replaces the stored one, so resume and destroy afterwards reach only
            // this one.
            adViewAdapter = AdViewAdapter.handleAd(contextRef.get(),this, ration);
            if(adViewAdapter!=null){ //成功找到集成的广告对象，执行handle方法
                LogcatUtil.d("YdSDK", "执行广告请求对象的handle方法: 【" + adViewAdapter.toString()+"】");
                adViewAdapter.handle();
            }else{ //没有找到集成的广告对象
                LogcatUtil.d("YdSDK","没有找到广告请求对象");
                // Each retry removes one entry from rollverList, so the recursion stops after at
                // most that many calls and then ends in the s2s request.
                Ration r =  getRollover();
                if(r != null){ //存在其他渠道信息，则递归下一个广告请求对象
                    LogcatUtil.d("YdSDK","请求其他广告对象: "+ r);
                    requestAd(r, suffix);
                }else{ //不存在其他渠道信息，则请求自投广告
                    LogcatUtil.d("YdSDK", "没有其他渠道，则请求自投广告");
                    doS2sMode(suffix);
                }
            }
        }catch (Throwable e){
            // Any Throwable from lookup, adapter creation or handle() is only logged, so the
            // listener is not told about the failure.
            LogcatUtil.e("YdSDK", "发生异常："+e.toString());
        }
    }

    public void requestNativeAd(Ration ration, AdViewNativeListener adViewNativeListener){
        try {
            if(ration==null){
                if(adViewNativeListener !=null)
                    adViewNativeListener.onAdFailed(new YdError("未能获取到渠道"));
                return;
            }
            adViewAdapter = AdViewAdapter.handleAd(contextRef.get(),this, ration);
            if(adViewAdapter!=null){
                // Only a native adapter receives the listener directly; any other adapter runs its
                // plain handle().
                if(adViewAdapter instanceof AdViewNativeAdapter) {
                    ((AdViewNativeAdapter) adViewAdapter).handle(adViewNativeListener);
                }else{
                    adViewAdapter.handle();
                }
            }else{
                Ration r =  getRollover();
                if(r != null){
                    // Retries down the same rollover list as requestAd, ending in doS2sNative when
                    // the list is empty.
                    requestNativeAd(r, adViewNativeListener);
                }else{
                    doS2sNative(adViewNativeListener);
                }
            }
        }catch (Throwable e){
            LogcatUtil.w("Caught an exception in adapter: " + e.toString());
        }
    }

    public void requestTemplateAd(Ration ration, AdViewTemplateListener adViewTemplateListener){
        try {
            if(ration==null){
                if(adViewTemplateListener !=null)
                    adViewTemplateListener.onAdFailed(new YdError("未能获取到渠道"));
                return;
            }
            adViewAdapter = AdViewAdapter.handleAd(contextRef.get(),this, ration);
            if(adViewAdapter!=null){
                // Only a template adapter receives the listener directly; any other adapter runs
                // its plain handle().
                if(adViewAdapter instanceof AdViewTemplateAdapter) {
                    ((AdViewTemplateAdapter) adViewAdapter).handle(adViewTemplateListener);
                }else{
                    adViewAdapter.handle();
                }
            }else{
                Ration r =  getRollover();
                if(r != null){
                    requestTemplateAd(r, adViewTemplateListener);
                }else{
                    doS2sTemplate(adViewTemplateListener);
                }
            }
        }catch (Throwable e){
            LogcatUtil.w("Caught an exception in adapter: " + e.toString());
        }
    }

    // Do S2S mode
    public void doS2sMode(String suffix){
        Ration r = new Ration();
        // Maps the ad-type suffix to an s2s typeKey. "_native" and "_template" both get "s2s_3" on
        // this path, while doS2sTemplate uses "s2s_10". A suffix not listed leaves typeKey at the
        // Ration default.
        switch (suffix){
            case "_banner":
                r.typeKey = "s2s_1";
                break;
            case "_interstitial":
                r.typeKey = "s2s_2";
                break;
            case "_native":
                r.typeKey = "s2s_3";
                break;
            case "_video":
                r.typeKey = "s2s_5";
                break;
            case "_spread":
                r.typeKey = "s2s_7";
                break;
            case "_icon":
                r.typeKey = "s2s_8";
                break;
            case "_template":
                r.typeKey = "s2s_3";
                break;
            case "_screen":
                r.typeKey = "s2s_99";
                break;
            case "_draw_video":
                r.typeKey = "s2s_12";
                break;
        }
        // Unlike the request methods, this path has no try block, so an exception thrown here
        // reaches the caller.
        adViewAdapter= AdViewAdapter.handleAd(contextRef.get(), this, r);
        if (adViewAdapter != null)
            adViewAdapter.handle();
    }

    void doS2sNative(AdViewNativeListener adViewNativeListener) {
        Ration r = new Ration();
        r.typeKey = "s2s_3";
        adViewAdapter = AdViewAdapter.handleAd(contextRef.get(), this, r);
        // When the result is not a native adapter, nothing is called, and the listener gets no
        // callback from here.
        if (adViewAdapter != null && adViewAdapter instanceof AdViewNativeAdapter) {
            ((AdViewNativeAdapter) adViewAdapter).handle(adViewNativeListener);
        }
    }

    void doS2sTemplate(AdViewTemplateListener adViewTemplateListener) {
        Ration r = new Ration();
        // The template s2s request is sent with its own typeKey and reaches the listener only when
        // handleAd returns a template adapter.
        r.typeKey = "s2s_10";
        adViewAdapter = AdViewAdapter.handleAd(contextRef.get(), this, r);
        if (adViewAdapter != null && adViewAdapter instanceof AdViewTemplateAdapter) {
            ((AdViewTemplateAdapter) adViewAdapter).handle(adViewTemplateListener);
        }
    }
}
