package com.cn.ralronor.tencentlive.live.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cn.ralronor.tencentlive.live.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;

/**
 * 连麦播放位：一个TXLivePlayer，播放连麦方（编号1~3）的直播流，并把播放事件转给界面。
 * <p>
 * Slots 1 and 2 show in the screen's play_layout1 / play_layout2 when its layout has them (the
 * service live room); elsewhere the stream plays without a picture (sound only).
 */
public class LinkMicPlayItem implements ITXLivePlayListener {

    /** 连麦位编号，1~3 */
    private final int index;
    private final TXLivePlayer livePlayer;
    private ItemListener itemListener;
    /**
     * True only after startPlay returned 0. The paused flag only matters while this is true.
     */
    private boolean playing = false;
    private boolean paused = false;

    public interface ItemListener {
        /**
         * Every TXLivePlayer event for this slot, e.g. 2004 play begin, 2007 loading,
         * 2103 reconnecting, 2006 play end, -2301 disconnected.
         */
        void onPlayListener(int event, Bundle param);
    }

    public LinkMicPlayItem(Activity activity, int index) {
        this.index = index;
        // The player gets the application context; only the video view, which goes into the
        // layout, gets the activity.
        livePlayer = new TXLivePlayer(activity.getApplicationContext());
        livePlayer.setPlayListener(this);
        // Index 1 looks up play_layout1 and any other index looks up play_layout2, but only index
        // 2 uses it, because the next check rejects 3.
        View slot = activity.findViewById(index == 1 ? R.id.play_layout1 : R.id.play_layout2);
        // A missing slot (null) or one that is not a ViewGroup leaves the player with no view, so
        // it plays sound only.
        if (index <= 2 && slot instanceof ViewGroup) {
            // Added at child index 0, so it is drawn beneath the slot's other children.
            TXCloudVideoView view = new TXCloudVideoView(activity);
            ((ViewGroup) slot).addView(view, 0);
            livePlayer.setPlayerView(view);
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Plays url in this slot, replacing whatever it was playing.
     */
    public void startPlay(String url) {
        // Stopping first means the player is never started twice over.
        if (playing) {
            livePlayer.stopPlay(true);
        }
        paused = false;
        // A non-zero result leaves playing false, so stopPlay, pausePlay and resumePlay then do
        // nothing.
        playing = livePlayer.startPlay(url, getPlayType(url)) == 0;
    }

    public void stopPlay() {
        if (playing) {
            livePlayer.stopPlay(true);
        }
        playing = false;
        paused = false;
    }

    /** 进入后台或来电时暂停，只对正在播放的位置生效 */
    public void pausePlay() {
        if (playing && !paused) {
            livePlayer.pause();
            paused = true;
        }
    }

    public void resumePlay() {
        if (playing && paused) {
            livePlayer.resume();
            paused = false;
        }
    }

    /**
     * rtmp:// is an RTMP live stream; an http(s) .flv address an FLV live stream; .m3u8 is HLS
     * and .mp4 a file. Anything else is tried as RTMP.
     */
    private static int getPlayType(String url) {
        // A null url is treated as empty and ends up as RTMP. Case and surrounding spaces do not
        // matter.
        String lower = url == null ? "" : url.trim().toLowerCase();
        if (lower.startsWith("rtmp://")) {
            return TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        }
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            // The query is dropped before the suffix check, so "a.flv?t=1" is checked as "a.flv"
            // and plays as FLV.
            String path = lower.split("\\?")[0];
            if (path.endsWith(".flv")) {
                return TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            }
            if (path.endsWith(".m3u8")) {
                return TXLivePlayer.PLAY_TYPE_VOD_HLS;
            }
            if (path.endsWith(".mp4")) {
                return TXLivePlayer.PLAY_TYPE_VOD_MP4;
            }
        }
        return TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Events that arrive before setItemListener are dropped.
        if (itemListener != null) {
            itemListener.onPlayListener(event, param);
        }
    }

    /**
     * Network statistics are not passed on; the listener hears play events only.
     */
    @Override
    public void onNetStatus(Bundle status) {
    }
}
