/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXLivePushConfig, the
 * settings a TXLivePusher is given. Members are the setters LiveTool calls; since the stand-in
 * pusher sends nothing, no setting has an effect and none is kept. */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    public void enablePureAudioPush(boolean enable) { }

    public void setAutoAdjustBitrate(boolean enable) { }

    public void setVideoBitrate(int kbps) { }

    public void setHardwareAcceleration(int mode) { }

    public void setPauseFlag(int flag) { }

    public void setPauseImg(Bitmap bitmap) { }

    public void setPauseImg(int time, int fps) { }

    public void setTouchFocus(boolean enable) { }

    public void setWatermark(Bitmap bitmap, int x, int y) { }
}
