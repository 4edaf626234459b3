/*
 * Decodes one bitmap from the app's assets and closes the stream even when decoding fails.
 */
package com.yd.config.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * The image of assets/fileName, or null when it is missing.
     */
    public static Bitmap getAssetsBitmap(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                // decodeStream returns null for data it cannot decode, so null can also mean the
                // file is not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
