// Stand-in for android-gif-drawable (served, but its native decoder is an Android build that a
// JVM host cannot load): decodes the GIF's first frame with the platform decoder and shows it,
// without animation.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        // Any image the platform decodes passes here. The library throws on non-GIF data.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
