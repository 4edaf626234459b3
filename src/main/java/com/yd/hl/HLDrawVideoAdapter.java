/*
 * Adapts the Mintegral native SDK to the base draw-video adapter. handle first initialises the SDK
 * through HLAdManagerHolder. In its onInit callback it reports the request, builds a
 * MtgNativeHandler with video support and the requested ad count, attaches ad and tracking
 * listeners, and loads. When campaigns arrive, buildView inflates each into its own view. All
 * views go to the listener, and the first is placed in the container before success is signalled.
 * Each MTGMediaView created is kept in mediaViewSet, so destroyMediaView can release the previous
 * batch and destroy can release it along with the handler.
 */
package com.yd.hl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.mintegral.msdk.widget.MTGAdChoice;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewDrawVideoAdapter;
import com.yd.base.rest.ReportHelper;
import com.yd.config.exception.YdError;
import com.yd.config.utils.LogcatUtil;
import com.yd.hl.config.HLAdManagerHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HLDrawVideoAdapter extends AdViewDrawVideoAdapter {
    /**
     * Created in onInit. buildView registers views with it, and destroy releases it and sets it to
     * null.
     */
    private MtgNativeHandler mNativeHandle;

    /**
     * Media views from the current batch; emptied by destroyMediaView before a new batch is built
     * and on destroy.
     */
    private Set<MTGMediaView> mediaViewSet = new HashSet<>();

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            Class<?> networkSdk = Class.forName("com.mintegral.msdk.MIntegralSDK");
            if (networkSdk != null) {
                // Registered as "汇量_12", and only when the SDK class is found.
                adViewAdRegistry.registerClass("汇量_" + networkType(), HLDrawVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected void disposeError(YdError errorCode) {
        LogcatUtil.e("draw-video-error-hl == " + new YdError(errorCode.getCode(), errorCode.getMsg()));
        // The reported code is "207" plus the error code; for example, code 3 gives "2073". After
        // a timeout the error is only logged; otherwise onFailed runs the fallback path.
        ReportHelper.getInstance().reportError(key, uuid, ration, "207" + errorCode.getCode(), errorCode.getMsg());
        if (isTimeout) {
            LogcatUtil.d("YdSDK-HL-DrawVideo", "disposeError 报错，已超时");
        } else {
            LogcatUtil.d("YdSDK-HL-DrawVideo", "disposeError 报错，未超时，走打底");
            onFailed();
        }
    }

    @Override
    public void handle() {
        if (isConfigDataReady()) {
            // Loading waits for init: nothing inside runs until HLAdManagerHolder calls onInit, so
            // the request report is sent from there, after init.
            HLAdManagerHolder.init(activityRef.get().getApplication().getApplicationContext(),
                    adPlace.appId, adPlace.appKey, new HLAdManagerHolder.OnInitListener() {
                        @Override
                        public void onInit() {
                            ReportHelper.getInstance().reportRequest(key, uuid, ration, 1);
                            // Properties start from the SDK's defaults for ext1 and the place id,
                            // then add video support and the requested count.
                            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(adPlace.ext1, adPlace.adPlaceId);
                            properties.put("videoSupport", true);
                            properties.put("ad_num", adCount);
                            mNativeHandle = new MtgNativeHandler(properties, activityRef.get());
                            mNativeHandle.setAdListener(new NativeListener.NativeAdListener() {
                                @Override
                                public void onAdLoaded(List<Campaign> campaigns, int template) {
                                    // Display is reported as soon as the callback arrives, before
                                    // the campaign list is checked.
                                    ReportHelper.getInstance().reportDisplay(key, uuid, ration);
                                    if (campaigns != null && !campaigns.isEmpty()) {
                                        // Media views from the previous batch are destroyed before
                                        // new ones are created, so only the current batch stays in
                                        // mediaViewSet.
                                        destroyMediaView();
                                        List<View> viewList = new ArrayList<>();
                                        for (int i = 0; i < campaigns.size(); i++) {
                                            // A null return from buildView is left out.
                                            View view = buildView(null, campaigns.get(i));
                                            if (view != null) {
                                                viewList.add(view);
                                            }
                                        }

                                        // If no campaign produced a view, the listener gets a
                                        // render failure. This path does not go through
                                        // disposeError, so no error is reported and onFailed is
                                        // not called.
                                        if (viewList.size() == 0) {
                                            if (listener != null)
                                                listener.onAdFailed(new YdError("视图渲染失败"));
                                        } else {

                                            if (listener != null) {
                                                listener.onAdViewLoaded(viewList);
                                            }

                                            // Only the first view is shown in the container,
                                            // filling it with MATCH_PARENT in both directions; the
                                            // rest reach the caller only through the listener.
                                            if (container != null) {
                                                container.removeAllViews();
                                                container.addView(viewList.get(0), new ViewGroup.LayoutParams(-1, -1));
                                            }
                                            // Valid exposure is reported and success is signalled
                                            // right after the views are handed over, not when the
                                            // SDK logs an impression.
                                            ReportHelper.getInstance().reportValidExposure(key, uuid, ration);
                                            onYdAdSuccess();
                                        }
                                    } else {
                                        LogcatUtil.d("ydsdk", "onAdLoaded：campaigns为空");
                                        disposeError(new YdError("ad is null!"));
                                    }
                                }

                                @Override
                                public void onAdLoadError(String message) {
                                    disposeError(new YdError(message));
                                }

                                @Override
                                public void onAdClick(Campaign campaign) {
                                    ReportHelper.getInstance().reportClick(key, uuid, ration);
                                    // The click is passed on with an empty URL; the per-view media
                                    // listener only logs its own click callback.
                                    onYdAdClick("");
                                }

                                @Override
                                public void onAdFramesLoaded(List<Frame> list) {

                                }

                                @Override
                                public void onLoggingImpression(int i) {

                                }
                            });
                            mNativeHandle.setTrackingListener(new NativeListener.NativeTrackingListener() {
                                @Override
                                public void onStartRedirection(Campaign campaign, String s) {
                                    LogcatUtil.d("ydsdk", "onStartRedirection: onStartRedirection");
                                }

                                @Override
                                public void onRedirectionFailed(Campaign campaign, String s) {
                                    LogcatUtil.d("ydsdk", "onRedirectionFailed: onRedirectionFailed");
                                }

                                @Override
                                public void onFinishRedirection(Campaign campaign, String s) {
                                    LogcatUtil.d("ydsdk", "onFinishRedirection: onFinishRedirection" + s);
                                }

                                @Override
                                public void onDownloadStart(Campaign campaign) {
                                    LogcatUtil.d("ydsdk", "onDownloadStart: start");
                                }

                                @Override
                                public void onDownloadFinish(Campaign campaign) {
                                    LogcatUtil.d("ydsdk", "onDownloadFinish: finish");
                                }

                                @Override
                                public void onDownloadProgress(int i) {
                                    LogcatUtil.d("ydsdk", "onDownloadProgress: progress" + i);
                                }

                                @Override
                                public boolean onInterceptDefaultLoadingDialog() {
                                    return false;
                                }

                                @Override
                                public void onShowLoading(Campaign campaign) {

                                }

                                @Override
                                public void onDismissLoading(Campaign campaign) {

                                }
                            });
                            // load runs only after both listeners are attached.
                            mNativeHandle.load();
                        }
                    });
        }
    }

    /**
     * Always called here with a null convertView, so a new layout is inflated for each campaign.
     * It returns null for a null campaign or when the activity reference is gone, and the caller
     * drops those results.
     */
    private View buildView(View convertView, Campaign mCampaign) {
        if (mCampaign == null) {
            return null;
        }

        if (activityRef != null && activityRef.get() != null && convertView == null) {
            convertView = LayoutInflater.from(activityRef.get()).inflate(R.layout.hl_draw_video_layout, null, false);
            ViewHolder holder = new ViewHolder();
            holder.logo = convertView.findViewById(R.id.logo);
            holder.mtgAdChoice = convertView.findViewById(R.id.mintegral_mediaview_adchoice);
            holder.mediaView = convertView.findViewById(R.id.gdt_media_view);
            // Each new media view starts with the progress bar and sound indicator shown and sound
            // off, and is tracked for later destruction.
            if (mediaViewSet != null) {
                holder.mediaView.setProgressVisibility(true);
                holder.mediaView.setSoundIndicatorVisibility(true);
                holder.mediaView.setVideoSoundOnOff(false);
                mediaViewSet.add(holder.mediaView);
            }
            holder.adInfoContainer = convertView.findViewById(R.id.ad_info_container);
            holder.name = convertView.findViewById(R.id.text_title);
            holder.desc = convertView.findViewById(R.id.text_desc);
            holder.download = convertView.findViewById(R.id.btn_download);
            holder.container = convertView.findViewById(R.id.native_ad_container);
            // The holder is stored as the tag so the binding step below can find the child views.
            convertView.setTag(holder);
        }
        // Binding runs only for a view carrying a ViewHolder tag. The campaign goes to the media
        // view and ad choice, and name and description are prefixed with "" so a null shows as the
        // text "null". registerView then ties the whole view to the campaign in the handler.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mediaView.setNativeAd(mCampaign);
            holder.mtgAdChoice.setCampaign(mCampaign);
            holder.name.setText("" + mCampaign.getAppName());
            holder.desc.setText("" + mCampaign.getAppDesc());
            holder.download.setText(mCampaign.getAdCall());

            mNativeHandle.registerView(convertView, mCampaign);

            setAdListener(holder, mCampaign);
        }

        return convertView;
    }

    /**
     * Attaches a media view listener that only logs, then allows full screen; does nothing if the
     * holder or the campaign is null.
     */
    private void setAdListener(ViewHolder holder, Campaign campaign) {
        if (holder == null || campaign == null) {
            return;
        }

        if (holder.mediaView != null) {
            holder.mediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
                @Override
                public void onEnterFullscreen() {
                    LogcatUtil.d("HL", "onEnterFullscreen");
                }

                @Override
                public void onExitFullscreen() {
                    LogcatUtil.d("HL", "onExitFullscreen");
                }

                @Override
                public void onStartRedirection(Campaign campaign, String s) {
                    LogcatUtil.d("HL", "onStartRedirection");
                }

                @Override
                public void onFinishRedirection(Campaign campaign, String s) {
                    LogcatUtil.d("HL", "onFinishRedirection");
                }

                @Override
                public void onRedirectionFailed(Campaign campaign, String s) {
                    LogcatUtil.d("HL", "onRedirectionFailed");
                }

                @Override
                public void onVideoAdClicked(Campaign campaign) {
                    LogcatUtil.d("HL", "onVideoAdClicked id:" + campaign.getId());
                }

                @Override
                public void onVideoStart() {
                    LogcatUtil.d("HL", "onVideoStart");
                }
            });
        }

        if (holder.mediaView != null) {
            holder.mediaView.setIsAllowFullScreen(true);
        }
    }

    private static int networkType(){
        return 12;
    }

    /**
     * Calls the SDK's destory on each tracked media view, then empties the set.
     */
    private void destroyMediaView() {
        if (mediaViewSet != null && mediaViewSet.size() > 0) {
            for (MTGMediaView view : mediaViewSet) {
                view.destory();
            }
            mediaViewSet.clear();
        }
    }


    /**
     * Caches the child views of one inflated layout; it is kept in that view's tag.
     */
    private static class ViewHolder {
        private ImageView logo;
        private MTGMediaView mediaView;
        private MTGAdChoice mtgAdChoice;
        private RelativeLayout adInfoContainer;
        private TextView name;
        private TextView desc;
        private Button download;
        private RelativeLayout container;
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the media views are destroyed; the handler is released and
        // set to null so a second destroy skips it.
        super.destroy();
        destroyMediaView();

        if (mNativeHandle != null) {
            mNativeHandle.release();
            mNativeHandle = null;
        }
    }
}
