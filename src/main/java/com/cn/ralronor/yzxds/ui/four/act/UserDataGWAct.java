/*
 * Shows the signed-in user's profile and lets them change their avatar, edit their mobile number
 * or log out. On start it posts a profile request, and dataConstructor routes each reply by its
 * ajax id to update the views or clear the session. An avatar change runs in a fixed order: Camera
 * or Photo sets fileName, onActivityResult starts a square crop into the cut_camera folder, and
 * the crop result triggers HttpUpdateHead, which uploads that file and then fetches the profile
 * again. The fields fileName, imageUri and cropImageUri carry state across these steps, so each
 * step depends on the one before it having run.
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
import com.cn.ralronor.yzxds.MainGWAct;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.bean.UserPersonal;
import com.cn.ralronor.yzxds.ui.login.LoginAct;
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

public class UserDataGWAct extends QTBaseActivity implements View.OnClickListener {
    /**
     * Ajax ids passed to qtHttpClient.ajaxPost; each comes back as ajaxId in dataConstructor and
     * picks the branch that handles the reply.
     */
    private static final int HTTP_LOGOUT = 0;
    private static final int HTTP_USERPERSONAL = 1;
    private static final int HTTP_UPDATEHEAD = 2;

    /**
     * Root folder on external storage for the camera and crop files, for example
     * <external>/yds/camera/ and <external>/yds/cut_camera/.
     */
    private String path = Environment.getExternalStorageDirectory()
            + "/yds/";
    private String cameraPath = path + "camera/"; // 未裁剪过的图片路径
    private String cutCameraPath = path + "cut_camera/"; // 裁剪后的头像图片路径
    /**
     * fileName is set by Camera or Photo and reused later to build both the crop output path and
     * the upload path, so all three must see the same value; pathStr is the full path of the raw
     * camera shot.
     */
    private String fileName, pathStr;
    private Uri imageUri, cropImageUri; // 原图保存路径及剪裁后保存路径
    /**
     * Request codes matched in onActivityResult. Both the camera crop and the gallery crop use
     * CUT_CAMERA, so one branch handles the upload.
     */
    private final int CAMERA = 0, PHOTO = 1, CUT_CAMERA = 2, CUT_PHOTO = 3,
            MOBILE = 4;

    private CircleImageView userMessageIcon;

    public int bindLayout() {
        return R.layout.a_user_data_gw;
    }

    public void initView() {
        setTitle("个人资料", "", true);

        aq.id(R.id.llHead).clicked(this);
        aq.id(R.id.llName).clicked(this);
        aq.id(R.id.llBindMobild).clicked(this);

        aq.id(R.id.btnSignOut).clicked(this);

        userMessageIcon = (CircleImageView) aq.id(R.id.user_message_icon)
                .getView();
    }

    @Override
    public void doBusiness(Context mContext) {
        HttpUserPersonal();
    }

    /**
     * Sends nothing unless the user is logged in and has a non-empty session id, so the views keep
     * their layout defaults. When Constants.role is 1 the adviser endpoint is used instead.
     */
    private void HttpUserPersonal() {
        String sessionId = UserData.getInstance().getSessionId();
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sessionId", sessionId);

            String url = CloubApi.userPersonal;
            if (Constants.role==1){
                url = CloubApi.adviserUserPersonal;
            }

            qtHttpClient.ajaxPost(HTTP_USERPERSONAL, url,
                    params, dataConstructor);
        }
    }

    public void onClick(View v) {
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.llBindMobild:
                bundle.putString("Type", "EditMobile");
                BaseStartActivity(EditUserDataAct.class, bundle, MOBILE);

                break;
            case R.id.llHead:
                // If the permissions are already granted, the photo chooser opens at once;
                // otherwise onPermissionsResult opens it after the user agrees.
                String[] PERMISSIONS = PermissionUtils.permission(true, true, true, true);
                if (isPermission(PERMISSIONS)) showHead();
                break;
            case R.id.btnSignOut:
                showTip("是否退出登录?");
                break;

            default:
                break;
        }
    }

    protected void onPermissionsResult(int requestCode, boolean agree) {
        super.onPermissionsResult(requestCode, agree);
        if (agree)
            showHead();
    }

    /**
     * When the confirmation dialog reports a result, HttpLogout runs.
     */
    private void showTip(String tip) {
        TipView tipView = new TipView();
        tipView.setData(tip).show(act);
        tipView.setListener(new TipView.ResultListener() {

            public void onResultListener(View data) {
                HttpLogout();
            }
        });
    }

    /**
     * After posting the logout, the method does not wait for the reply. It finishes any open
     * LoginAct, starts a fresh one, deletes the saved account and closes this screen. The
     * HTTP_LOGOUT branch of dataConstructor also clears UserData when the reply has code 1.
     */
    private void HttpLogout() {
        Map<String, Object> params = new HashMap<String, Object>();
        String sessionId = UserData.getInstance().getSessionId();
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            params.put("sessionId", sessionId);
            qtHttpClient.ajaxPost(HTTP_LOGOUT, CloubApi.accountLogout, params,
                    dataConstructor);

            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            AppMgr.getInstance().finishActivity(LoginAct.class);
            BaseStartActivity(LoginAct.class);
            SharedAccount.getInstance(act).delete();

            finish();
        }
    }

    /**
     * Shared callback for every qtHttpClient request on this screen. start and end show and hide
     * the loading view, and dataSuccess sends the user to login through toLogin(false).
     */
    IDataConstructor dataConstructor = new IDataConstructor() {

        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            // optInt returns 0 when "code" is missing, so only an explicit code of 1 counts as
            // success.
            int code = data.optInt("code");
            String desc = data.optString("desc");
            switch (ajaxId) {
                case HTTP_LOGOUT:
                    showToast(desc);
                    if (code == 1) {
                        // Resetting login state and sessionId makes later isLogin checks fail.
                        // MainGWAct is finished along with this activity.
                        UserData userData = UserData.getInstance();
                        userData.setLogin(false);
                        userData.setSessionId(null);
                        UserData.getInstance().setMobile("");
                        userData.setUserObj(null);
                        SharedAccount.getInstance(act).delete();
                        AppMgr.getInstance().finishActivity(MainGWAct.class);
                        finish();
                    }
                    break;
                case HTTP_USERPERSONAL:
                    if (code == 1) {
                        // The raw JSON is stored on UserData before parsing. A null "data" object
                        // or a Gson failure throws inside the try, is logged, and leaves the views
                        // unchanged.
                        final JSONObject userObj = data.optJSONObject("data");
                        UserData.getInstance().setUserObj(userObj);
                        try {
                            final UserPersonal userPersonal = new Gson().fromJson(userObj
                                    .toString(), UserPersonal.class);
                            // The view update is posted to the UI thread, whatever thread
                            // delivered this callback.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    setUserData(userPersonal);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case HTTP_UPDATEHEAD:
                    showToast(desc);

                    if (code == 1) {
                        HttpUserPersonal();
                    }

                    break;
                default:
                    break;
            }
        }

        public void fail(int ajaxId, JSONObject data, String desc) {
        }

        public void start(int ajaxId) {
            showLoading();
        }

        public void end(int ajaxId) {
            hiddenLoading();
        }

        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }
    };

    /**
     * The avatar URL is SERVLET_URL_IMAGE plus the head value, with drawable f11 as the
     * placeholder. Sex 0 shows 男 and any other value shows 女. The phone comes from UserData, so
     * area code "86" and mobile "13800000000" display as "+86 13800000000".
     */
    private void setUserData(UserPersonal userPersonal) {

        ImageHelper
                .load(act, CloubApi.SERVLET_URL_IMAGE
                        + userPersonal.getHead(), userMessageIcon,
                        R.drawable.f11);
        aq.id(R.id.tvName).text(userPersonal.getName());
        aq.id(R.id.user_message_nickname).text(userPersonal.getSex() == 0 ? "男" : "女");
        aq.id(R.id.tvPhone).text(
                "+" + UserData.getInstance().getAreaCode() + " "
                        + UserData.getInstance().getMobile());
    }

    private void showHead() {
        SelectPhoto selectPhoto = new SelectPhoto();
        selectPhoto.show(act);
        selectPhoto.setListener(new SelectPhoto.ResultListener() {
            public void onResultListener(View view) {
                switch (view.getId()) {
                    case R.id.btnCamera:
                        Camera();
                        break;
                    case R.id.btnPhoto:
                        Photo();
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Creates the camera folder if needed, then names the shot from the current millis. For
     * example, fileName "123.jpg" gives <external>/yds/camera/yds123.jpg.
     */
    private void Camera() {
        File pathFile = new File(cameraPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        fileName = System.currentTimeMillis() + ".jpg";
        pathStr = cameraPath + "yds" + fileName;
        File fileUri = new File(pathStr);
        imageUri = Uri.fromFile(fileUri);

        if(Build.VERSION.SDK_INT >= 24)
        {
            imageUri = FileProvider.getUriForFile(act, "com.cn.ralronor.yzxds.FileProvider",fileUri);
        }

        PhotoUtils.takePicture(act, imageUri, CAMERA);
    }

    /**
     * Only fileName is set here; the gallery URI arrives later in onActivityResult, and the crop
     * and upload paths are built from this name.
     */
    private void Photo() {
        fileName = System.currentTimeMillis() + ".jpg";
        PhotoUtils.openPic(act, PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, so a cancelled camera or crop leaves the
        // current avatar as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA:// 相机
                    // Crops the captured image at a 1:1 aspect to 480x480 and writes it to
                    // cut_camera/cut_yds plus fileName. The CUT_CAMERA code makes the crop result
                    // start the upload.
                    File pathFile = new File(cutCameraPath);
                    if (!pathFile.exists()) {
                        pathFile.mkdirs();
                    }
                    cropImageUri = Uri.fromFile(new File(cutCameraPath
                            + "cut_yds" + fileName));
                    PhotoUtils.cropImageUri(act, imageUri, cropImageUri, 1, 1,
                            480, 480, CUT_CAMERA);
                    break;
                case PHOTO:// 选择照片
                    if (data != null) {
                        new File(cutCameraPath).mkdirs();
                        cropImageUri = Uri.fromFile(new File(cutCameraPath
                                + "cut_yds" + fileName));
                        // The gallery's URI is turned into a file path by PhotoUtils.getPath and
                        // parsed back into a Uri. On API 24 and above it is rewrapped as a
                        // FileProvider content URI before being handed to the crop.
                        imageUri = data.getData();

                        Uri newUri = Uri.parse(PhotoUtils.getPath(this,
                                imageUri));

                        if(Build.VERSION.SDK_INT >= 24)
                        {
                            newUri = FileProvider.getUriForFile(this, "com.cn.ralronor.yzxds.FileProvider",new File(newUri.getPath()));
                        }

                        PhotoUtils.cropImageUri(act, newUri, cropImageUri, 1,
                                1, 480, 480, CUT_CAMERA);
                    } else {
                        showToast("对不起,图片路径异常");
                    }
                    break;
                // The crop has written to cropImageUri, which HttpUpdateHead rebuilds from the
                // same folder, prefix and fileName.
                case CUT_CAMERA:// 裁剪后的图片
                    HttpUpdateHead();
                    break;
                case MOBILE:// 手机
                    // Shows the area code and number returned by EditUserDataAct, for example "+86
                    // 13800000000".
                    if (data != null) {
                        String mobile = data.getStringExtra("MOBILE");
                        String areaCode = data.getStringExtra("areaCode");
                        aq.id(R.id.tvMobile).text("+" + areaCode + " " + mobile);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Uploads through HttpTool as a multipart request rather than qtHttpClient, so dataConstructor
     * is not involved and this listener handles the reply. The loading view shown here is hidden
     * in both fail and success.
     */
    private void HttpUpdateHead() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        Map<String, File> fileMap = new HashMap<>();
        // This path must match cropImageUri from onActivityResult; if the crop wrote nothing, a
        // toast is shown and no request is sent.
        File file = new File(cutCameraPath + "cut_yds" + fileName);
        if (!file.isFile()) {
            showToast("文件存储异常");
            return;
        }
        fileMap.put("head", file);

        showLoading();

        // When Constants.role is 1 the adviser upload endpoint is used, as with the profile
        // request.
        String url = CloubApi.userUpdateHead;
        if (Constants.role==1){
            url = CloubApi.adviserUserUpdateHead;
        }

        HttpTool.getInstance(act).HttpUpLoadMultiFiles(0, url,
                params, fileMap, new ResultListener() {

                    public void state(int id,boolean isStartOrEnd) {

                    }

                    public void fail(int id, Call call, Exception e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hiddenLoading();
                                showToast("服务器异常或网络连接异常");
                            }
                        });
                    }

                    public void success(int id, Call call, Response response,
                                        final JSONObject obj) {
                        // The reply is handled on the UI thread. Code 1 refetches the profile so
                        // the new avatar URL is loaded.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                hiddenLoading();
                                int code = obj.optInt("code");
                                String desc = obj.optString("desc");
                                showToast(desc);
                                if (code == 1) {
                                    HttpUserPersonal();
                                }
                            }
                        });
                    }
                });
    }

}
