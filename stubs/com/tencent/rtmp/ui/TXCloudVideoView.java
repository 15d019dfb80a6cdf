/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXCloudVideoView, the view
 * the SDK renders camera preview and played streams into. Here it is a plain FrameLayout that
 * only remembers whether it is resumed; nothing is drawn into it. Written from the app's calls. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private boolean resumed = true;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
    }

    /** Stand-in only: whether onResume was the last lifecycle call. */
    public boolean isResumed() {
        return resumed;
    }
}
