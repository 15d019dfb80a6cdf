/*
 * Wraps one shared Tencent live pusher that streams camera video, or audio only, to an RTMP
 * address, and pauses or resumes it around phone calls. setInitPush must run first: it builds the
 * pusher and its config, binds the preview view, hooks push events and registers a call-state
 * listener. Most other methods use those fields with no null check. Push events go to whichever
 * Listener is set at the time. The call-state listener also pauses or resumes the linked-mic items
 * given to setItems.
 */
package com.cn.ralronor.tencentlive.live.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cn.ralronor.tencentlive.live.widget.LinkMicPlayItem;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveTool {
    /**
     * Created lazily by getInstance; the field is public, so code can also read it directly.
     */
    public static LiveTool instance;
    public TXCloudVideoView mTXCloudVideoView;
    public TXLivePusher mLivePusher;
    public TXLivePushConfig mLivePushConfig;
    private Listener listener;
    /**
     * Stored as passed, not copied, so later changes the caller makes to this list are seen by the
     * call-state listener.
     */
    public List<LinkMicPlayItem> items;
    private LiveTool(){
        
    }
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LiveTool getInstance(){
        if(instance==null){
            instance = new LiveTool();
        }
        return instance;
    }
    
    /**
     * @param context
     * @param videoView 中央view
     */
    public void setInitPush(Context context,TXCloudVideoView videoView){
        // Each call builds a fresh pusher and config and registers another call-state listener for
        // the new pusher; nothing here stops or unregisters earlier ones.
        this.mTXCloudVideoView = videoView;
        mLivePusher = new TXLivePusher(context);
        mLivePushConfig = new TXLivePushConfig();
        mLivePusher.setConfig(mLivePushConfig);
        // Both steps read mLivePusher, so they must follow its assignment above.
        setListener();
        setPhoneState(context);
    }
    
    public TXLivePusher getmLivePusher(){
        return mLivePusher;
    }
    
    public TXLivePushConfig getmLivePushConfig(){
        return mLivePushConfig;
    }
    
    public void setItems(List<LinkMicPlayItem> items){
        this.items = items;
    }
    
    /**
     * 推流开始
     * @param rtmp
     */
    public void startPlugFlow(String rtmp){
        // Preview goes into the view given to setInitPush, so that must have run first.
        mLivePusher.startCameraPreview(mTXCloudVideoView);
        mLivePusher.setVideoQuality(4, false ,false);
        mLivePusher.startPusher(rtmp);
    }
    
    /**
     * 推流开始
     * @param rtmp
     */
    public void startVoicePlugFlow(String rtmp){
        // Nothing in this class turns pure-audio mode off again, so the shared config keeps it for
        // later pushes; it is reapplied here before starting.
        mLivePushConfig.enablePureAudioPush(true);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startPusher(rtmp);
    }
    
    /**
     * 设置视频质量
     * @param mCurrentVideoResolution
     * @param mode 1:流畅，2：标准，3:HD画质，4:超清
     */
    public boolean setVideoQuality(int mCurrentVideoResolution,int mode){
        // Returns true only for mode 4 when a pusher exists and the SDK level is 18 or higher.
        // Example: mode 4 on SDK 21 sets quality 3 and returns true; mode 5 matches no case and
        // returns false. mCurrentVideoResolution is not read.
        boolean mHWVideoEncode = false;
        switch (mode) {
        case 1://流畅
            if(mLivePusher!=null){
                mLivePusher.setVideoQuality(1, true, true);
            }
            break;
        case 2://标准
            if(mLivePusher!=null){
                // Same quality level as mode 1 but with the last flag false, then a fixed bitrate
                // of 700 with auto-adjust off, passed to the pusher through setConfig.
                mLivePusher.setVideoQuality(1, true, false);
                mLivePushConfig.setAutoAdjustBitrate(false);
                mLivePushConfig.setVideoBitrate(700);
                mLivePusher.setConfig(mLivePushConfig);
            }
            break;
        case 3://Hd画质
            if(mLivePusher!=null){
                mLivePusher.setVideoQuality(2, false ,false);
            }
            break;
        case 4://超清
            if(mLivePusher!=null){
                mLivePusher.setVideoQuality(3, false ,false);
                if (Build.VERSION.SDK_INT >= 18) {
                    mHWVideoEncode = true;
                }
            }
            break;
        }
        return mHWVideoEncode;
    }
    
    /**
     * 停止推流 
     */
    public void stopPublishRtmp(){
        // Unlike setStopRtmpPublish, this also stops screen capture, drops the listener before
        // stopping rather than after, and clears the pause image.
        mLivePusher.stopCameraPreview(true);
        mLivePusher.stopScreenCapture();
        mLivePusher.setPushListener(null);
        mLivePusher.stopPusher();
        if(mLivePushConfig!=null){
            mLivePushConfig.setPauseImg(null);
        }
    }
    
    /**
     * 设置美颜效果
     * @param style 美颜类型，取值为1或者0，1：天然美颜，0：光滑柔美
     * @param beautyLevel 美颜等级（0 - 9）
     * @param whiteningLevel 美白等级（ 0 - 9）
     * @param ruddyLevel 红润等级（0 - 9）
     */
    public void setBeautyFilter(int style,int beautyLevel,int whiteningLevel,int ruddyLevel){
        mLivePusher.setBeautyFilter(style, beautyLevel, whiteningLevel, ruddyLevel);
    }
    
    /**
     * 切换摄像头 
     *
     */
    public void switchCamera(){
        mLivePusher.switchCamera();
    }
    
    /**
     * 开启或关闭闪光灯
     * @param on 是否打开闪光灯
     */
    public void turnLight(boolean on){
        // turnOnFlashLight returns false when the light cannot be switched; that case is passed to
        // showToast.
        if (!mLivePusher.turnOnFlashLight(on)) {
            showToast("不支持前置闪光灯");
        }
    }
    
    /**
     * 设置是否开启摄像头聚焦功能
     * @param enabled
     */
    public void setTouchFocus(boolean enabled){
        // Changes only the config object; the pusher gets it at the next setConfig call, such as
        // the one in setPause.
        mLivePushConfig.setTouchFocus(enabled);
    }
    
    /**
     * 设置水印
     * @param resourceId 资源图片id
     * @param x 基于原始图片的左上外边距
     * @param y 基于原始图片的左上外边距
     */
    public void setWatermark(Context context,int resourceId,int x,int y){
        mLivePushConfig.setWatermark(BitmapFactory.decodeResource(context.getResources(), resourceId), x, y);
    }
    
    /**
     * 设置是否开启硬件加速
     * @param hwAcceleration 是否开启硬件加速
     * @param mHWVideoEncode 未使用
     */
    public void setEncodeSupport(boolean hwAcceleration,boolean mHWVideoEncode){
        // The message depends only on the SDK level, not on the flag requested; the setting below
        // is applied either way, as 1 for true and 0 for false.
        if(Build.VERSION.SDK_INT > 18){
            showToast("当前手机型号不适合开启硬件编码");
        }
        mLivePushConfig.setHardwareAcceleration(hwAcceleration?1:0);
    }
    
    /**
     * 暂停推流时的本地推流画面
     * @param context
     * @param resourceId 资源图片id
     */
    
    public void setPauseImg(Context context ,int resourceId){
        mLivePushConfig.setPauseImg(300, 5);
        // The decoded bitmap becomes the config's pause picture; stopPublishRtmp resets it to
        // null.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        mLivePushConfig.setPauseImg(bitmap);
    }

    /**
     * Maps true to 3 and false to 1 on the config only; setPause passes the config to the pusher.
     */
    public void setPauseFlag(boolean need){
        if(need){
            mLivePushConfig.setPauseFlag(3);
        }else{
            mLivePushConfig.setPauseFlag(1);
        }
    }
    
    /**
     * 设置暂停
     */
    public void setPause(){
        // The preview view is paused before the pusher.
        mTXCloudVideoView.onPause();
        mLivePusher.pausePusher();
        // Reapplies the config after pausing, so pause image and pause flag changes made since the
        // last setConfig reach the pusher.
        mLivePusher.setConfig(mLivePushConfig);
    }
    
    /**
     * 设置继续推流
     */
    public void setResume(){
        mTXCloudVideoView.onResume();
        mLivePusher.resumePusher();
    }
    
    /**
     * 设置停止推流
     */
    public void setStopRtmpPublish(){
        mLivePusher.stopCameraPreview(true);
        mLivePusher.stopPusher();
        mLivePusher.setPushListener(null);
    }
    
    /**
     * 设置监听
     */
    public void setListener(){
        // The listener field is read when each event arrives, so setListener(Listener) still works
        // if called after setInitPush. Network status updates are ignored.
        mLivePusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle param) {
                switch (event) {
                default:
                    if(listener!=null){
                        listener.onPushListener(event,param);
                    }
                    break;
                }
            }

            @Override
            public void onNetStatus(Bundle param) {

            }
        });
    }
    
    public void showToast(String des){
    }
    
    /**
     * 设置电话监听
     */
    public void setPhoneState(Context context){
        // The pusher is held weakly, so this listener does not keep a replaced pusher alive. It
        // listens only for call-state changes, through the application context.
        PhoneStateListener mPhoneListener = new TXPhoneStateListener(mLivePusher);
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    public void setListener(Listener listener){
        this.listener = listener;
    }
    
    public interface Listener{
        public void onPushListener(int event, Bundle param);
    }
    
    /**
     * Inner, not static, so it reads the outer items field at each call state change.
     */
    class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXLivePusher> mPusher;
        public TXPhoneStateListener(TXLivePusher pusher){
            mPusher = new WeakReference<TXLivePusher>(pusher);
        }
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePusher pusher = mPusher.get();
            switch (state) {
                // Idle resumes the pusher and every non-null item. Off-hook and ringing both pause
                // them. A cleared pusher reference, a null list or an empty list is skipped.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pusher != null) pusher.resumePusher();
                    if(items!=null&&items.size()>0){
                        for (LinkMicPlayItem item:items) {
                            if(item!=null){
                                item.resumePlay();
                            }
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if(pusher!=null) pusher.pausePusher();
                    if(items!=null&&items.size()>0){
                        for (LinkMicPlayItem item:items) {
                            if(item!=null){
                                item.pausePlay();
                            }
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if(pusher!=null) pusher.pausePusher();
                    if(items!=null&&items.size()>0){
                        for (LinkMicPlayItem item:items) {
                            if(item!=null){
                                item.pausePlay();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
