package com.cn.ralronor.yzxds.utils.bigimg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import java.util.ArrayList;

/**
 * 图片查看器: shows one image of the list full screen with an "n/total" counter. A tap steps to
 * the next image; on the last one it closes, or wraps to the first when loop is set. Back closes.
 */
public class BigImageAct extends Activity {

    private static final String KEY_POSITION = "position";
    private static final String KEY_URLS = "urls";
    private static final String KEY_LOOP = "loop";

    private ArrayList<String> urls;
    private int position;
    private boolean loop;
    private ImageView imageView;
    private TextView tvCount;

    /**
     * @param position    index of the first image shown, clamped to the list
     * @param urls        image addresses
     * @param requestCode when above 0 and context is an Activity, started for a result
     * @param loop        a tap on the last image returns to the first instead of closing
     */
    public static void ShowBigImage(Context context, int position, ArrayList<String> urls,
                                    int requestCode, boolean loop) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, BigImageAct.class);
        intent.putExtra(KEY_POSITION, position);
        intent.putStringArrayListExtra(KEY_URLS, urls);
        intent.putExtra(KEY_LOOP, loop);
        // A result can only come back to an Activity. A requestCode of 0 or less, or a
        // non-Activity context, falls through to a plain start with no result.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a non-Activity context, such as an Application or Service,
            // requires FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(KEY_URLS);
        // Guards against a start without the extra. Every later urls.get and urls.size() - 1
        // relies on the list being non-empty.
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        loop = getIntent().getBooleanExtra(KEY_LOOP, false);
        // Clamped into 0..size-1. With 3 urls, a position of 7 shows the last image (3/3) and -2
        // shows the first (1/3).
        position = Math.max(0, Math.min(getIntent().getIntExtra(KEY_POSITION, 0), urls.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvCount = new TextView(this);
        tvCount.setTextColor(Color.WHITE);
        tvCount.setTextSize(16);
        // 16dp in pixels: at density 3.0 this is 48px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tvCount.setPadding(pad, pad, pad, pad);
        root.addView(tvCount, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The listener is on the full-screen root, so a tap anywhere advances.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        setContentView(root);
        showImage();
    }

    private void next() {
        if (position < urls.size() - 1) {
            position++;
        } else if (loop) {
            position = 0;
        } else {
            finish();
            return;
        }
        showImage();
    }

    private void showImage() {
        // The counter is 1-based: position 0 of 5 reads "1/5".
        tvCount.setText((position + 1) + "/" + urls.size());
        ImageHelper.load(this, urls.get(position), imageView, R.drawable.a39);
    }
}
