/*
 * Loads native unified ads and converts each one to a YdNativePojo through GdtPojoTransfer,
 * delivering the list to the listener through onAdDisplay. handle(listener) is the working entry
 * point; it stores the listener, reports the request and starts loading, and the SDK calls back
 * onNoAD or onADLoaded on this class. The adapter passes itself to the converter along with each
 * ad, and reportExposure and reportClick are package-private hooks for same-package code.
 * adDataList keeps the batch for resume and destroy. getVideoOption builds video settings from
 * extras on the activity's launching intent.
 */
package com.yd.gdt;

import android.content.Intent;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewNativeAdapter;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.base.rest.ReportHelper;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeAdapter extends AdViewNativeAdapter implements NativeADUnifiedListener {

    /**
     * Logs, then registers under "广点通_3" when the SDK native class is loadable.
     */
    public static void load(AdViewAdRegistry registry) {
        LogcatUtil.d("YdSDK-GDT-Native", "load");
        try {
            if (Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD") != null) {
                registry.registerClass(
                        "广点通_"
                                + networkType(), GdtNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    private static int networkType() {
        return 3;
    }

    private NativeUnifiedAD mAdManager;
    private List<NativeUnifiedADData> adDataList;

    /**
     * Intent extra names read by getVideoOption.
     */
    private static final String PLAY_NETWORK = "network";
    private static final String PLAY_MUTE = "mute";
    private static final String NEED_COVER = "need_cover";
    private static final String NEED_PROGRESS = "need_progress";
    private static final String ENABLE_DETAIL_PAGE = "enable_detail_page";
    private static final String ENABLE_USER_CONTROL = "enable_user_control";
    private static final String NONE_OPTION = "none_option";


    /**
     * Left empty: loading starts only through the overload that takes a listener.
     */
    @Override
    public void handle() {

    }

    @Override
    public void handle(AdViewNativeListener listener) {
        LogcatUtil.d("YdSDK-GDT-Native", "handle");
        // The listener is stored before the config check, so it is kept even when loading is
        // skipped.
        this.listener = listener;
        if (!isConfigDataReady()) {
            return;
        }

        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
        adDataList = new ArrayList<>();

        // With no placement, the request is reported but no loader is created, so no callback
        // follows.
        if (adPlace != null) {
            mAdManager = new NativeUnifiedAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, this);
            mAdManager.setMaxVideoDuration(15);
            mAdManager.setVideoADContainerRender(1);
            mAdManager.setVideoPlayPolicy(2);

            mAdManager.loadData(adCount);
            mAdManager.setBrowserType(BrowserType.Inner);
        }
    }

    /**
     * Reports with the uuid passed in, not the adapter's field, so a caller can report for a given
     * ad.
     */
    void reportExposure(String uuid) {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adDataList != null) {
            for (NativeUnifiedADData nativeUnifiedADData : adDataList) {
                nativeUnifiedADData.destroy();
            }
        }
    }

    @Override
    public void resume() {
        if (adDataList != null) {
            for (NativeUnifiedADData nativeUnifiedADData : adDataList) {
                nativeUnifiedADData.resume();
            }
        }
    }

    /**
     * With no listener, the method returns before reporting, so the click is not counted either;
     * otherwise the listener gets the position and posId.
     */
    void reportClick(int position, String uuid, String posId) {
        if (listener == null) {
            return;
        }
        listener.onAdClick(position, posId);
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("YdSDK-GDT-Native", "disposeError，" + new YdError(ydError.getCode(), ydError.getMsg()));
        // The error code gets the "201" prefix, e.g. code 110 becomes "201110".
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + ydError.getCode(), ydError.getMsg());
        if (listener != null) {
            listener.onAdFailed(ydError);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogcatUtil.d("YdSDK-GDT-Native", "onNoAD");
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void requestTimeout() {
        // After the base handling, a fixed timeout code is reported when ration is set.
        super.requestTimeout();
        LogcatUtil.d("YdSDK-GDT-Native", "requestTimeout");
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        LogcatUtil.d("YdSDK-GDT-Native", "onADLoaded");
        // Results that arrive after a timeout are dropped.
        if (isTimeout) {
            return;
        }
        // A null or empty batch fails with local code 110.
        if (list == null || list.size() == 0) {
            disposeError(new YdError(110, "未能获取到广告信息"));
        } else {
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            // The contents are replaced so resume and destroy act on this batch.
            if (adDataList != null) {
                adDataList.clear();
                adDataList.addAll(list);
            }

            List<YdNativePojo> ydNativePojoList = new ArrayList<>();

            for (NativeUnifiedADData nativeUnifiedADData : list) {
                // indexOf returns the first match, so the same object listed twice would give
                // index 0 both times.
                int index = list.indexOf(nativeUnifiedADData);
                GdtPojoTransfer transfer = new GdtPojoTransfer();
                // Video sound is switched on for each ad before conversion.
                nativeUnifiedADData.setVideoMute(false);
                YdNativePojo ydNativePojo = transfer.gdtToYd(index, nativeUnifiedADData, this);
                // Each pojo carries the adapter's uuid.
                ydNativePojo.uuid = uuid;
                ydNativePojoList.add(ydNativePojo);
            }
            if (listener != null) {
                listener.onAdDisplay(ydNativePojoList);
            }
            // Success is signalled through onSuccess, after the listener has the list.
            onSuccess();
        }
    }

    /**
     * Returns null when the activity has no intent or the none_option extra is true. Otherwise
     * each missing extra falls back to a default: autoplay policy 1, not muted, cover image,
     * progress bar, detail page, no user control. For example, an intent with only mute=true gives
     * muted autoplay and all other defaults.
     */
    public VideoOption getVideoOption() {
        Intent intent = activityRef.get().getIntent();
        if (intent == null) {
            return null;
        }
        //如果选择了无，则不传入VideoOption
        if (!intent.getBooleanExtra(NONE_OPTION, false)) {
            VideoOption.Builder builder = new VideoOption.Builder();

            builder.setAutoPlayPolicy(intent.getIntExtra(PLAY_NETWORK, 1));
            builder.setAutoPlayMuted(intent.getBooleanExtra(PLAY_MUTE, false));
            builder.setNeedCoverImage(intent.getBooleanExtra(NEED_COVER, true));
            builder.setNeedProgressBar(intent.getBooleanExtra(NEED_PROGRESS, true));
            builder.setEnableDetailPage(intent.getBooleanExtra(ENABLE_DETAIL_PAGE, true));
            builder.setEnableUserControl(intent.getBooleanExtra(ENABLE_USER_CONTROL, false));
            VideoOption videoOption = builder.build();

            return videoOption;
        }
        return null;
    }
}
