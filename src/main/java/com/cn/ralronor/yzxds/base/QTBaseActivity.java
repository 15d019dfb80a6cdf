/*
 * Base class for screens that sets up a permission checker and, when haveBar is true on API 19 or
 * later, a translucent status bar tinted with the primary color. Loading dialog requests go
 * through a Handler: showLoading and hiddenLoading only post messages 0 and 1, and handleMessage
 * creates, shows or dismisses the dialog in posting order. setTitle wires the header title, an
 * optional back button and a right-hand text or icon to the onRightClick hook. Permission answers
 * are reduced to one granted flag for onPermissionsResult.
 */
package com.cn.ralronor.yzxds.base;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cn.qt.common.BaseActivity;
import com.cn.qt.common.util.tool.ToastTool;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.utils.SystemBarTintManager;
import com.cn.ralronor.yzxds.widget.LoadingDialog;
import com.cn.ralronor.yzxds.widget.ShowLogin;
import com.werb.permissionschecker.PermissionChecker;

public abstract class QTBaseActivity extends BaseActivity {

    /**
     * Stays null until the first show message is handled, then is reused for every later show and
     * dismiss.
     */
    private LoadingDialog myDialog;
    /**
     * onCreate reads this after super.onCreate returns, so a subclass must set it to false before
     * that point, for example in a field initializer, to skip the status-bar tint.
     */
    protected boolean haveBar = true;
    protected PermissionChecker pc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so pc already exists while the superclass setup runs.
        pc = new PermissionChecker(this);
        super.onCreate(savedInstanceState);
        // The tint runs only from API 19 on, where FLAG_TRANSLUCENT_STATUS exists; on older
        // devices tintManager stays null.
        if (haveBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
            // 创建状态栏的管理实例
            tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.primary);
        }
    }

    /**
     * Changes only the translucent-status bit and keeps every other window flag; setAttributes
     * writes the copy back so the change takes effect.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clearing uses AND with the complement, so only that one bit drops to zero.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Non-null only after onCreate ran with haveBar true on API 19 or later.
     */
    public SystemBarTintManager tintManager;

    protected void showToast(String title) {
        ToastTool.showShortMsg(act, title);
    }

    protected String getStringId(int strId) {

        // Resolves strId through the activity's resources and returns the text.
        String title = act.getResources().getString(strId);
        return title;
    }

    protected String getStr(int id) {

        // Trims leading and trailing whitespace, so a field holding "  abc " yields "abc".
        return aq.id(id).getText().toString().trim();
    }

    protected String getStr(String content, String re) {

        // Falls back to re whenever StringUtils.isEmpty reports content empty; getStr("", "-")
        // returns "-".
        if (!StringUtils.isEmpty(content))
            return content;
        return re;
    }

    /**
     * Runs on the looper of the thread that builds the activity, so dialog work happens in the
     * order showLoading and hiddenLoading posted it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (myDialog == null) {
                        myDialog = new LoadingDialog(act, "", "loading");
                    }
                    myDialog.show();
                    break;
                // A hide before any show finds no dialog and does nothing.
                case 1:
                    if (myDialog != null)
                        myDialog.dismiss();
                    break;
                case 2:
                    myDialog.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 设置头部title 文字
     *
     * @param title
     * @param right 文字
     * @param hasExit
     */
    protected void setTitle(String title, String right, boolean hasExit) {
        aq.id(R.id.title).text(title);
        if (hasExit) {
            aq.id(R.id.back_key_iv).visible();
            aq.id(R.id.back_key_iv).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    act.finish();
                }
            });
        }
        // The text slot is hidden first, so it shows only when right is non-null; an empty string
        // still shows an empty slot.
        aq.id(R.id.title_sub).gone();
        if (right != null) {
            aq.id(R.id.title_sub).visible().text(right);
            aq.id(R.id.title_sub).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClick(v);
                }
            });
        }
        return;
    }

    /**
     * @param title
     * @param rightId 图标
     * @param hasExit 是否有返回键
     */
    protected void setTitle(String title, int rightId, boolean hasExit) {
        aq.id(R.id.title).text(title);
        if (hasExit) {
            aq.id(R.id.back_key_iv).visible();
            aq.id(R.id.back_key_iv).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    act.finish();
                }
            });
        }
        // rightId 0 leaves iv_right untouched, so it keeps whatever visibility the layout gave it.
        aq.id(R.id.title_sub).gone();
        if (rightId != 0) {
            aq.id(R.id.title_sub).gone();
            // The drawable is applied as the view's background.
            aq.id(R.id.iv_right).visible().background(rightId);
            aq.id(R.id.iv_right).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClick(v);
                }
            });
        }
        return;
    }

    /**
     * Empty hook, called when the right text or icon set by setTitle is tapped.
     */
    public void onRightClick(View view) {

    }

    /**
     * Only posts message 0; the dialog appears once the handler processes it.
     */
    public void showLoading() {
        handler.sendEmptyMessage(0);
    }

    public void hiddenLoading() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void finish() {
        // Posts a hide before finishing, so a dialog still open is dismissed along with the
        // screen.
        hiddenLoading();
        super.finish();
    }


    public void toLogin(boolean finish) {
        ShowLogin.getInstance().toLogin(act, finish);
    }


    /**
     * Returns true when every listed permission is held; otherwise it starts a request and returns
     * false, and the answer later reaches onPermissionsResult.
     */
    protected boolean isPermission(String[] PERMISSIONS) {
        boolean isOk = true;
        if (pc.isLackPermissions(PERMISSIONS)) {
            isOk = false;
            pc.requestPermissions();
        }
        return isOk;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isOk = true;
        // A null or empty result array leaves isOk true.
        if (null != grantResults && grantResults.length > 0) {
            // Stops at the first denial; {GRANTED, DENIED, GRANTED} gives false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isOk = false;
                    break;
                }
            }
        }
        // The hook runs before the superclass handler, with requestCode passed through unchanged.
        onPermissionsResult(requestCode, isOk);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty hook for subclasses; isOk is true only when no result was a denial.
     */
    protected void onPermissionsResult(int requestCode, boolean isOk) {

    }
}
