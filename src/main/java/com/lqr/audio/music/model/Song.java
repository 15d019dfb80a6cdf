/*
 * Holds only a path, which MusicPlayer passes to MediaPlayer as its data source.
 */
package com.lqr.audio.music.model;

/**
 * 一首可播放的音频：本地路径或网络地址
 */
public class Song {

    private String path;

    public Song() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
