// Stand-in for the GDT ad SDK (an ad service, not served here): it serves the ad places listed in
// the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad error.
// A served native ad is exposed once bound to its container and reports clicks on the views it
// was bound with.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdPlaces;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * These four setters have empty bodies, so video length, render mode, play policy and browser
     * type change nothing in this stub, while the real SDK applies them.
     */
    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setBrowserType(BrowserType browserType) {
    }

    public void loadData(final int count) {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(posId)) {
                    listener.onNoAD(AdError.noAd(posId));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    ads.add(new Ad(posId + " #" + (i + 1)));
                }
                listener.onADLoaded(ads);
            }
        });
    }

    private static final class Ad implements NativeUnifiedADData {
        private final String title;
        private NativeADEventListener eventListener;

        Ad(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return "GDT " + title;
        }

        @Override
        public String getIconUrl() {
            return AdPlaces.IMAGE_URL;
        }

        @Override
        public String getImgUrl() {
            return AdPlaces.IMAGE_URL;
        }

        @Override
        public List<String> getImgList() {
            return Collections.singletonList(AdPlaces.IMAGE_URL);
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void setVideoMute(boolean mute) {
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                                 List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                    }
                });
            }
            AdPlaces.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onADExposed();
                    }
                }
            });
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
            // Only onVideoInit is called and no video plays in the MediaView, unlike the real SDK,
            // which plays video ads there.
            listener.onVideoInit();
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
            eventListener = null;
        }
    }
}
