/*
 * Shows and edits the signed-in user's profile: it loads the profile, fills the screen, toggles
 * online or busy state, changes the avatar and logs out. Most server calls go through qtHttpClient
 * with an HTTP_* id, and the single dataConstructor sorts each reply by that id. The avatar path
 * is a chain: Camera or Photo picks fileName, onActivityResult crops the image to a path built
 * from it, and the CUT_CAMERA result uploads that same file. A successful avatar upload reloads
 * the profile so the new head appears.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.qt.common.util.tool.AppMgr;
import com.cn.ralronor.yzxds.MainAct;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.ServiceList;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.bean.UserPersonal;
import com.cn.ralronor.yzxds.ui.four.two.act.PayPwdAct;
import com.cn.ralronor.yzxds.ui.login.LoginAct;
import com.cn.ralronor.yzxds.ui.one2.act.WSNoticeAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.PermissionUtils;
import com.cn.ralronor.yzxds.utils.PhotoUtils;
import com.cn.ralronor.yzxds.utils.SharedAccount;
import com.cn.ralronor.yzxds.widget.CircleImageView;
import com.cn.ralronor.yzxds.widget.TipView;
import com.cn.ralronor.yzxds.widget.dialog.SelectPhoto;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

//个人资料
public class UserDataAct extends QTBaseActivity implements
        View.OnClickListener {
    /**
     * Filled from the profile in setUserData and passed to AuthProLevelAct; it stays 0 until the
     * profile has loaded.
     */
    int level;
    UserPersonal userPersonal;
    //图片
    private Uri cropImageUri;
    /**
     * Base folder on external storage; the camera and crop folders below sit inside it.
     */
    private String path = Environment.getExternalStorageDirectory() + "/yds/";
    private String cameraPath = path + "camera/";
    private String cutCameraPath = path + "cut_camera/";
    /**
     * Holds the camera output URI, later replaced by the gallery URI, and is read again when the
     * crop starts.
     */
    private Uri imageUri;
    /**
     * Activity request codes, each distinct, so onActivityResult can tell which screen returned.
     */
    private final int CAMERA = 0;    //拍照
    private final int PHOTO = 1;    //相册
    private final int CUT_CAMERA = 2;   //裁剪
    private final int MOBILE = 4;   //手机码
    /**
     * Set by Camera and Photo and read again in onActivityResult and HttpUpdateHead to rebuild the
     * crop path, so it must outlive the round trips to other screens.
     */
    private String fileName;
    private String pathStr;

    private CircleImageView userMessageIcon;

    @Override
    public int bindLayout() {
        return R.layout.a_user_data;
    }

    @Override
    public void initView() {

        setTitle("个人资料", "", true);

        // Every clickable row routes to onClick, which switches on the view id.
        aq.id(R.id.llHead).clicked(this);
        aq.id(R.id.llMyQrCode).clicked(this);
        aq.id(R.id.llBindMobild).clicked(this);
        aq.id(R.id.llEditPwd).clicked(this);
        aq.id(R.id.llName).clicked(this);
        aq.id(R.id.llProLevel).clicked(this);
        aq.id(R.id.btnSignOut).clicked(this);
        aq.id(R.id.llMyWSNotice).clicked(this);
        aq.id(R.id.ivState).clicked(this);
        aq.id(R.id.llPayPwd).clicked(this);
        userMessageIcon = (CircleImageView) aq.id(R.id.user_message_icon).getView();
    }

    @Override

    public void doBusiness(Context mContext) {
        // The profile request is the only load when the screen starts; the rest of the screen
        // waits on its reply.
        HttpUserPersonal();
    }

    private final int HTTP_LOGOUT = 0;
    private final int HTTP_USERPERSONAL = 1;
    private final int HTTP_UPDATEHEAD = 2;
    //个人信息
    private void HttpUserPersonal() {

        // With no login or an empty session id nothing is sent, so the screen keeps its layout
        // defaults.
        String sessionId = UserData.getInstance().getSessionId();
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);

        String url = CloubApi.userPersonal;
        // Role 1 uses the adviser endpoint; HttpUpdateHead makes the same choice.
        if (Constants.role == 1)
            url = CloubApi.adviserUserPersonal;

        qtHttpClient.ajaxPost(HTTP_USERPERSONAL, url, params, dataConstructor);
    }


    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.llHead: //头像
                // If isPermission returns true the picker opens at once; otherwise
                // onPermissionsResult opens it when agree is true.
                String[] PERMISSIONS = PermissionUtils.permission(true, true,
                        true, true);
                if (isPermission(PERMISSIONS))
                {
                        showHead();
                }
                break;
            case R.id.ivState: //在线状态
                LoadState();
                break;
            case R.id.llProLevel: //身份认证
                bundle.putInt("level", level);
                BaseStartActivity(AuthProLevelAct.class, bundle);
                break;
            case R.id.llMyQrCode: //我的二维码
                BaseStartActivity(MyQrCodeAct.class);
                break;
            case R.id.llBindMobild: //设置手机号码
                bundle.putString("Type", "EditMobile");
                // Started with request code MOBILE so onActivityResult can show the number that
                // comes back.
                BaseStartActivity(EditUserDataAct.class, bundle, MOBILE);
                break;
            case R.id.llEditPwd: //修改密码
                BaseStartActivity(EditPwdAct.class);
                break;
            case R.id.llPayPwd: //支付密码
                BaseStartActivity(PayPwdAct.class);
                break;
            case R.id.llMyWSNotice: //我的约谈须知
                // userPersonal is set only after the profile loads; until then the tap does
                // nothing.
                if (userPersonal == null)
                    break;
                // userPersonal is set only after the profile loads; until then this tap does
                // nothing.
                bundle.putString("data", userPersonal.getAskRules());
                BaseStartActivity(WSNoticeAct.class, bundle);
                break;
            case R.id.btnSignOut: //退出登录
                // Logout runs only after the user confirms in the dialog.
                showTip("是否退出登录?");
                break;
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean agree) {
        super.onPermissionsResult(requestCode, agree);
        if (agree)
                showHead();
    }

    ///////////////////////////////////////////提示框////////////////////////////////////////////////
    private void showTip(String tip) {
        TipView tipView = new TipView();
        tipView.setData(tip).show(act);
        // The listener ignores which view it receives and always calls HttpLogout.
        tipView.setListener(new TipView.ResultListener() {
            @Override
            public void onResultListener(View data) {
                HttpLogout();
            }
        });
    }

    //登出
    private void HttpLogout() {
        Map<String, Object> params = new HashMap<>();
        String sessionId = UserData.getInstance().getSessionId();
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;

        params.put("sessionId", sessionId);
        // The method does not wait for the reply: it opens LoginAct, deletes the saved account and
        // finishes right after posting, while the HTTP_LOGOUT case still clears UserData if the
        // reply reports success.
        qtHttpClient.ajaxPost(HTTP_LOGOUT, CloubApi.accountLogout, params, dataConstructor);

        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);

        AppMgr.getInstance().finishActivity(LoginAct.class);
        BaseStartActivity(LoginAct.class);

        SharedAccount.getInstance(act).delete();

        finish();
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            // optInt gives 0 when "code" is missing, so such a reply counts as a failure; only 1
            // counts as success.
            int code = data.optInt("code");
            String desc = data.optString("desc");

            switch (ajaxId) {
                case HTTP_LOGOUT: //退出登录
                    showToast(desc);
                    if (code == 1) {
                        // Clears the in-memory login: flag, session, mobile, area code and user
                        // object.
                        UserData mUserData = UserData.getInstance();
                        mUserData.setLogin(false);
                        mUserData.setSessionId(null);
                        UserData.getInstance().setMobile("");
                        UserData.getInstance().setAreaCode("");
                        mUserData.setUserObj(null);

                        SharedAccount.getInstance(act).delete();

                        // Finishes MainAct as well, so the user cannot go back into the signed-in
                        // screens.
                        AppMgr.getInstance().finishActivity(MainAct.class);
                        finish();
                    }
                    break;
                case HTTP_USERPERSONAL: //个人信息
                    if (code == 1) {
                        // If "data" is missing, userObj is null and toString throws; the catch
                        // only prints it, so the screen stays unfilled.
                        final JSONObject userObj = data.optJSONObject("data");
                        UserData.getInstance().setUserObj(userObj);
                        try {
                            final UserPersonal userPersonal = new Gson().fromJson(userObj.toString(),
                                    UserPersonal.class);

                            // Views are filled on the UI thread through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setUserData(userPersonal);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case HTTP_UPDATEHEAD:    //更新头像

                    showToast(desc);
                    // A new head is shown by reloading the whole profile rather than by using the
                    // upload reply.
                    if (code == 1)
                        HttpUserPersonal();

                    break;

                case HTTP_STATE: //在线状态
                    showToast(desc);
                    if (code == 1) {
                        // Applies the change the request asked for: 0 or 2 becomes 1 and 1 becomes
                        // 2, matching the endpoint LoadState chose; e.g. busy (2) tapped sends
                        // accountOnLine and on code 1 shows online.
                        if (onLine == 0 || onLine == 2) {
                            onLine = 1;
                        } else {
                            onLine = 2;
                        }
                        LineState();
                    }
                    break;
            }
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            // Calls toLogin(false) for this kind of reply, whatever the ajax id.
            toLogin(false);
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
            switch (ajaxId) {
                case HTTP_USERPERSONAL: //个人信息
                    // Only a failed profile load closes the screen; other failures leave it open.
                    finish();
                    break;
            }
        }

        @Override
        public void start(int ajaxId) {
            // start and end show and hide the loading view around each qtHttpClient request.
            showLoading();
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };

    /**
     * A final int with a constant value is a compile-time constant, so it works as a case label
     * above even though it is declared further down.
     */
    private final int HTTP_STATE = 3; //在线状态

    /**
     * Set from the profile and flipped only after the server accepts a change, so the icon never
     * runs ahead of the server.
     */
    private int onLine;    // 0离线 1在线 2忙碌

    //在线状态
    private void LoadState() {
        Map<String, Object> params = new HashMap<>();
        String sessionId = UserData.getInstance().getSessionId();
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;

        params.put("sessionId", sessionId);

        // Offline or busy asks to go online; online asks to go busy, so one tap never sets
        // offline.
        if (onLine == 0 || onLine == 2) {
            qtHttpClient.ajaxPost(HTTP_STATE, CloubApi.accountOnLine, params, dataConstructor);
        } else {
            qtHttpClient.ajaxPost(HTTP_STATE, CloubApi.accountBusyLine, params, dataConstructor);
        }

    }

    private void setUserData(UserPersonal userPersonal) {

        this.userPersonal = userPersonal;

        // The avatar URL is SERVLET_URL_IMAGE followed by the head value from the profile.
        ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + userPersonal.getHead(), userMessageIcon, R.drawable.f11);
        aq.id(R.id.tvName).text(userPersonal.getName());
        // Sex 0 shows "男"; any other value shows "女".
        aq.id(R.id.user_message_nickname).text(userPersonal.getSex() == 0 ? "男" : "女");

        //用户级别
        level = userPersonal.getLevel();
        // Only level 1 gets the a18 icon and "加V"; every other level gets a17 and "未加V".
        aq.id(R.id.ivLevel).image(level == 1 ? R.drawable.a18 : R.drawable.a17);
        aq.id(R.id.tvLevel).text(level == 1 ? "加V" : "未加V");

        // Built as "+", area code, a space, then the mobile; e.g. area code "86" and mobile
        // "12345" give "+86 12345".
        String phone = "+" + UserData.getInstance().getAreaCode()+" "+getStr(UserData.getInstance().getMobile(), "");

        aq.id(R.id.tvPhone).text(phone);

        //技能标签
        StringBuilder strSL = new StringBuilder();
        // Joins service names with commas: "A" and "B" give "A,B," before the last comma is
        // dropped.
        for (ServiceList sl : userPersonal.getServiceList()) {
            strSL.append(sl.getName() + ",");
        }

        // The length check keeps an empty service list from calling deleteCharAt(-1); it shows an
        // empty label.
        if (strSL.length() > 0) strSL.deleteCharAt(strSL.length() - 1);
        aq.id(R.id.tvTecLabel).text(strSL.toString());

        aq.id(R.id.tvMobile).text("+"+UserData.getInstance().getAreaCode()+" "+UserData.getInstance()
                .getMobile());
        // Must be set before LineState, which reads this field to pick the text and icon.
        onLine = userPersonal.getOnLine();
        LineState();

    }

    /**
     * Offline and busy share the ca07 icon and differ only in text; any value other than 0 or 1 is
     * shown as busy.
     */
    private void LineState() {
        String stateStr;
        int stateId;

        if (onLine == 0) {
            stateStr = "离线";
            stateId = R.drawable.ca07;
        } else if (onLine == 1) {
            stateStr = "在线";
            stateId = R.drawable.ca06;
        } else {
            stateStr = "忙碌";
            stateId = R.drawable.ca07;
        }
        aq.id(R.id.tvState).text(stateStr);
        aq.id(R.id.ivState).image(stateId);
    }

    ////////////////////////////////////////////上传头像///////////////////////////////////////////////

    private void showHead() {

        SelectPhoto selectPhoto = new SelectPhoto();
        selectPhoto.show(act);
        // Only the camera and photo buttons are handled; any other view id leaves the dialog
        // callback doing nothing.
        selectPhoto.setListener(new SelectPhoto.ResultListener() {
            @Override
            public void onResultListener(View view) {
                switch (view.getId()) {
                    case R.id.btnCamera:
                        Camera();
                        break;
                    case R.id.btnPhoto:
                        Photo();
                        break;
                }
            }
        });
    }

    //拍照
    private void Camera() {

        File pathFile = new File(cameraPath);
        // The camera app needs the folder to exist before it can write the photo.
        if (!pathFile.exists())
            pathFile.mkdirs();

        // The timestamp name is kept in the field so the crop and upload steps can find the same
        // name later.
        fileName = System.currentTimeMillis() + ".jpg";
        pathStr = cameraPath + "yds" + fileName;

        File fileUri = new File(pathStr);
        imageUri = Uri.fromFile(fileUri);

        //Android 7.0 及以上使用 FileProvider
        if (Build.VERSION.SDK_INT >= 24) {

            imageUri = FileProvider.getUriForFile(act,
                    "com.cn.ralronor.yzxds.FileProvider", fileUri);
        }

        // The result returns to onActivityResult with request code CAMERA.
        PhotoUtils.takePicture(act, imageUri, CAMERA);
    }

    //从相册获取
    private void Photo() {
        // No file is written here; the name only fixes where the cropped copy will go.
        fileName = System.currentTimeMillis() + ".jpg";
        PhotoUtils.openPic(act, PHOTO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so no crop or upload starts.
        if (resultCode == RESULT_OK)
        {
            File pathFile;
            switch (requestCode)
            {
                case MOBILE:
                    // Shows the number EditUserDataAct returned under the "MOBILE" extra.
                    String mobile = data.getStringExtra("MOBILE");
                    aq.id(R.id.tvMobile).text(mobile);
                    break;

                case CAMERA:    //拍照回调
                    //调用系统裁剪
                    pathFile = new File(cutCameraPath);
                    if (!pathFile.exists())
                        pathFile.mkdirs();

                    // Crop output goes to cutCameraPath plus "cut_yds" plus fileName;
                    // HttpUpdateHead rebuilds this exact path, so both must change together.
                    cropImageUri = Uri.fromFile(new File(cutCameraPath + "cut_yds" + fileName));
                    // The camera and gallery branches pass the same crop numbers, so both sources
                    // end up cropped alike.
                    PhotoUtils.cropImageUri(act, imageUri, cropImageUri, 1, 1, 480,
                            480, CUT_CAMERA);

                    break;

                case PHOTO:     //图库回调
                    // Without returned data there is no picked image URI, so the user gets a toast
                    // and nothing is cropped.
                    if (data != null) {
                        new File(cutCameraPath).mkdirs();
                        cropImageUri = Uri.fromFile(new File(cutCameraPath + "cut_yds" + fileName));
                        imageUri = data.getData();

                        // The gallery URI is turned into a file path through PhotoUtils.getPath so
                        // it can be wrapped by FileProvider on API 24 and above.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, imageUri));

                        //Android 7.0 及以上使用 FileProvider
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(this,
                                    "com.cn.ralronor.yzxds.FileProvider", new File(newUri.getPath()));
                        }

                        PhotoUtils.cropImageUri(act, newUri, cropImageUri, 1, 1,
                                480, 480, CUT_CAMERA);

                    } else {
                        showToast("对不起,图片路径异常");
                    }

                    break;
                case CUT_CAMERA:
                    // The crop has finished writing its file, so the upload can read it from the
                    // rebuilt path.
                    HttpUpdateHead();
                    break;
            }
        }
    }


    //上传头像
    private void HttpUpdateHead() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());

        Map<String, File> fileMap = new HashMap<>();
        File file = new File(cutCameraPath + "cut_yds" + fileName);
        // Stops with a toast when the crop did not leave a regular file at the expected path.
        if (!file.isFile()) {
            showToast("文件存储异常");
            return;
        }
        fileMap.put("head", file);

        // HttpTool does not drive the loading view the way qtHttpClient does, so it is shown here
        // and hidden in both callbacks.
        showLoading();

        String url = CloubApi.userUpdateHead;
        if (Constants.role == 1)
            url = CloubApi.adviserUserUpdateHead;

        // Sends the cropped file as the multipart part "head" with the session id; the replies
        // come back in the callbacks below.
        HttpTool.getInstance(act).HttpUpLoadMultiFiles(0, url, params, fileMap,
                new ResultListener() {
                    @Override
                    public void state(int id, boolean isStartOrEnd) {

                    }

                    @Override
                    public void fail(int id, Call call, Exception e) {

                        // Work from these callbacks is posted with runOnUiThread before it touches
                        // the loading view or toasts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hiddenLoading();
                                showToast("服务器异常或网络连接异常");
                            }
                        });
                    }

                    @Override
                    public void success(int id, Call call, Response response,
                                        final JSONObject obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hiddenLoading();
                                int code = obj.optInt("code");
                                String desc = obj.optString("desc");
                                showToast(desc);
                                // Code 1 reloads the profile so the new avatar replaces the old
                                // one.
                                if (code == 1)
                                    HttpUserPersonal();
                            }
                        });
                    }
                });
    }
}
