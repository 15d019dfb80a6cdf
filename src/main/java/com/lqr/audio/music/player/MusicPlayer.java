package com.lqr.audio.music.player;

import android.media.MediaPlayer;
import android.util.Log;

import com.lqr.audio.music.model.Song;

import java.util.List;

/**
 * 音频播放器（单例），基于系统MediaPlayer。
 * <p>
 * setInit prepares a song asynchronously and reports initSuccess when it is ready; playback is
 * then started by a START event through PlayerService. Positions and durations are milliseconds.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "MusicPlayer";

    private enum State {
        /** No prepared source: not initialised, released, or after an error. */
        IDLE,
        PREPARING,
        /** Prepared and not playing: ready, paused, stopped or completed. */
        READY,
        PLAYING
    }

    /**
     * Created once by getPlayer and never cleared. release() only frees the MediaPlayer and the
     * queue.
     */
    private static MusicPlayer player;

    private MediaPlayer mediaPlayer;
    private State state = State.IDLE;
    private List<Song> queue;
    private int index;
    private InitListener initListener;

    /** Whether the song being prepared reports initSuccess (only a setInit does). */
    private boolean notifyInit;
    /** Whether the song being prepared starts playing as soon as it is ready. */
    private boolean startWhenReady;
    /** A seek asked for while preparing, applied once ready; -1 for none. */
    private int pendingSeek = -1;

    private MusicPlayer() {
    }

    public static synchronized MusicPlayer getPlayer() {
        if (player == null) {
            player = new MusicPlayer();
        }
        return player;
    }

    /**
     * Prepares queue[index] without playing it. The listener hears initSuccess once it is ready
     * and onComplete when it has played to the end (or could not be played).
     */
    public void setInit(List<Song> queue, int index, InitListener listener) {
        // Replaces the queue and listener even while something plays. prepare frees the current
        // MediaPlayer first.
        this.queue = queue;
        this.index = index;
        this.initListener = listener;
        prepare(true, false);
    }

    /**
     * Plays from the current position (the start after a stop or a completion). A released or
     * failed player prepares the queue again (the given one if there is none) and starts when
     * ready.
     */
    void play(List<Song> newQueue) {
        if (state == State.IDLE) {
            // A queue kept after a failure wins over newQueue, so the same song at the same index
            // is retried. Only release() clears the queue.
            if (queue == null || queue.isEmpty()) {
                queue = newQueue;
                index = 0;
            }
            // No initSuccess for this preparation. It starts as soon as it is ready.
            prepare(false, true);
        } else {
            start();
        }
    }

    /** 继续播放 */
    void start() {
        // START does nothing while IDLE. Only PLAY prepares again.
        if (state == State.READY) {
            mediaPlayer.start();
            state = State.PLAYING;
        } else if (state == State.PREPARING) {
            // Remembered and applied in onPrepared.
            startWhenReady = true;
        }
    }

    /** 暂停 */
    void pause() {
        if (state == State.PLAYING) {
            mediaPlayer.pause();
            state = State.READY;
        } else if (state == State.PREPARING) {
            // Cancels a start that was requested while preparing.
            startWhenReady = false;
        }
    }

    /** 停止：暂停并回到开头，保留已准备好的音频 */
    void stop() {
        if (state == State.PLAYING || state == State.READY) {
            // A READY player may never have started, and MediaPlayer rejects pause() in the
            // prepared state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Seeking to 0 keeps the source prepared, unlike MediaPlayer.stop(), which would need
            // another prepare before playing.
            mediaPlayer.seekTo(0);
            state = State.READY;
        } else if (state == State.PREPARING) {
            startWhenReady = false;
            // The song becomes ready at position 0 without playing.
            pendingSeek = 0;
        }
    }

    /** 释放播放器，同时放开界面的监听 */
    void release() {
        releaseMediaPlayer();
        // The next PLAY takes the event's queue, and the screen's listener is no longer called.
        queue = null;
        initListener = null;
    }

    public void seekTo(int msec) {
        if (state == State.PLAYING || state == State.READY) {
            // Negative positions are clamped to 0.
            mediaPlayer.seekTo(Math.max(0, msec));
        } else if (state == State.PREPARING) {
            pendingSeek = Math.max(0, msec);
        }
    }

    /** Playback position in ms; 0 while nothing is prepared. */
    public int getCurrentPosition() {
        if (state == State.PLAYING || state == State.READY) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /** Length in ms; 0 while nothing is prepared or when it is unknown (live streams). */
    public int getDuration() {
        if (state == State.PLAYING || state == State.READY) {
            // MediaPlayer reports -1 when the duration is unknown, which is clamped to 0.
            return Math.max(0, mediaPlayer.getDuration());
        }
        return 0;
    }

    private void prepare(boolean notifyInit, boolean startWhenReady) {
        // The previous player is always freed first, so even with nothing to play the state ends
        // IDLE. Its late callbacks fail the mp != mediaPlayer check.
        releaseMediaPlayer();
        // An invalid index or a null entry is only logged. The listener hears nothing.
        if (queue == null || index < 0 || index >= queue.size() || queue.get(index) == null) {
            Log.w(TAG, "nothing to play");
            return;
        }
        this.notifyInit = notifyInit;
        this.startWhenReady = startWhenReady;
        // A seek requested for the previous song must not carry over.
        this.pendingSeek = -1;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(queue.get(index).getPath());
            // Set only once setDataSource has succeeded, and before prepareAsync, so that start,
            // pause, stop and seek calls arriving before onPrepared are remembered.
            state = State.PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + queue.get(index).getPath(), e);
            // A source that cannot be set is reported as onComplete, the same as a playback error.
            failed();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = State.IDLE;
    }

    /** The song cannot be played: the player is freed and the screen told playback is over. */
    private void failed() {
        releaseMediaPlayer();
        if (initListener != null) {
            initListener.onComplete();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player that has been released or replaced are ignored.
        if (mp != mediaPlayer) {
            return;
        }
        state = State.READY;
        if (pendingSeek >= 0) {
            mediaPlayer.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (startWhenReady) {
            // state is READY by now, so start() really plays.
            start();
        }
        if (notifyInit) {
            notifyInit = false;
            if (initListener != null) {
                initListener.initSuccess();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        // Still prepared: a later PLAY or START plays it again from the start.
        state = State.READY;
        // The listener hears onComplete at a normal end, just as after a failure.
        if (initListener != null) {
            initListener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            // Stale players are also treated as handled, so no completion callback comes from
            // them.
            return true;
        }
        Log.e(TAG, "playback error " + what + "/" + extra);
        failed();
        // Handled here, so no completion callback follows.
        return true;
    }
}
