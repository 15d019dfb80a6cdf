/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXLivePusher, which drives
 * the camera and pushes an RTMP stream. Here no camera is opened and nothing is sent: the pusher
 * keeps its state (config, preview view, previewing, pushing, paused, url, quality, beauty,
 * camera side, flash) and reports the push through the listener the code set, on the main thread:
 * PUSH_EVT_PUSH_BEGIN (1002) after a startPusher with an rtmp:// url, PUSH_ERR_NET_DISCONNECT
 * (-1307) for any other url. Members are the ones the app calls (LiveTool and the live screens). */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ITXLivePushListener listener;
    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private boolean previewing;
    private boolean pushing;
    private boolean paused;
    private boolean screenCapture;
    private String url;
    private int videoQuality = 1;
    private boolean adjustBitrate;
    private boolean adjustResolution;
    private int beautyStyle, beautyLevel, whiteningLevel, ruddyLevel;
    private boolean frontCamera = true;
    private boolean flashOn;
    private int pushSession;

    public TXLivePusher(Context context) {
        this.context = context;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        previewing = view != null;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewing = false;
        flashOn = false;
    }

    public void stopScreenCapture() {
        screenCapture = false;
    }

    /** Returns 0 when the push starts, -1 when the url is not an rtmp:// address. */
    public int startPusher(String pushUrl) {
        url = pushUrl;
        paused = false;
        final int session = ++pushSession;
        if (pushUrl == null || !pushUrl.trim().toLowerCase().startsWith("rtmp://")) {
            pushing = false;
            post(session, TXLiveConstants.PUSH_ERR_NET_DISCONNECT, "invalid push url");
            return -1;
        }
        pushing = true;
        post(session, TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "push begin");
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        pushSession++;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        this.videoQuality = quality;
        this.adjustBitrate = adjustBitrate;
        this.adjustResolution = adjustResolution;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        this.beautyStyle = style;
        this.beautyLevel = beautyLevel;
        this.whiteningLevel = whiteningLevel;
        this.ruddyLevel = ruddyLevel;
        return true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        flashOn = false;
    }

    /** The front camera has no flash: returns false there, as the app's toast expects. */
    public boolean turnOnFlashLight(boolean enable) {
        if (frontCamera) {
            return false;
        }
        flashOn = enable;
        return true;
    }

    // Stand-in only: read-back of the state kept above.
    public boolean isPreviewing() { return previewing; }
    public boolean isPaused() { return paused; }
    public boolean isScreenCapture() { return screenCapture; }
    public String getUrl() { return url; }
    public TXCloudVideoView getPreviewView() { return previewView; }
    public int getVideoQuality() { return videoQuality; }
    public boolean isFrontCamera() { return frontCamera; }
    public boolean isFlashOn() { return flashOn; }
    public int[] getBeautyFilter() { return new int[]{beautyStyle, beautyLevel, whiteningLevel, ruddyLevel}; }

    /** Delivers an event on the main thread to the listener set at that time, unless the push it
     *  belongs to was stopped or restarted meanwhile. */
    private void post(final int session, final int event, final String description) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePushListener l = listener;
                if (l == null || session != pushSession) {
                    return;
                }
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
                param.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
                l.onPushEvent(event, param);
            }
        });
    }
}
