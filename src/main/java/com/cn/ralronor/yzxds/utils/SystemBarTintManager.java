package com.cn.ralronor.yzxds.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色（API 20 及以上）
 * <p>
 * With a translucent status bar (FLAG_TRANSLUCENT_STATUS, which QTBaseActivity sets before
 * creating this) the status bar shows the decor view's top. This puts a view of the status bar's
 * height at the top of the decor view and colours it, so the bar shows that colour. Below API 20
 * (window insets), or when the status bar is not translucent, every call does nothing.
 */
public class SystemBarTintManager {

    private boolean statusBarAvailable;
    private View statusBarTintView;

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public SystemBarTintManager(Activity activity) {
        // Below API 20, statusBarAvailable stays false and the tint view is never made, so the
        // setters below do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return;
        }
        Window win = activity.getWindow();
        int flags = win.getAttributes().flags;
        // The flag is read only once here; setting FLAG_TRANSLUCENT_STATUS after construction does
        // not enable this instance.
        statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (!statusBarAvailable) {
            return;
        }
        ViewGroup decorView = (ViewGroup) win.getDecorView();
        statusBarTintView = new View(activity);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // The strip is as high as the status bar that the window gets: none where it has none.
        statusBarTintView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The listener runs on every insets dispatch, e.g. after rotation. Returning the
                // insets unconsumed leaves them for other views.
                params.height = insets.getSystemWindowInsetTop();
                v.setLayoutParams(params);
                return insets;
            }
        });
        statusBarTintView.setVisibility(View.GONE);
        // As the decor view's last child it is drawn above the content, and its FrameLayout
        // gravity pins it to the top.
        decorView.addView(statusBarTintView);
    }

    /**
     * Shows or hides the tint view (hidden until enabled).
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarAvailable) {
            // GONE takes no space, so hiding the strip leaves the content as it would be without
            // it.
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Colours the status bar area with a colour or drawable resource.
     */
    public void setStatusBarTintResource(int res) {
        if (statusBarAvailable) {
            statusBarTintView.setBackgroundResource(res);
        }
    }
}
