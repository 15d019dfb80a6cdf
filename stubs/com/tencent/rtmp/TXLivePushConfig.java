/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXLivePushConfig, the
 * settings a TXLivePusher is given. Here a plain holder of the values LiveTool sets. */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    private boolean pureAudioPush;
    private boolean autoAdjustBitrate = true;
    private int videoBitrate;
    private int hardwareAcceleration;
    private int pauseFlag = 1;
    private Bitmap pauseImg;
    private int pauseImgTime = 300;
    private int pauseImgFps = 5;
    private boolean touchFocus = true;
    private Bitmap watermark;
    private int watermarkX;
    private int watermarkY;

    public void enablePureAudioPush(boolean enable) { pureAudioPush = enable; }
    public boolean isPureAudioPush() { return pureAudioPush; }

    public void setAutoAdjustBitrate(boolean enable) { autoAdjustBitrate = enable; }
    public boolean isAutoAdjustBitrate() { return autoAdjustBitrate; }

    public void setVideoBitrate(int kbps) { videoBitrate = kbps; }
    public int getVideoBitrate() { return videoBitrate; }

    public void setHardwareAcceleration(int mode) { hardwareAcceleration = mode; }
    public int getHardwareAcceleration() { return hardwareAcceleration; }

    public void setPauseFlag(int flag) { pauseFlag = flag; }
    public int getPauseFlag() { return pauseFlag; }

    public void setPauseImg(Bitmap bitmap) { pauseImg = bitmap; }
    public Bitmap getPauseImg() { return pauseImg; }

    public void setPauseImg(int time, int fps) {
        pauseImgTime = time;
        pauseImgFps = fps;
    }
    public int getPauseImgTime() { return pauseImgTime; }
    public int getPauseImgFps() { return pauseImgFps; }

    public void setTouchFocus(boolean enable) { touchFocus = enable; }
    public boolean isTouchFocus() { return touchFocus; }

    public void setWatermark(Bitmap bitmap, int x, int y) {
        watermark = bitmap;
        watermarkX = x;
        watermarkY = y;
    }
    public Bitmap getWatermark() { return watermark; }
    public int getWatermarkX() { return watermarkX; }
    public int getWatermarkY() { return watermarkY; }
}
