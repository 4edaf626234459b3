// Stand-in for the Kuaishou ad SDK (an ad service, not served here): it serves the ad places
// (posIds) listed in the "adnetworks.places" setting (standin.AdPlaces) and answers others with
// its no-ad error.
// A served reward video plays for standin.AdPlaces.VIDEO_MS to the end (reward verified), then
// its page is dismissed; a served native ad is one image ad shown once bound.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdPlaces;

/**
 * Each load answers later, through AdPlaces.post, so the listener is called after the load method
 * has returned. A native load builds max(adNum, 1) ads named after the posId and their place, so
 * adNum 3 gives "#1" to "#3" and adNum 0 gives one. A reward video reports isAdEnable false once
 * shown, and its listener must be set before showRewardVideoAd, since the posted steps call it.
 */
public class KsLoadManager {

    public static final int NO_AD = 40003;

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(String.valueOf(scene.getPosId()))) {
                    listener.onError(NO_AD, "no ad: " + scene.getPosId());
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                ads.add(new RewardVideo());
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!AdPlaces.has(String.valueOf(scene.getPosId()))) {
                    listener.onError(NO_AD, "no ad: " + scene.getPosId());
                    return;
                }
                List<KsNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(scene.getAdNum(), 1); i++) {
                    ads.add(new Native(scene.getPosId() + " #" + (i + 1)));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    private static final class RewardVideo implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;
        private boolean shown;

        @Override
        public boolean isAdEnable() {
            return !shown;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, Object videoPlayConfig) {
            shown = true;
            AdPlaces.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayStart();
                }
            });
            AdPlaces.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                    listener.onPageDismiss();
                }
            }, AdPlaces.VIDEO_MS);
        }
    }

    private static final class Native implements KsNativeAd {
        private final String name;

        Native(String name) {
            this.name = name;
        }

        @Override
        public int getMaterialType() {
            return 2;
        }

        @Override
        public List<KsImage> getImageList() {
            return Collections.<KsImage>singletonList(new KsImage() {
                @Override
                public boolean isValid() {
                    return true;
                }

                @Override
                public String getImageUrl() {
                    return AdPlaces.IMAGE_URL;
                }
            });
        }

        @Override
        public String getAppName() {
            return "Kuaishou " + name;
        }

        @Override
        public String getAdDescription() {
            return "Kuaishou ad " + name;
        }

        @Override
        public String getActionDescription() {
            return "查看详情";
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                               final AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(v, Native.this);
                    }
                });
            }
            AdPlaces.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(Native.this);
                }
            });
        }
    }
}
