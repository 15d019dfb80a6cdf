/*
 * Declares two no-argument callbacks, initSuccess and onComplete, for implementers.
 */
package com.lqr.audio.music.player;

public interface InitListener {
    void initSuccess();

    void onComplete();
}
