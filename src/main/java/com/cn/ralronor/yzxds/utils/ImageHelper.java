package com.cn.ralronor.yzxds.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * 网络图片加载（Glide）
 * <p>
 * Requests go through the application context, so they are not tied to a screen's lifecycle and
 * need nothing from the support library at run time. Must be called on the main thread. No
 * cross-fade is used: several targets are CircleImageView, which cannot draw a
 * TransitionDrawable.
 */
public class ImageHelper {

    /**
     * 加载结果回调
     */
    public interface Callback {
        /** The loaded image; the callback is the one that puts it into the view. */
        void onSuccess(GlideDrawable resource);

        /** The error image is already in the view. */
        void onError();
    }

    /**
     * Loads url into the view, showing placeholderRes while loading and when the load fails.
     */
    public static void load(Context context, String url, ImageView imageView, int placeholderRes) {
        if (context == null || imageView == null) {
            return;
        }
        // With the application context, Glide does not cancel the load when the screen is
        // destroyed. A result may still arrive for a view of a finished activity.
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Loads url and hands the result to callback instead of setting it on the view (without a
     * callback the view gets it). placeholderRes shows while loading and errorRes after a failure.
     *
     * @param cache true: memory and disk cache as usual; false: neither cache is used, so the
     *              image is fetched again (for URLs whose content changes).
     */
    public static void load(Context context, String url, ImageView imageView, final Callback callback,
                            boolean cache, int placeholderRes, int errorRes) {
        if (context == null || imageView == null) {
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(placeholderRes)
                .error(errorRes)
                .dontAnimate();
        if (!cache) {
            // With both caches skipped, every call downloads the image again and nothing from it
            // is kept for later loads.
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // The target is bound to imageView, so a new load into the same view cancels the one still
        // pending there.
        request.into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            protected void setResource(GlideDrawable resource) {
                // With a callback, the view keeps showing the placeholder until the callback sets
                // the image itself.
                if (callback != null) {
                    callback.onSuccess(resource);
                } else {
                    super.setResource(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // super puts the error image into the view first, which is what Callback.onError
                // promises.
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
