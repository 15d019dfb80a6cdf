/*
 * Plays one fixed RTMP live stream in the layout's video view. The player is created and started
 * in onCreate and stopped in onDestroy.
 */
package com.cn.ralronor.tencentlive.live.ui.act;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cn.ralronor.tencentlive.live.R;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PlayAct extends FragmentActivity {

    private TXCloudVideoView videoView;
    private TXLivePlayer mLivePlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_play);
        videoView = (TXCloudVideoView) findViewById(R.id.videoView);
        initPlay();
    }

    private void initPlay() {
        // The view is attached before startPlay so that decoded frames have somewhere to render.
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(videoView);
        String playUrl = "rtmp://13397.liveplay.myqcloud.com/live/13397_1";
        // The play type must match the URL scheme; here both are RTMP.
        mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLivePlayer.stopPlay(true);
    }
}
