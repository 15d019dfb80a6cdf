/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXLivePlayer, which decodes
 * a live stream into a TXCloudVideoView. Here nothing is fetched or drawn: the player keeps its
 * state (view, url, type, playing, paused, mute, render mode) and reports through the listener
 * the code set, on the main thread: PLAY_EVT_CONNECT_SUCC (2001) then PLAY_EVT_PLAY_BEGIN (2004)
 * after startPlay with a non-empty url, PLAY_ERR_NET_DISCONNECT (-2301) for an empty one. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private String url;
    private int playType;
    private boolean playing;
    private boolean paused;
    private boolean mute;
    private int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int renderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
    private int playSession;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when play starts, -1 for an empty url. */
    public int startPlay(String playUrl, int type) {
        url = playUrl;
        playType = type;
        paused = false;
        final int session = ++playSession;
        if (playUrl == null || playUrl.trim().length() == 0) {
            playing = false;
            post(session, TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "invalid play url");
            return -1;
        }
        playing = true;
        post(session, TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "connected");
        post(session, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        paused = false;
        playSession++;
        return 0;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    public void setMute(boolean mute) { this.mute = mute; }
    public void setRenderMode(int mode) { renderMode = mode; }
    public void setRenderRotation(int rotation) { renderRotation = rotation; }

    // Stand-in only: read-back of the state kept above.
    public String getUrl() { return url; }
    public int getPlayType() { return playType; }
    public boolean isPaused() { return paused; }
    public boolean isMute() { return mute; }
    public TXCloudVideoView getPlayerView() { return playerView; }

    private void post(final int session, final int event, final String description) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener l = listener;
                if (l == null || session != playSession) {
                    return;
                }
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
                param.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
                l.onPlayEvent(event, param);
            }
        });
    }
}
