/*
 * Fragment base that mirrors the screen base class: InitSetting creates a permission checker, and
 * the class offers toast, text and string-resource helpers and the same two setTitle variants with
 * the right control routed to onRightClick. Loading is not handled here; showLoading and
 * hiddenLoading forward to the hosting activity, which must therefore be a QTBaseActivity. toLogin
 * blanks the stored session and mobile, starts a fresh login screen and can close the host
 * activity.
 */
package com.cn.ralronor.yzxds.base;

import android.view.View;

import com.cn.qt.common.BaseFragment;
import com.cn.qt.common.util.tool.AppMgr;
import com.cn.qt.common.util.tool.ToastTool;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.login.LoginAct;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.werb.permissionschecker.PermissionChecker;

public abstract class QTBaseFragment extends BaseFragment {

    protected PermissionChecker pc;

    @SuppressWarnings("deprecation")
    @Override
    protected void InitSetting() {
        super.InitSetting();
        // Built on the host activity after the superclass setup, so pc is null until InitSetting
        // has run.
        pc = new PermissionChecker(act);

    }


    protected void showToast(String title) {
        ToastTool.showShortMsg(act, title);
    }

    protected String getStr(int id) {

        // Returns the trimmed text of the view with that id.
        return aq.id(id).getText().toString().trim();
    }

    protected String getStringId(int strId) {

        String title = act.getResources().getString(strId);
        return title;
    }

    protected String getStr(String content, String re) {

        // Empty content falls back to re; getStr(null, "none") returns "none" when
        // StringUtils.isEmpty treats null as empty.
        if (!StringUtils.isEmpty(content))
            return content;
        return re;
    }

    /**
     * The cast throws ClassCastException if the host activity is not a QTBaseActivity.
     */
    public void showLoading() {
        ((QTBaseActivity) act).showLoading();
    }

    public void hiddenLoading() {
        ((QTBaseActivity) act).hiddenLoading();
    }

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
        // Hidden first so right text appears only for a non-null argument.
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
        aq.id(R.id.title_sub).gone();
        // rightId 0 leaves iv_right as the layout set it.
        if (rightId != 0) {
            aq.id(R.id.title_sub).gone();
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
     * Empty hook, called when the right header control is tapped.
     */
    public void onRightClick(View view) {
    }

    public void toLogin(boolean finish) {
        // Session id and mobile are blanked on the shared UserData before the login screen opens.
        UserData.getInstance().setSessionId("");
        UserData.getInstance().setMobile("");
        // Asks AppMgr to finish any LoginAct before a new one starts.
        AppMgr.getInstance().finishActivity(LoginAct.class);
        BaseStartActivity(LoginAct.class);

        // With finish true the whole host activity closes, not just this fragment.
        if (finish) {
            act.finish();
        }
    }

    protected boolean isPermission(String[] PERMISSIONS) {
        boolean isOk = true;
        // Returns false and starts a request when any listed permission is missing.
        if (pc.isLackPermissions(PERMISSIONS)) {
            isOk = false;
            pc.requestPermissions();
        }
        return isOk;
    }

}
