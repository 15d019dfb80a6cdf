/* Stand-in for com.lqr.audio.AudioRecordManager (LQRAudioRecord, not served by any registry):
 * the microphone. Written from the app's calls (WSReplyAct, ServiceEditResultAct): it records
 * through the framework's MediaRecorder into the file path given by setAudioSavePath (AAC in an
 * ADTS stream for a ".aac" name, AMR for ".amr", otherwise AAC in MPEG-4), and reports to the
 * listener on the main thread:
 *   startRecord: initTipView, then setRecordingTipView + onStartRecord when the recorder runs,
 *                or setAudioShortTipView + destroyTipView when it cannot start;
 *   stopRecord:  onFinish(file uri, seconds) + destroyTipView for a recording of 1 s or more,
 *                setAudioShortTipView + destroyTipView for a shorter or failed one;
 *   during:      onAudioDBChanged(db), setTimeoutTipView(seconds left) in the last 10 s, and an
 *                automatic stopRecord at the maximum length of 60 s.
 * stopRecord without a running recording does nothing. Members are the ones the app calls. */
package com.lqr.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

public class AudioRecordManager {
    private static final String TAG = "AudioRecordManager";
    private static AudioRecordManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAudioRecordListener listener;
    private String savePath;
    private Uri mAudioPath;
    private File recordingFile;
    private MediaRecorder recorder;
    private long startTime;
    /** Maximum length in seconds; the recording stops by itself when it is reached. */
    private static final int MAX_VOICE_DURATION = 60;

    private AudioRecordManager() {
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    /** The file to record into; an existing folder gets a file named after the current time. */
    public void setAudioSavePath(String path) {
        this.savePath = path;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    /** The file of the last recording started, or null before any. */
    public Uri getmAudioPath() {
        return mAudioPath;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        IAudioRecordListener l = listener;
        if (l != null) l.initTipView();
        File file = targetFile();
        MediaRecorder r = new MediaRecorder();
        try {
            if (file == null) {
                throw new IllegalStateException("no save path set");
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            String name = file.getName().toLowerCase();
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (name.endsWith(".amr")) {
                r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else if (name.endsWith(".aac")) {
                r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            Log.w(TAG, "recording could not start", e);
            try {
                r.release();
            } catch (RuntimeException ignored) {
            }
            l = listener;
            if (l != null) {
                l.setAudioShortTipView();
                l.destroyTipView();
            }
            return;
        }
        recorder = r;
        recordingFile = file;
        mAudioPath = Uri.fromFile(file);
        startTime = SystemClock.elapsedRealtime();
        lastCounter = -1;
        l = listener;
        if (l != null) {
            l.setRecordingTipView();
            l.onStartRecord();
        }
        handler.postDelayed(tick, 150);
    }

    public void stopRecord() {
        MediaRecorder r = recorder;
        if (r == null) {
            return;
        }
        recorder = null;
        handler.removeCallbacks(tick);
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        boolean ok = true;
        try {
            r.stop();
        } catch (RuntimeException e) {
            // stop() throws when no valid audio was written (e.g. stopped at once)
            ok = false;
        }
        try {
            r.release();
        } catch (RuntimeException ignored) {
        }
        IAudioRecordListener l = listener;
        if (!ok) {
            if (recordingFile != null) {
                recordingFile.delete();
            }
        }
        if (ok && elapsed >= 1000) {
            int seconds = (int) ((elapsed + 500) / 1000);
            if (l != null) l.onFinish(mAudioPath, seconds);
        } else {
            if (l != null) l.setAudioShortTipView();
        }
        if (l != null) l.destroyTipView();
    }

    private File targetFile() {
        if (savePath == null || savePath.length() == 0) {
            return null;
        }
        File f = new File(savePath);
        if (f.isDirectory()) {
            return new File(f, "voice_" + System.currentTimeMillis() + ".aac");
        }
        return f;
    }

    private int lastCounter = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            MediaRecorder r = recorder;
            if (r == null) {
                return;
            }
            IAudioRecordListener l = listener;
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            long left = MAX_VOICE_DURATION * 1000L - elapsed;
            if (left <= 0) {
                stopRecord();
                return;
            }
            if (l != null) {
                int amplitude = 0;
                try {
                    amplitude = r.getMaxAmplitude();
                } catch (RuntimeException ignored) {
                }
                int db = amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
                l.onAudioDBChanged(db);
                int counter = (int) ((left + 999) / 1000);
                if (counter <= 10 && counter != lastCounter) {
                    lastCounter = counter;
                    l.setTimeoutTipView(counter);
                }
            }
            handler.postDelayed(this, 150);
        }
    };
}
