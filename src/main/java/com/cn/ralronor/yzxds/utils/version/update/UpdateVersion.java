/*
 * Asks the user whether to update to a new version. On confirmation, an IndexPresenter downloads
 * the package from the record's url field, and the finished file is handed to the system
 * installer. The singleton keeps an isUpdate flag that the presenter's callbacks set during
 * progress and completion and clear on failure. While the flag is set, later calls show a toast
 * instead of the prompt.
 */
package com.cn.ralronor.yzxds.utils.version.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.qt.common.util.tool.ToastTool;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.version.update.index.IndexContract;
import com.cn.ralronor.yzxds.utils.version.update.index.IndexPresenter;
import com.cn.ralronor.yzxds.widget.MyDialog;

import java.io.File;

import org.json.JSONObject;

public class UpdateVersion {
    private static UpdateVersion ourInstance = new UpdateVersion();
    private AQuery aqu;
    private MyDialog.Builder update;
    private IndexPresenter mPresenter;
    Context context;
    /**
     * Stops a second prompt from appearing while a download is running.
     */
    boolean isUpdate=false;

    public static UpdateVersion getInstance() {
        return ourInstance;
    }

    private UpdateVersion() {
    }

    public void showUpdate(Context context, double version, JSONObject obj) {
        this.context=context;
        // A new presenter is built on each call, and its callbacks toast through the context
        // passed to that call.
        mPresenter = new IndexPresenter(new IndexContract.View() {
            @Override
            public void showUpdate(String version) {
                ToastTool.showShortMsg(context, "下载新版本:" + version);
            }

            @Override
            public void showProgress(int progress) {
                isUpdate=true;
            }

            @Override
            public void showFail(String msg) {
                isUpdate=false;
                ToastTool.showShortMsg(context, "下载异常:" + msg);
            }

            @Override
            public void showComplete(File file) {
                try {
                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws and the catch below only prints the trace.
                    String authority = context.getApplicationContext().getPackageName() + ".FileProvider";
                    Uri fileUri = FileProvider.getUriForFile(context, authority, file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//版本在7.0以上是不能直接通过uri访问的
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");// 对应apk类型
                    } else {
                        Uri uri = Uri.fromFile(file);
                        // 设置intent的文件与MIME类型
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent);
                    // Ends this app's own process once the installer is launched, so the flag
                    // assignment after the try block is reached only when the block throws.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isUpdate=true;
            }
        });
        update = new MyDialog.Builder(context, R.layout.d_tip_2);
        if (!update.create().isShowing()) {
            if (isUpdate){
                ToastTool.showShortMsg(context,"正在更新");
            }else {
                update.create().show();
                aqu = new AQuery(update.dialogView());
                aqu.id(R.id.tvTip).text("版本更新到:" + version);
                aqu.id(R.id.btnCancel).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update.dismiss1();
                    }
                });
                aqu.id(R.id.btnSubmit).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update.dismiss1();
                        // The url is read only when the user confirms, from the same JSON record
                        // passed in.
                        mPresenter.downApk(context, obj.optString("url"));
                    }
                });
            }
        }
    }
}
