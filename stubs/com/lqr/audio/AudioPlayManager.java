/* Stand-in for com.lqr.audio.AudioPlayManager (LQRAudioRecord, not served by any registry): the
 * speaker. Written from the app's calls (WSReplyAct, WSDescAct, ServiceEditResultAct,
 * OrderDescAct): plays a file or http(s) Uri through the framework's MediaPlayer, one at a time.
 * The listener hears onStart(uri) when playback begins, onComplete(uri) at its end, and
 * onStop(uri) when it is stopped (stopPlay, or a new startPlay) or cannot play. Members are the
 * ones the app calls. */
package com.lqr.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public class AudioPlayManager {
    private static final String TAG = "AudioPlayManager";
    private static AudioPlayManager instance;

    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener playListener;

    private AudioPlayManager() {
    }

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void startPlay(Context context, final Uri uri, final IAudioPlayListener listener) {
        stopPlay();
        if (context == null || uri == null) {
            if (listener != null) listener.onStop(uri);
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        playingUri = uri;
        playListener = listener;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    if (player != m) return;
                    m.start();
                    if (listener != null) listener.onStart(uri);
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    if (player != m) return;
                    clear();
                    m.release();
                    if (listener != null) listener.onComplete(uri);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    if (player != m) return true;
                    Log.w(TAG, "cannot play " + uri + " (" + what + "/" + extra + ")");
                    clear();
                    m.release();
                    if (listener != null) listener.onStop(uri);
                    return true;
                }
            });
            mp.setDataSource(context, uri);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + uri, e);
            clear();
            mp.release();
            if (listener != null) listener.onStop(uri);
        }
    }

    public void stopPlay() {
        MediaPlayer mp = player;
        if (mp == null) {
            return;
        }
        Uri uri = playingUri;
        IAudioPlayListener l = playListener;
        clear();
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
        }
        mp.release();
        if (l != null) l.onStop(uri);
    }

    private void clear() {
        player = null;
        playingUri = null;
        playListener = null;
    }
}
