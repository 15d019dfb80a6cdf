/*
 * Fragment that prepares live pushing. It finds the preview view and the play and stop buttons,
 * gets the LiveTool singleton, and binds the shared pusher to the preview. It turns touch focus
 * off and applies a beauty filter. Both buttons are routed to this fragment's onClick.
 */
package com.cn.ralronor.tencentlive.live.ui.fgm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.ralronor.tencentlive.live.R;
import com.cn.ralronor.tencentlive.live.tool.LiveTool;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PlugFlowFgm extends Fragment implements View.OnClickListener {

    private LiveTool tool;
    private TXCloudVideoView mTXCloudVideoView;
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;

    private String url = "rtmp://13397.livepush.myqcloud.com/live/13397_1?bizid=13397&txSecret=YOUR_TX_SECRET&txTime=5A0EB5D9";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.f_plugflow, null);
        // initView must run first, because initTXLivePusher passes mTXCloudVideoView to the tool
        // and would get null otherwise.
        initView(view);
        tool = LiveTool.getInstance();
        initTXLivePusher();
        return view;
    }

    private void initView(View v) {
        mTXCloudVideoView = (TXCloudVideoView) v.findViewById(R.id.videoView);
        v.findViewById(R.id.btnPlay).setOnClickListener(this);
        v.findViewById(R.id.btnStop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    private void initTXLivePusher() {
        // getActivity() is non-null here, because onCreateView runs only while the fragment is
        // attached.
        tool.setInitPush(getActivity(), mTXCloudVideoView);
        mLivePusher = tool.getmLivePusher();
        mLivePushConfig = tool.getmLivePushConfig();
        tool.setTouchFocus(false);
        // Applied after setInitPush, so the filter acts on the pusher that was just prepared.
        tool.setBeautyFilter(0, 5, 5, 5);
    }
}
