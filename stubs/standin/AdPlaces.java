// Part of the ad-network SDK stand-ins (com.qq.e, com.bytedance.sdk.openadsdk, com.kwad.sdk,
// com.mintegral.msdk, com.sigmob.windad): which ad places the networks have ads for, the main
// thread their callbacks arrive on, and how a served ad looks. The setting "adnetworks.places"
// lists the ad place ids with ads, comma separated; a blank or unlisted ad place gets the
// network's no-ad error.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public final class AdPlaces {

    public static final String PROPERTY = "adnetworks.places";

    /** A served native ad's image and icon: a solid blue picture. */
    public static final String IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR42mMwSv5PEmIY1TAoNAAAVnbjQTu6+sQAAAAASUVORK5CYII=";

    /** How long a stand-in's video ad "plays" before it ends, in ms. */
    public static final long VIDEO_MS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaces() {
    }

    public static boolean has(String adPlaceId) {
        return !TextUtils.isEmpty(adPlaceId)
                && Arrays.asList(System.getProperty(PROPERTY, "").split("\\s*,\\s*")).contains(adPlaceId);
    }

    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    public static void postDelayed(Runnable callback, long delayMs) {
        MAIN.postDelayed(callback, delayMs);
    }

    /** A served ad's creative: a solid blue area naming its network, in white. */
    public static TextView creative(Context context, String network) {
        TextView creative = new TextView(context);
        creative.setText(network + " 广告");
        creative.setTextColor(Color.WHITE);
        creative.setGravity(Gravity.CENTER);
        creative.setBackgroundColor(Color.rgb(0x32, 0x63, 0xFF));
        creative.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return creative;
    }

    /** Shows the ad in a window of its own, as an interstitial does; "关闭" closes it. */
    public static void showInDialog(Activity activity, View ad, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (250 * activity.getResources().getDisplayMetrics().density)));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setMinHeight((int) (40 * activity.getResources().getDisplayMetrics().density));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        });
        content.addView(close);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.show();
    }
}
