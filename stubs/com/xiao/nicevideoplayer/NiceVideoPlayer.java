/* Stand-in for com.xiao.nicevideoplayer (NiceVideoPlayer, not served by any registry): the video
 * player view, written from PlayVideoAct's calls. A plain FrameLayout that decodes nothing: it
 * keeps its state (player type, url, headers, controller, play state, full screen) and shows the
 * controller view it is given. start() makes it the manager's current player. */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private int playerType = TYPE_IJK;
    private String url;
    private Map<String, String> headers;
    private TxVideoPlayerController controller;
    private int state = STATE_IDLE;
    private int mode = MODE_NORMAL;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        this.state = STATE_IDLE;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            controller.setNiceVideoPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public TxVideoPlayerController getController() {
        return controller;
    }

    public void start() {
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        if (url != null) {
            state = STATE_PLAYING;
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) state = STATE_PAUSED;
    }

    public void restart() {
        if (state == STATE_PAUSED) state = STATE_PLAYING;
    }

    public boolean isIdle() { return state == STATE_IDLE; }
    public boolean isPlaying() { return state == STATE_PLAYING; }
    public boolean isPaused() { return state == STATE_PAUSED; }
    public int getState() { return state; }

    public boolean isFullScreen() {
        return mode == MODE_FULL_SCREEN;
    }

    public void enterFullScreen() {
        mode = MODE_FULL_SCREEN;
    }

    /** Leaves full screen; false when it was not in full screen. */
    public boolean exitFullScreen() {
        if (mode != MODE_FULL_SCREEN) return false;
        mode = MODE_NORMAL;
        return true;
    }

    public void release() {
        state = STATE_IDLE;
        mode = MODE_NORMAL;
        NiceVideoPlayerManager.instance().clearIf(this);
    }
}
