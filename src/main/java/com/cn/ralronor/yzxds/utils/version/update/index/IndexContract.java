/*
 * Declares the contract between the update downloader and its display. Presenter starts, checks or
 * ignores updates and unbinds, while View receives version, progress, failure and finished-file
 * callbacks.
 */
package com.cn.ralronor.yzxds.utils.version.update.index;

import android.content.Context;

import java.io.File;

public interface IndexContract {
    interface Presenter {

        void unbind(Context context);

        void setIgnore(String version);

        void downApk(Context context,String url);

        void checkUpdate(String version);

    }

    interface View {

        void showUpdate(String version);

        void showProgress(int progress);

        void showFail(String msg);

        void showComplete(File file);

    }
}
