/*
 * Loads a batch of native unified ads for a draw-video slot and turns each into an inflated view.
 * Each view gets its title, description, a clickable download button and bound video. handle
 * starts NativeUnifiedAD.loadData, and the SDK calls back onADLoaded or onNoAD on this class.
 * onADLoaded builds the views through buildView and setAdListener, hands all of them to the
 * listener, and puts the first one into the container. Per-ad event listeners route exposure,
 * click and error back into reportExposure, reportClick and disposeError. adDataList keeps the
 * loaded ads so that resume and destroy can reach each one; it exists only after handle, so both
 * do nothing before that.
 */
package com.yd.gdt;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.empty.R;

import java.util.ArrayList;
import java.util.List;

public class GdtDrawVideoAdapter extends AdViewDrawVideoAdapter implements NativeADUnifiedListener {

    private static final String TAG = "GdtDrawVideoAdapter";

    /**
     * Registers under "广点通_12" when the SDK native class is loadable; otherwise the adapter stays
     * unregistered and the exception is ignored.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD") != null) {
                registry.registerClass("广点通_" + networkType(),
                        GdtDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    private static int networkType() {
        return 12;
    }

    /**
     * The loader created in handle; this adapter is its callback target, so results arrive in
     * onNoAD and onADLoaded.
     */
    private NativeUnifiedAD mAdManager;
    /**
     * Loaded ads are kept here so that they can be resumed and destroyed together.
     */
    private List<NativeUnifiedADData> adDataList;

    /**
     * Package-private hook called by each ad's event listener on exposure.
     */
    void reportExposure() {
        ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
    }

    /**
     * The listener is told first, and the click is reported even when there is no listener.
     */
    void reportClick() {
        if (listener != null) {
            listener.onAdClick("");
        }
        ReportHelper.getInstance().reportClick(key, uuid, ration);
    }

    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }
        // The request is reported with the number of ads asked for, not just one.
        ReportHelper.getInstance().reportRequest(key, uuid, ration, adCount);
        // A new list on each handle call drops references to an earlier batch without destroying
        // those ads.
        adDataList = new ArrayList<>();

        // With no placement, the request has already been reported but no loader is created, so no
        // callback follows.
        if (adPlace != null) {
            mAdManager = new NativeUnifiedAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, this);
            mAdManager.setMaxVideoDuration(15);
            mAdManager.setVideoADContainerRender(1);
            mAdManager.setVideoPlayPolicy(2);
            // adCount is the same value that was just reported as the request count.
            mAdManager.loadData(adCount);
            mAdManager.setBrowserType(BrowserType.Inner);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each ad from the last successful batch is destroyed after the base cleanup.
        if (adDataList != null) {
            for (NativeUnifiedADData nativeUnifiedADData : adDataList) {
                nativeUnifiedADData.destroy();
            }
        }
    }

    @Override
    public void resume() {
        // Each stored ad is resumed; this is a no-op before handle has created the list.
        if (adDataList != null) {
            for (NativeUnifiedADData nativeUnifiedADData : adDataList) {
                nativeUnifiedADData.resume();
            }
        }
    }

    @Override
    protected void disposeError(YdError ydError) {
        LogcatUtil.e("native-error-gdt == " + new YdError(ydError.getCode(), ydError.getMsg()));
        // The code gets the same "201" prefix as the other adapters, e.g. code 110 becomes
        // "201110".
        ReportHelper.getInstance().reportError(key, uuid, ration, "201" + ydError.getCode(), ydError.getMsg());
        // Failure goes to the listener, not to onFailed, and isTimeout is not checked here.
        if (listener != null) {
            listener.onAdFailed(ydError);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void requestTimeout() {
        super.requestTimeout();
        if (ration != null) {
            ReportHelper.getInstance().reportError(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Results that arrive after a timeout are dropped without any report.
        if (isTimeout) {
            return;
        }
        // A null or empty batch becomes a local error with code 110, which reaches the report as
        // "201110".
        if (list == null || list.size() == 0) {
            disposeError(new YdError(110, "未能获取到广告信息"));
        } else {
            ReportHelper.getInstance().reportDisplay(key, uuid, ration);
            // The list's contents are replaced, not the list itself, so destroy and resume see
            // exactly this batch.
            if (adDataList != null) {
                adDataList.clear();
                adDataList.addAll(list);
            }

            List<View> nativeViews = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                // buildView returns null when the activity is gone; such an ad is left out.
                View view = buildView(null, list.get(i));
                if (view != null) {
                    nativeViews.add(view);
                }
            }

            // When every ad fails to build, the listener gets a render failure and onYdAdSuccess
            // is not called.
            if (nativeViews.size() == 0) {
                if (listener != null) {
                    listener.onAdFailed(new YdError("视图渲染失败"));
                }
            } else {
                // The listener receives every built view, but the container shows only the first;
                // e.g. if 3 ads load and 2 views build, the listener gets 2 and the container
                // shows view 0.
                if (listener != null) {
                    listener.onAdViewLoaded(nativeViews);
                }

                if (container != null) {
                    // Earlier content is cleared so the container holds a single ad view that
                    // fills it.
                    container.removeAllViews();
                    container.addView(nativeViews.get(0), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                onYdAdSuccess();
            }
        }
    }

    /**
     * Child views are looked up once at inflation and stored as the root view's tag, so binding
     * reads them from the tag.
     */
    private static class ViewHolder {
        TextView name;
        TextView desc;
        Button download;
        ImageView logo;
        MediaView mediaView;
        NativeAdContainer container;
        RelativeLayout adInfoContainer;
    }

    /**
     * Returns null for a null ad. It inflates a new layout only when no view is passed and the
     * activity is still alive; onADLoaded always passes null, so each ad gets its own layout.
     */
    private View buildView(View view, NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        if (activityRef != null && activityRef.get() != null && view == null) {
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.gdt_draw_video_layout, null, false);
            ViewHolder holder = new ViewHolder();
            holder.mediaView = view.findViewById(R.id.gdt_media_view);
            holder.adInfoContainer = view.findViewById(R.id.ad_info_container);
            holder.name = view.findViewById(R.id.text_title);
            holder.desc = view.findViewById(R.id.text_desc);
            holder.download = view.findViewById(R.id.btn_download);
            holder.container = view.findViewById(R.id.native_ad_container);
            view.setTag(holder);
        }
        // The tag check means only layouts inflated here are bound; a passed-in view without a
        // ViewHolder tag is returned unbound.
        if (view != null && view.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.name.setText(ad.getTitle());
            holder.desc.setText(ad.getDesc());
            // Only the download button is registered as clickable for the ad.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(holder.download);
            ad.bindAdToView(activityRef.get(), holder.container, null, clickableViews);
            // The event and media listeners are attached after the ad is bound to its container.
            setAdListener(holder, ad);
        }
        return view;
    }

    /**
     * Does nothing when either argument is null. Otherwise it registers an event listener that
     * forwards to the adapter, then binds the video to the holder's media view.
     */
    private void setAdListener(ViewHolder viewHolder, NativeUnifiedADData ad) {
        if (viewHolder == null || ad == null) {
            return;
        }
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: " + ad.getTitle());
                reportExposure();
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked: " + ad.getTitle());
                reportClick();
            }

            @Override
            public void onADError(AdError adError) {
                Log.d(TAG, "onADError error code :" + adError.getErrorCode()
                        + "  error msg: " + adError.getErrorMsg());
                // An ad error reaches the listener through onAdFailed, even after onAdViewLoaded
                // has already delivered the views.
                disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged() {
            }
        });

        // Video options for every ad: autoplay policy 1, sound on, cover image shown, no progress
        // bar, detail page enabled, user control disabled.
        VideoOption.Builder VideoOptionBuilder = new VideoOption.Builder();
        VideoOptionBuilder.setAutoPlayPolicy(1); // 播放策略
        VideoOptionBuilder.setAutoPlayMuted(false); // 是否自动播放时静音
        VideoOptionBuilder.setDetailPageMuted(false); // 详情页点击后静音状态的保留
        VideoOptionBuilder.setNeedCoverImage(true); // 是否需要封面图
        VideoOptionBuilder.setNeedProgressBar(false);

        VideoOptionBuilder.setEnableDetailPage(true);
        VideoOptionBuilder.setEnableUserControl(false);
        // AD实例和VideoOption实例完成配置后，通过AD实例进行视频资源绑定，在viewHolder的mediaView中进行播放
        ad.bindMediaView(viewHolder.mediaView, VideoOptionBuilder.build(), new NativeADMediaListener() {
            // The media callbacks only log under TAG; playback events do not affect reporting or
            // the listener.
            @Override
            public void onVideoInit() {
                Log.d(TAG, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Log.d(TAG, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                Log.d(TAG, "onVideoReady ");
            }

            @Override
            public void onVideoLoaded(int i) {
                Log.d(TAG, "onVideoLoaded: ");
            }

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart ");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "onVideoResume: ");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError error) {
                Log.d(TAG, "onVideoError: ");
            }

            @Override
            public void onVideoStop() {
                Log.d(TAG, "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                Log.d(TAG, "onVideoClicked");
            }
        });
    }
}
