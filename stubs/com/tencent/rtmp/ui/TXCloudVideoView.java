/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXCloudVideoView, the view
 * the SDK renders camera preview and played streams into. Here it is a plain FrameLayout; nothing
 * is drawn into it, so its lifecycle calls have nothing to do. Members are the ones the app calls
 * plus the constructors its layouts use. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
