/*
 * Downloads an update APK over HTTP on a new thread into app storage and relays the outcome to the
 * view. Per-percent progress, a failure message or the finished file are posted through a
 * main-looper handler. The download thread and the main thread share the view reference and the
 * canceled flag: unbind clears the view and raises the flag, and each posted runnable checks the
 * view again when it runs. The version that checkUpdate skips is held only in this object.
 */
package com.cn.ralronor.yzxds.utils.version.update.index;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: downloads the new APK on a background thread and reports progress, failure and the
 * finished file to the view on the main thread.
 */
public class IndexPresenter implements IndexContract.Presenter {

    private IndexContract.View view;
    /**
     * Bound to the main looper, so every view callback runs on the UI thread no matter which
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ignoreVersion;
    /**
     * Volatile because unbind writes it on one thread and the download loop reads it on another.
     */
    private volatile boolean canceled;

    public IndexPresenter(IndexContract.View view) {
        this.view = view;
    }

    /**
     * Stops reporting to the view; a running download stops at its next read.
     */
    @Override
    public void unbind(Context context) {
        canceled = true;
        view = null;
    }

    /**
     * The version the user chose to skip; checkUpdate does not offer it again.
     */
    @Override
    public void setIgnore(String version) {
        ignoreVersion = version;
    }

    /**
     * Offers the given version to the view unless it is the ignored one.
     */
    @Override
    public void checkUpdate(String version) {
        if (view == null || version == null || version.equals(ignoreVersion)) {
            return;
        }
        view.showUpdate(version);
    }

    @Override
    public void downApk(Context context, final String url) {
        // Cleared so that a new download can run after an earlier cancel.
        canceled = false;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is not available, so the cache
        // directory is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The same name is used every time, so each download overwrites the last file.
        final File file = new File(dir, "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        }).start();
    }

    private void download(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // getResponseCode performs the request. A non-200 status, including a redirect that is
            // not followed, is reported as a failure.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                postFail("HTTP " + code);
                return;
            }
            // This is -1 when the server sends no length. In that case no progress is posted, and
            // only completion or failure is reported.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (canceled) {
                    return;
                }
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // The multiplication is done in long so that large files do not overflow. For
                    // example, 409600 of 819200 bytes gives 50.
                    int progress = (int) (done * 100 / total);
                    // Progress is posted only when the percent changes, which keeps the posts to
                    // about 101.
                    if (progress != last) {
                        last = progress;
                        postProgress(progress);
                    }
                }
            }
            // The file is closed before completion is reported, so the view receives a fully
            // written file. Setting out to null stops the finally block from closing it twice.
            out.close();
            out = null;
            postComplete(file);
        } catch (Exception e) {
            // getMessage() may be null, and the view receives it as it is.
            postFail(e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            if (conn != null) conn.disconnect();
        }
    }

    private void postProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view is checked when the runnable runs, not when it is posted, because
                // unbind may happen in between.
                if (view != null) view.showProgress(progress);
            }
        });
    }

    private void postFail(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) view.showFail(msg);
            }
        });
    }

    private void postComplete(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) view.showComplete(file);
            }
        });
    }
}
