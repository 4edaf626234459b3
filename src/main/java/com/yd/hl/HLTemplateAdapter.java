/*
 * Loads the SDK's native advanced ad as a template view for the base template adapter.
 * handle(listener) stores the listener, creates fresh lists and waits for HLAdManagerHolder init.
 * It then builds a handler sized from width and height, adds the handler's view group to viewList,
 * attaches a listener and calls load. When the load succeeds, that same viewList is passed to
 * listener.onReceived. Failures go through disposeError, which reports the error and falls back
 * only if the request has not timed out. pause, resume and destroy forward to the handler when it
 * exists.
 */
package com.yd.hl;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.out.MTGMultiStateEnum;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.NativeAdvancedAdListener;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewTemplateAdapter;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class HLTemplateAdapter extends AdViewTemplateAdapter {

    private MTGNativeAdvancedHandler mtgNativeAdvancedHandler;
    /**
     * Gets the handler's view group before load is called, and is passed to onReceived only after
     * the load succeeds.
     */
    private List<View> viewList;
    private List<MTGNativeAdvancedHandler> adList;

    /**
     * The missing-class exception is swallowed, so an absent SDK just leaves the adapter
     * unregistered. The key becomes "汇量_10", and contexts is not used.
     */
    public static void load(AdViewAdRegistry registry, Context... contexts) {
        try {
            Class<?> networkClass = Class.forName("com.mintegral.msdk.out.MTGNativeAdvancedHandler");
            if (null != networkClass) {
                registry.registerClass("汇量_" + networkType(), HLTemplateAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Left empty; all of the work happens in the overload that takes a listener.
     */
    @Override
    public void handle() {

    }

    @Override
    public void handle(AdViewTemplateListener listener) {
        // The listener and both lists are set up before the config check, so an early return still
        // leaves them non-null.
        this.listener = listener;
        viewList = new ArrayList<>();
        adList = new ArrayList<>();

        if (!isConfigDataReady()){
            return;
        }

        // Uses the four-argument init; the rest of the setup waits for onInit.
        HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(), adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
            @Override
            public void onInit() {
                ReportHelper.getInstance().reportRequest(key, uuid, ration,1);
                mtgNativeAdvancedHandler = HLAdManagerHolder.getTemplate(activityRef.get(),adPlace.ext1,adPlace.adPlaceId);
                // A null handler is reported straight to the listener, with no error report and no
                // fallback.
                if (null == mtgNativeAdvancedHandler) {
                    if (listener == null) {
                        return ;
                    }
                    listener.onAdFailed(new YdError("hl_ad splash no ad fill"));
                    return;
                }

                // When width is 0, both sides default to 320×250 dp converted to px. Otherwise a
                // zero height is derived from width at a ratio of 1.28; for example, width 640
                // gives height 500.
                if (width == 0) {
                    width = DeviceUtil.dip2px(320);
                    height = DeviceUtil.dip2px(250);
                }
                if (height == 0) {
                    height = (int) (width / 1.28);
                }

                mtgNativeAdvancedHandler.setNativeViewSize(width, height);
                mtgNativeAdvancedHandler.setCloseButtonState(MTGMultiStateEnum.undefined);
                mtgNativeAdvancedHandler.setPlayMuteState(1);
                mtgNativeAdvancedHandler.autoLoopPlay(3);
                // The view is added before load, and the list handed to onReceived holds only this
                // one view.
                viewList.add(mtgNativeAdvancedHandler.getAdViewGroup());
                mtgNativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {
                    @Override
                    public void onLoadSuccessed() {
                        // onSuccess runs first, then the display report, and the view list goes to
                        // the listener last.
                        onSuccess();
                        ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                        if (null != listener){
                            listener.onReceived(viewList);
                        }
                    }

                    @Override
                    public void onLoadFailed(String s) {
                        // Load failures use code 400, which is reported as "202400".
                        disposeError(new YdError(400, s));
                    }

                    @Override
                    public void onLogImpression() {
                        // Valid exposure is reported on the SDK's impression, separately from the
                        // display report made at load success.
                        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);

                    }

                    @Override
                    public void onClick() {
                        ReportHelper.getInstance().reportClick(key, uuid, ration);
                        onYdAdClick(0,"");

                    }

                    @Override
                    public void closeFullScreen() {

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void showFullScreen() {

                    }

                    @Override
                    public void onLeaveApp() {

                    }
                });
                mtgNativeAdvancedHandler.load();
            }
        });
    }


    @Override
    protected void disposeError(YdError error) {
        // The log falls back to empty strings for appId and placeId when adPlace is null.
        LogcatUtil.e("YdSDK","HL: template-error-hl == " + new YdError(error.getCode(), error.getMsg())
                + "{key: "+key+", appid: "+(adPlace!=null?adPlace.appId:"")+", placeId: "+(adPlace!=null?adPlace.adPlaceId:"")+"}");
        // The reported code is "202" plus the error code.
        ReportHelper.getInstance().reportError(key, uuid, ration,"202"+error.getCode(),error.getMsg());
        // After a timeout only a log line is written; otherwise onFailed starts the fallback path.
        if (isTimeout){
            LogcatUtil.d("YdSDK-HL-Template","disposeError 报错，已超时");
        }else {
            LogcatUtil.d("YdSDK-HL-Template","disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mtgNativeAdvancedHandler != null) {
            mtgNativeAdvancedHandler.onPause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mtgNativeAdvancedHandler != null) {
            mtgNativeAdvancedHandler.onResume();
        }
    }

    @Override
    public void destroy() {
        // The handler is released before super.destroy runs.
        if (mtgNativeAdvancedHandler != null) {
            mtgNativeAdvancedHandler.release();
        }
        super.destroy();
    }


    /**
     * Supplies 10 as the suffix of the registry key.
     */
    private static int networkType(){
        return 10;
    }
}
