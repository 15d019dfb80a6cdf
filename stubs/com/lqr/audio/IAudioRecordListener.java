/* Stand-in for com.lqr.audio (LQRAudioRecord, not served by any registry): the listener an
 * AudioRecordManager reports to, with the methods WSReplyAct and ServiceEditResultAct implement. */
package com.lqr.audio;

import android.net.Uri;

public interface IAudioRecordListener {
    /** Before the recorder is started. */
    void initTipView();

    /** Seconds left before the maximum length stops the recording. */
    void setTimeoutTipView(int counter);

    /** The recorder runs. */
    void setRecordingTipView();

    /** The recording failed, or was shorter than one second. */
    void setAudioShortTipView();

    void setCancelTipView();

    /** Last call of every startRecord, whatever the outcome. */
    void destroyTipView();

    /** The recorder started writing the file. */
    void onStartRecord();

    /** A recording of at least one second is complete: the file and its length in seconds. */
    void onFinish(Uri audioPath, int duration);

    void onAudioDBChanged(int db);
}
