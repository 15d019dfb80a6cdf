/* Stand-in for com.xiao.nicevideoplayer (NiceVideoPlayer, not served by any registry): the video
 * player view. Members are the ones PlayVideoAct calls (setPlayerType, setUp, setController) plus
 * the constructors its layout uses. A plain FrameLayout that decodes nothing: it shows the
 * controller view it is given. The app never calls start(), so no player becomes the manager's
 * current one and nothing goes full screen. */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    private TxVideoPlayerController controller;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Chooses the decoding engine; this stand-in decodes nothing, so the choice has no effect. */
    public void setPlayerType(int playerType) {
    }

    /** Sets the source; nothing is fetched or decoded here. */
    public void setUp(String url, Map<String, String> headers) {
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
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
