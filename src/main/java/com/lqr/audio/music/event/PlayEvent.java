package com.lqr.audio.music.event;

import com.lqr.audio.music.model.Song;

import java.util.List;

/**
 * 播放控制事件，经EventBus发给PlayerService
 */
public class PlayEvent {

    /**
     * PLAY: play from the start (after a stop); START: resume; PAUSE: pause; STOP: stop and go
     * back to the start; REALEASE: free the player.
     */
    public enum Action {
        /**
         * PlayerService also stops itself on REALEASE.
         */
        PLAY, START, PAUSE, STOP, REALEASE
    }

    private Action action;
    /**
     * Only read for PLAY, and only when the player has no queue of its own.
     */
    private List<Song> queue;

    public PlayEvent() {
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public List<Song> getQueue() {
        return queue;
    }

    public void setQueue(List<Song> queue) {
        this.queue = queue;
    }
}
