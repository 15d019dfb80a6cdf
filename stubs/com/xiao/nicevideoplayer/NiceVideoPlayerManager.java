/* Stand-in for com.xiao.nicevideoplayer (NiceVideoPlayer, not served by any registry): the
 * process-wide holder of the player that is playing, written from PlayVideoAct's calls.
 * onBackPressd() (sic) leaves full screen and returns true, or returns false when there is
 * nothing to leave, so the activity may close. */
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer current;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return current;
    }

    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != null && current != player) {
            NiceVideoPlayer old = current;
            current = null;
            old.release();
        }
        current = player;
    }

    public void suspendNiceVideoPlayer() {
        if (current != null && current.isPlaying()) current.pause();
    }

    public void resumeNiceVideoPlayer() {
        if (current != null && current.isPaused()) current.restart();
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            NiceVideoPlayer p = current;
            current = null;
            p.release();
        }
    }

    public boolean onBackPressd() {
        return current != null && current.exitFullScreen();
    }

    void clearIf(NiceVideoPlayer player) {
        if (current == player) current = null;
    }
}
