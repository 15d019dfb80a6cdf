package com.cn.qt.common.util.tool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.SurfaceView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;

/**
 * android 多媒体集合
 * 音频 播放
 * 音频 录制
 * 视频 播放
 */
public class MediaUtil {

    /**
     * Does nothing.
     */
    public static void stop() {

    }

    /**
     * 获得assets文件夹中的音频（除视频外，其他的打开同这个方法一样，只后缀名类型不样而已）
     * @param fileName MP3文件名
     * @return 文件描述符，打开失败时为 null
     */
    public static AssetFileDescriptor assetFileDescriptor(Context context, String fileName) {
        // Returns null when opening fails; mediaPlayer then returns an unprepared player.
        AssetManager am = null;
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            am = context.getAssets();//获得assets资源管理器
            assetFileDescriptor = am.openFd(fileName);

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return assetFileDescriptor;
    }

    /**
     * 音频文件 注释在声明里
     * @param context context
     * @param assetFileDescriptor MediaUtil.assetFileDescriptor 的返回值
     * @param isLooping 是否循环播放（true循环，false不循环）
     * @param onCompletionListener   监听事件
     * @return 在后台准备、准备好后在调用线程上播放的 MediaPlayer
     */
    public static MediaPlayer mediaPlayer(final Context context, final AssetFileDescriptor assetFileDescriptor, final boolean isLooping, final MediaPlayer.OnCompletionListener onCompletionListener) {
        // Returned while preparing; the caller may release it at any time, but may not start, stop
        // or reset it until it is prepared.
        MediaPlayer musicplayer = new MediaPlayer();
        if (assetFileDescriptor == null) {
            return musicplayer;
        }

        // The player prepares itself in the background and starts on the calling thread's looper;
        // errors are only printed and the player stays unprepared.
        try {
            musicplayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            musicplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setOnCompletionListener(onCompletionListener);
                    //设置循坏播放
                    if(isLooping){
                        mp.setLooping(true);
                    }
                }
            });
            musicplayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return musicplayer;
    }

    /**
     * 音频 -- 注释在参数定义里
     * @param context context
     * @param url url
     * @param isLooping 是否 循环
     * @param onCompletionListener 播放完成监听事件
     * @param isFirst  是否第一次播放
     * @return 在后台准备、准备好后在调用线程上播放的 MediaPlayer
     */
    public static MediaPlayer mediaPlayer(final Context context, final String url, final boolean isLooping, final MediaPlayer.OnCompletionListener onCompletionListener, boolean isFirst) {
        MediaPlayer musicplayer = new MediaPlayer();

        Uri musicUri = Uri.parse(url);
        try {
            musicplayer.setDataSource(context, musicUri);
            musicplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setOnCompletionListener(onCompletionListener);
                    //设置循坏播放
                    if(isLooping){
                        mp.setLooping(true);
                    }
                }
            });
            musicplayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return musicplayer;
    }
    /**
     * 获取视频时长
     * @param context
     * @param url
     * @return 时长（毫秒），准备失败时为 0
     */
    public static int getDuration(final Context context,final String url){
        // Prepares synchronously on the calling thread and releases the player before returning.
        MediaPlayer musicplayer=new MediaPlayer();
        Uri musicUri =Uri.parse(url);
        int duration = 0;
        try {
            musicplayer.setDataSource(context, musicUri);
            musicplayer.prepare();
            duration = musicplayer.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        musicplayer.release();
        return duration;
    }

    /**
     * 录制 音频视频
     * @param file 文件
     * @param surfaceView surfaceView
     * @return 已开始录制的 MediaRecorder，准备失败时为 null
     */
    public static MediaRecorder media(File file, SurfaceView surfaceView){
        // Setter order matters: sources before output format, format before encoders and size, all
        // before prepare.
        MediaRecorder mediaRecorder = null;
        try {
            mediaRecorder = new MediaRecorder();

            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());//录制视频前预览图像设置
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//设置视频源的类型
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频来源
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);//输出格式
            mediaRecorder.setVideoSize(800, 480);//设置视频分辨率—视频宽度和高度
            mediaRecorder.setVideoFrameRate(15);//视频帧频率
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);//  设置所录制的视频编码格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//设置视频音频编码
            // Recording stops by itself after 10000 ms, that is 10 seconds.
            mediaRecorder.setMaxDuration(10000);//录制的最大持续时间
            mediaRecorder.setOutputFile(file.getAbsolutePath());

            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder = null;
        }
        return mediaRecorder;
    }

    /**
     * 视频播放
     * @param videoView
     * @param url
     */
    public static void video(VideoView videoView, String url, MediaPlayer.OnCompletionListener onCompletionListener){
        videoView.setVideoPath(url);
        videoView.requestFocus();
        videoView.start();
        videoView.setOnCompletionListener(onCompletionListener);

    }

    /**
     * 销毁 录制的
     * @param mediaRecorder
     */
    public static void destroy(MediaRecorder mediaRecorder){
        // stop throws if recording never started or produced no data; reset and release still run.
        try {
            mediaRecorder.stop();//结束录制
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mediaRecorder.reset();//重置
        mediaRecorder.release();//释放资源
    }

    /**
     * 销毁 播放的
     * @param mediaPlayer
     */
    public static void destroy(MediaPlayer mediaPlayer){
        // stop throws before the background prepare completes; reset and release still run.
        try {
            mediaPlayer.stop();//停止播放
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.reset();//重置MediaPlayer到初始状态
        mediaPlayer.release();//释放资源
    }

}
