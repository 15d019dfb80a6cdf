/*
 * Plays one video full screen. The address and title come in the bundle under "data" and "title",
 * as CompanyCultureAct sends them. initParms stores both, and initView then configures the player
 * and calls startPlay, which binds the address and a controller that shows the title. Back
 * presses, finish calls and outside touches are first passed to NiceVideoPlayerManager's back
 * handling. The activity closes only when the manager does not consume them. The player is
 * released in onStop.
 */
package com.cn.ralronor.yzxds.ui.common.two;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * 视频播放界面
 */
public class PlayVideoAct extends QTBaseActivity  {

    private NiceVideoPlayer player;
    String title;
    private String url;

    @Override
    protected void Init() {
        haveBar = false;
    }

    @Override
    public int bindLayout() {
        return R.layout.a_play_video;
    }

    @Override
    public void initParms(Bundle parms) {
        // With no bundle, url and title stay null, and startPlay passes a null path to setUp.
        if(parms != null){
            url = parms.getString("data");
            title = parms.getString("title");
        }
    }

    @Override
    public void initView() {

        player = (NiceVideoPlayer) aq.id(R.id.player).getView();
        player.setPlayerType(222); // IjkPlayer or MediaPlayer
        aq.id(R.id.ibBack).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden finish below, so the back button behaves the
                // same as the system back key.
                finish();
            }
        });
        startPlay(url);
    }

    private void startPlay(String path) {
        player.setUp(path, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        player.setController(controller);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop means playback ends whenever the screen leaves the foreground.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // finish is guarded too, so any close request is first offered to the manager. If the
        // manager consumes it, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once the manager has consumed an outside touch, the touch is dropped here rather than
        // dispatched.
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE && NiceVideoPlayerManager.instance().onBackPressd())
            return false;
        return super.dispatchTouchEvent(ev);
    }
}
