/*
 * Records microphone audio to files in the voice folder under yds on external storage and plays
 * them back, through one shared instance. startRecording prepares a fresh file, starts a
 * MediaRecorder and passes the full path to the listener; stopRecording notifies the listener and
 * releases the recorder. Playback likewise keeps one MediaPlayer until stopPlaying releases it.
 */
package com.cn.ralronor.yzxds.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音类 单例
 */

public class VoiceMgr {

    private static VoiceMgr instance;

    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private CourseListener listener;

    private String path = Environment.getExternalStorageDirectory() + "/yds/";

    public String parentPath = path + "voice/";

    private VoiceMgr() {
    }

    /**
     * Only creation of the instance is synchronized; the recording and playback methods are not.
     */
    public static VoiceMgr getInstance() {
        synchronized (VoiceMgr.class) {
            if (instance == null)
                instance = new VoiceMgr();
        }
        return instance;
    }


    /**
     * 开始录音
     *
     * @param fileName 文件名
     */
    public void startRecording(String fileName) {
        String filePath = createFile(fileName);
        try {
            // The calls follow the order MediaRecorder requires: source, output format, encoder,
            // output file, then prepare and start. mRecorder and the listener are only updated
            // after start succeeds; an IOException is just logged.
            MediaRecorder recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);//录音格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            mRecorder = recorder;
            if (listener != null) {
                listener.start(filePath);
            }
        } catch (IOException e) {
            Log.e("HELLO", "prepare() failed");
        }
    }

    /**
     * Makes sure the folder exists, deletes any file with the same name and creates it empty. It
     * returns parentPath plus name even if creation failed.
     */
    private String createFile(String name) {
        File f = new File(parentPath);
        if (f.mkdirs()) {//创建文件夹
            f.exists();
        }
        File file = new File(parentPath + name);
        if (file.isFile()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parentPath + name;
    }


    /**
     * 结束录音
     */
    public void stopRecording() {
        // The listener is told to stop even when no recording is active.
        if (listener != null) {
            listener.stop();
        }
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }


    /**
     * 开始播放
     *
     * @param fileName 文件名
     */
    public void startPlaying(String fileName) {
        // Reads from the same folder that startRecording writes to, so a name recorded earlier
        // plays back as is.
        String path = parentPath + fileName;

        try {
            MediaPlayer player = new MediaPlayer();
            player.reset();
            System.out.println("paht:" + path);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);//音频流类型
            player.setDataSource(path);
            player.prepare();
            player.start();
            mPlayer = player;
        } catch (IOException e) {
            Log.e("HELLO", "prepare() failed");
        }
    }


    /**
     * 结束播放
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void setListener(CourseListener listener) {
        this.listener = listener;
    }

    public interface CourseListener {
        void start(String path);

        void stop();
    }
}
