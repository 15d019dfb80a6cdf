package com.cn.qt.function.texthtml;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable URLImageParser returns while an image is still downloading: it has no bitmap, so it
 * draws nothing.
 */
public class URLDrawable extends BitmapDrawable {

    public URLDrawable() {
        // The casts pick the (Resources, Bitmap) constructor; a bare null would match more than
        // one constructor.
        super((Resources) null, (Bitmap) null);
    }
}
