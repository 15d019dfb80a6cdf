/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXLivePusher, which drives
 * the camera and pushes an RTMP stream. Here no camera is opened and nothing is sent: the pusher
 * reports the push through the listener the code set, on the main thread: PUSH_EVT_PUSH_BEGIN
 * (1002) after a startPusher with an rtmp:// url, PUSH_ERR_NET_DISCONNECT (-1307) for any other
 * url; and it keeps the camera side, since the flash answer depends on it. Members are the ones
 * the app calls (LiveTool and the live screens); the ones with no effect the app can see here
 * (config, preview, pause, quality, beauty) keep nothing. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ITXLivePushListener listener;
    private boolean frontCamera = true;
    private int pushSession;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public void stopScreenCapture() {
    }

    /** Returns 0 when the push starts, -1 when the url is not an rtmp:// address. */
    public int startPusher(String pushUrl) {
        final int session = ++pushSession;
        if (pushUrl == null || !pushUrl.trim().toLowerCase().startsWith("rtmp://")) {
            post(session, TXLiveConstants.PUSH_ERR_NET_DISCONNECT, "invalid push url");
            return -1;
        }
        post(session, TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "push begin");
        return 0;
    }

    /** Ends the push: events of it still queued are not delivered. */
    public void stopPusher() {
        pushSession++;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** The front camera has no flash: returns false there, as the app's toast expects. */
    public boolean turnOnFlashLight(boolean enable) {
        return !frontCamera;
    }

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
