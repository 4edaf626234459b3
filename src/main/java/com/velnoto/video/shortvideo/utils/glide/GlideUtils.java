/*
 * Wraps Glide calls for resource and URL images: plain, circle-cropped and rounded-corner loads.
 * The two rounded variants differ only in that loadMixMusicItem has an error drawable.
 */
package com.velnoto.video.shortvideo.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velnoto.video.R;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadCircleImage(Context context, int resId, ImageView imageView) {
        // The circle crop keeps the largest centered circle of the image.
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int radiusPx) {
        // CenterCrop runs first so the corners are rounded on the cropped result, not on the
        // original image.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radiusPx)).into(imageView);
    }

    /** A track's cover; the "无" (no music) item has no url and shows the plain cover. */
    public static void loadMixMusicItem(Context context, String url, ImageView imageView, int radiusPx) {
        // A null or failing url ends on the error drawable, so the item without a url needs no
        // separate branch.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radiusPx))
                .error(R.drawable.bg_mix_music_noselected).into(imageView);
    }
}
