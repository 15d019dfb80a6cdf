/* Stand-in for com.xiao.nicevideoplayer (NiceVideoPlayer, not served by any registry): the
 * process-wide holder of the player that is playing. Members are the ones PlayVideoAct calls.
 * A player becomes current only through its start(), which the app never calls, so there is never
 * a current player here: releaseNiceVideoPlayer() has nothing to release, and onBackPressd() (sic)
 * returns false (nothing is in full screen to leave), so the activity may close. */
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public void releaseNiceVideoPlayer() {
    }

    public boolean onBackPressd() {
        return false;
    }
}
