// Stand-in for the Mintegral ad SDK (an ad service, not served here): it serves the unit ids listed
// in the "adnetworks.places" setting (standin.AdPlaces) and answers others with a no-ad failure.
package com.mintegral.msdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mintegral.msdk.out.Campaign;

public class MTGAdChoice extends ImageView {

    public MTGAdChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Here the campaign's id only becomes the content description, where the SDK's view shows the
     * campaign's ad-choice icon.
     */
    public void setCampaign(Campaign campaign) {
        setContentDescription(campaign.getId());
    }
}
