/* Stand-in for the Tencent LiteAV SDK (not served by any registry): TXLivePlayer, which decodes
 * a live stream into a TXCloudVideoView. Here nothing is fetched or drawn: the player reports
 * through the listener the code set, on the main thread: PLAY_EVT_CONNECT_SUCC (2001) then
 * PLAY_EVT_PLAY_BEGIN (2004) after startPlay with a non-empty url, PLAY_ERR_NET_DISCONNECT (-2301)
 * for an empty one. Members are the ones the app calls (PlayAct, LinkMicPlayItem). */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ITXLivePlayListener listener;
    private int playSession;

    public TXLivePlayer(Context context) {
    }

    /** The view to draw into; nothing is drawn here. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when play starts, -1 for an empty url. */
    public int startPlay(String playUrl, int type) {
        // The type argument is ignored here, while the real player chooses the stream protocol
        // from it; every url is handled the same way.
        final int session = ++playSession;
        if (playUrl == null || playUrl.trim().length() == 0) {
            post(session, TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "invalid play url");
            return -1;
        }
        post(session, TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "connected");
        post(session, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    /** Ends the play: events of it still queued are not delivered. */
    public int stopPlay(boolean clearLastFrame) {
        playSession++;
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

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
