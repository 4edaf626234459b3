// Stand-in for the GDT ad SDK (an ad service, not served here): it serves the ad places listed in
// the "adnetworks.places" setting (standin.AdPlaces) and answers others with its no-ad error.
// A served template ad: its creative, rendered at once, exposed once it is shown (attached to a
// window); its clicks are reported.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

import java.util.HashMap;
import java.util.Map;

import standin.AdPlaces;

public class NativeExpressADView extends FrameLayout {

    /** Extra fields of the ad, e.g. "click_url". */
    public Map<String, Object> ext = new HashMap<>();

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(AdPlaces.creative(context, "广点通"));
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                NativeExpressADView.this.listener.onADExposure(NativeExpressADView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    /**
     * The pattern type is fixed at 1, so a caller never sees a video ad here.
     */
    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                return 1;
            }
        };
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    /**
     * Rendering never fails, so onRenderFail is never called.
     */
    public void render() {
        AdPlaces.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
