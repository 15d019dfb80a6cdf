package com.cn.qt.function.texthtml;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxCallback;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.aq.util.AQUtility;
import com.cn.qt.common.util.tool.Logger;

import java.io.File;

public class URLImageParser implements Html.ImageGetter {
    private Context context;
    private TextView mTextView;
    private Handler handler;
    private Logger log;
    
    public URLImageParser(Context context, TextView mTextView, Handler handler) {
        this.context = context;
        this.mTextView = mTextView;
        this.handler = handler;
    }
    
    @Override
    public Drawable getDrawable(String source) {
        // Cache file name is a hash of the URL with the query dropped and its last path segment; a
        // source of "/" alone splits to an empty array and tmp[tmp.length - 1] throws.
        String[] tmp = source.split("\\?");
        tmp = tmp[0].split("/");
        URLDrawable urlDrawable = new URLDrawable();
        
        File cacheDir = new File(AQUtility.getCacheDir(context), "/img");
        if (!cacheDir.exists() && !cacheDir.isDirectory()) {
            cacheDir.mkdir();
        }
        File tar = new File(cacheDir,
                Integer.toHexString(source.split("\\?")[0].hashCode()) + "_" + tmp[tmp.length - 1]);
        Drawable drawable = null;
        if (tar.exists()) {
            drawable = Drawable.createFromPath(tar.toString());
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            int width = (mDisplayMetrics.widthPixels) - 100;
            // scale to the screen width minus a margin, keeping the aspect ratio
            if (drawable != null) {
                // Height keeps the aspect ratio, e.g. a 400x300 image on a 1080 px screen gets
                // width 980 and height 300*980/400 = 735.
                drawable.setBounds(0, 0, width, drawable.getIntrinsicHeight()*width / drawable.getIntrinsicWidth());
            }
        } else {
            AQuery aq = new AQuery(context);
            aq.download(source, tar, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File object, AjaxStatus status) {
                    // Re-renders only after a successful download, so the text asks for this image
                    // again and now hits the cache; a failed one does not re-render itself.
                    if (object != null) {
                        handler.sendEmptyMessage(100000);
                    }
                }
            });
            // Placeholder drawable returned while the download runs; it is not updated in place.
            return urlDrawable;
        }
        
        return drawable;
    }
}
