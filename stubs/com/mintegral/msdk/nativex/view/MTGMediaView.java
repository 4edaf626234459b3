// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
// The campaign's media: a plain view here (no video is played).
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

public class MTGMediaView extends FrameLayout {

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressVisibility(boolean visible) {
    }

    public void setSoundIndicatorVisibility(boolean visible) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setNativeAd(Campaign campaign) {
        setContentDescription(campaign.getAppName());
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
    }

    public void destory() {
        removeAllViews();
    }
}
