/* Stand-in for com.lqr.audio (LQRAudioRecord, not served by any registry): the listener an
 * AudioPlayManager reports playback to. */
package com.lqr.audio;

import android.net.Uri;

public interface IAudioPlayListener {
    /** Playback began. */
    void onStart(Uri uri);

    /** Playback was stopped before its end, or could not start. */
    void onStop(Uri uri);

    /** Playback reached the end. */
    void onComplete(Uri uri);
}
