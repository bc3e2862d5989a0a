/*
 * Wraps image loading into an ImageView behind static helpers. Six of the helpers use Glide with a
 * circle or rounded-corner transform and cache everything on disk. Five of those six show a single
 * drawable as both the placeholder and the error image. The other two hand the URL to Universal
 * Image Loader's singleton instead.
 */
package com.lanravel.yunzhubo.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoad {

    private static boolean isInit = false;

    /**
     * The same resource id is used while loading and on failure. DiskCacheStrategy.ALL keeps both
     * the source and the transformed bitmap, so a later load of the same URL with the same
     * transform can skip the network.
     */
    public static void loadCircleImg(Context context, String imgUrl, int reseourceId, ImageView imageView) {
        Glide.with(context)
                .load(imgUrl)
                .transform(new GlideCircleTransform(context))
                .placeholder(reseourceId)
                .error(reseourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(imageView);
    }

    /**
     * Same chain as the String overload, for local or content Uris.
     */
    public static void loadCircleImg(Context context, Uri imgUrl, int reseourceId, ImageView imageView) {
        Glide.with(context)
                .load(imgUrl)
                .transform(new GlideCircleTransform(context))
                .placeholder(reseourceId)
                .error(reseourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(imageView);
    }

    /**
     * angle is handed to GlideRoundTransform as its corner setting, so callers choose the rounding
     * per call.
     */
    public static void glideRoundImg(Context context, String imgUrl, int reseourceId, ImageView imageView, int angle) {
        Glide.with(context)
                .load(imgUrl)
                .transform(new GlideRoundTransform(context, angle))
                .placeholder(reseourceId)
                .error(reseourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(imageView);
    }

    public static void glideRoundImg(Context context, Uri uri, int reseourceId, ImageView imageView, int angle) {
        Glide.with(context)
                .load(uri)
                .transform(new GlideRoundTransform(context, angle))
                .placeholder(reseourceId)
                .error(reseourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(imageView);
    }

    /**
     * Uses GlideRoundTransform's single-argument constructor and no crossFade, unlike the helpers
     * above.
     */
    public static void loadImg(Context context, String url, int resEmptyId, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(resEmptyId)
                .error(resEmptyId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideRoundTransform(context))
                .into(imageView);
    }

    /**
     * No placeholder or error drawable is given, so nothing replaces the image while loading or
     * when it fails.
     */
    public static void loadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundTransform(context)).into(imageView);
    }

    /**
     * Only imgUrl and imageView reach the call. Rounding and placeholders come from whatever
     * configuration ImageLoader was set up with.
     */
    public static void imageLoaderRoundImg(Context context, String imgUrl, int reseourceId, ImageView imageView, int angle) {
        ImageLoader.getInstance().displayImage(imgUrl,imageView);
    }

    /**
     * Universal Image Loader must be initialised with a configuration before
     * getInstance().displayImage is called, or the library throws.
     */
    public static void loadImg(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url,imageView);
    }
}
