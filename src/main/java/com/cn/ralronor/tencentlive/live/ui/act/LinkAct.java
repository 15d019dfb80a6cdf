/*
 * Sets up a two-way link session. The shared LiveTool pusher is bound to the local preview view,
 * and three LinkMicPlayItem players are created. The "type" extra then picks which of the two URL
 * pairs in Constants this device pushes and which it plays. onCreate starts pushing its own stream
 * and plays the peer's stream in the first player. onDestroy stops publishing through LiveTool and
 * then stops every player.
 */
package com.cn.ralronor.tencentlive.live.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cn.ralronor.tencentlive.live.R;
import com.cn.ralronor.tencentlive.live.tool.LiveTool;
import com.cn.ralronor.tencentlive.live.utils.Constants;
import com.cn.ralronor.tencentlive.live.widget.LinkMicPlayItem;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Vector;

public class LinkAct extends Activity implements View.OnClickListener {

    private LiveTool tool;
    private Button btnLink;
    /**
     * Filled once by initLinkItem in a fixed order, so index 0 is always the player that
     * addLinkItem uses for the peer.
     */
    private Vector<LinkMicPlayItem> mVecPlayItems = new Vector<>();
    private TXCloudVideoView mTXCloudVideoView;
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;

    /**
     * URL this device publishes to; play holds the peer's URL. Both are set in onCreate before any
     * use.
     */
    private String rtmp;
    private String play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_link);

        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.videoView);
        btnLink = (Button) findViewById(R.id.btnLink);
        btnLink.setOnClickListener(this);

        tool = LiveTool.getInstance();


        initTXLivePusher();
        initLinkItem();



        // Each side pushes its own stream and plays the other one
        int type = getIntent().getIntExtra("type",0);

        // A missing extra defaults to 0, so this side pushes A and plays B; any other value, such
        // as 1, pushes B and plays A.
        if(type == 0){
            rtmp = Constants.PUSH_A;
            play = Constants.PLAY_B;
        }else{
            rtmp = Constants.PUSH_B;
            play = Constants.PLAY_A;
        }

        // The peer stream is played through addLinkItem, which uses the first of the three items
        // and needs play to be set first.
        tool.startPlugFlow(rtmp);
        addLinkItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pusher lives in the singleton LiveTool, so it is stopped there rather than through
        // the local mLivePusher field.
        tool.setStopRtmpPublish();
        for (LinkMicPlayItem item : mVecPlayItems) {
            item.stopPlay();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }



    private void initLinkItem(){
        mVecPlayItems.add(new LinkMicPlayItem(LinkAct.this, 1));
        mVecPlayItems.add(new LinkMicPlayItem(LinkAct.this, 2));
        mVecPlayItems.add(new LinkMicPlayItem(LinkAct.this, 3));
    }


    private void initTXLivePusher(){
        // The pusher and config are read back only after setInitPush has prepared them on this
        // activity's preview view.
        tool.setInitPush(LinkAct.this, mTXCloudVideoView);
        mLivePusher = tool.getmLivePusher();
        mLivePushConfig = tool.getmLivePushConfig();
        tool.setTouchFocus(false);
    }
    private void addLinkItem(){
        // This works only because initLinkItem ran earlier in onCreate; an empty vector would make
        // get(0) throw.
        LinkMicPlayItem linkMicPlayItem = mVecPlayItems.get(0);
        if (linkMicPlayItem != null) {
            linkMicPlayItem.startPlay(play);
        }
    }

}
