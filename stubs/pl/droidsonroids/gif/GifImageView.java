// Stand-in for android-gif-drawable (served, but its native decoder is an Android build that a
// JVM host cannot load): an ImageView for GifDrawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }
}
