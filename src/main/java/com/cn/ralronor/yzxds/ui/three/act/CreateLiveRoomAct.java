/*
 * Lets the user set up a live room: pick a cover by camera or gallery and crop it, choose a label
 * from a service list fetched at start, enter a title and a free or paid type, then upload it all
 * as one multipart request. initView loads the service list into listObject, which the label
 * dialog's adapter shares, and the selected adapter position later supplies the serviceId. The
 * cover moves from the photo popup through onActivityResult's request codes to a cropped file
 * whose path lands in pathStr. LoadCreate needs both pathStr and a label selection, so the cover
 * must be cropped and the label dialog used before submitting.
 */
package com.cn.ralronor.yzxds.ui.three.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.ServiceSelectAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.PermissionUtils;
import com.cn.ralronor.yzxds.utils.PhotoUtils;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateLiveRoomAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Photo source popup, built once in showPhoto and reused; the button and view fields below are
     * looked up from its layout at that moment and stay null until then.
     */
    private PopupWindow popPhoto;
    private Button tv_camera, tv_photo, cancel;
    private LinearLayout popLLC;
    private View otherView;
    private ListView listView;
    private RadioButton rbFree;
    private ImageView ivClose;
    /**
     * Holds the most recently built notice dialog; the imgClose2 branch of onClick dismisses
     * through it, and that view only exists after showNotice has set this field.
     */
    private MyDialog.Builder builder;
    private View noticeView;
    /**
     * Kept across dialog openings so the chosen position survives reopening; it stays null until
     * the label dialog is first opened, which LoadCreate checks.
     */
    private ServiceSelectAdapter adapter;

    @Override
    public int bindLayout() {
        return R.layout.a_create_liveroom;
    }

    @Override
    public void initView() {
        setTitle("创建直播", "", true);
        aq.id(R.id.btnOnLight).clicked(this);
        aq.id(R.id.flPhoto).clicked(this);
        aq.id(R.id.llLabel).clicked(this);

        rbFree = (RadioButton) aq.id(R.id.rbFree).getView();
        // A checked free button hides the price row and its divider, and unchecking shows them
        // again, in line with LoadCreate, which only demands a price for the paid type.
        rbFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    aq.id(R.id.llPrice).gone();
                    aq.id(R.id.viewDiv).gone();
                } else {
                    aq.id(R.id.llPrice).visible();
                    aq.id(R.id.viewDiv).visible();
                }
            }
        });

        // Fetching labels at start lets listObject fill before the user can open the label dialog.
        LoadService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flPhoto:
                // If the permissions aren't yet granted, the popup is not shown here;
                // onPermissionsResult opens it once the user agrees.
                String PERMISSIONS[] = PermissionUtils.permission(true, true, true, true);
                if (isPermission(PERMISSIONS) == true) {
                    showPhoto();
                }
                break;
            case R.id.llLabel:
                showNotice();
                break;
            case R.id.btnOnLight:
                LoadCreate();
                break;
            // Close icon inside the notice dialog; showNotice registers this activity as its click
            // listener.
            case R.id.imgClose2:
                builder.dismiss1();
                break;
        }
    }

    private void showPhoto() {
        if (popPhoto == null) {
            View view = LayoutInflater.from(act).inflate(R.layout.p_selector, null);
            popPhoto = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            // A background drawable together with outside-touchable lets taps outside the content
            // dismiss the popup.
            popPhoto.setBackgroundDrawable(new BitmapDrawable());
            popPhoto.setOutsideTouchable(true);
            tv_camera = (Button) view.findViewById(R.id.btnCamera);
            tv_photo = (Button) view.findViewById(R.id.btnPhoto);
            cancel = (Button) view.findViewById(R.id.cancel);
            popLLC = (LinearLayout) view.findViewById(R.id.popLL);
            // 点击弹窗外部区域关闭弹窗
            otherView = view.findViewById(R.id.other);
        }
        // 设置按钮监听
        setPopListener();
        // Acts as a toggle: a second call while visible closes the popup instead of reopening it.
        if (popPhoto.isShowing()) {
            popPhoto.dismiss();
        } else {
            popLLC.startAnimation(AnimationUtils.loadAnimation(act, R.anim.in_from_bottom));
            View view = act.getWindow().getDecorView();
            popPhoto.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    private void showNotice() {
        // A fresh dialog is built on each call and replaces builder, so the close handler always
        // dismisses the one on screen.
        builder = new MyDialog.Builder(act, R.layout.d_service_notice);
        builder.create().show();
        noticeView = builder.dialogView();

        ivClose = (ImageView) noticeView.findViewById(R.id.imgClose2);
        ivClose.setOnClickListener(this);

        listView = (ListView) noticeView.findViewById(R.id.listView);
        // The adapter is reused so its selected position persists between openings; it reads
        // listObject directly.
        if (adapter == null) {
            adapter = new ServiceSelectAdapter(act, listObject, R.layout.item_select_service);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on any tap, but the selection and label text change only when
                // the tapped row holds a JSON object.
                builder.dismiss1();
                JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
                if (obj != null) {
                    adapter.setSelectPosition(position);
                    adapter.notifyDataSetChanged();
                    aq.id(R.id.tvLabel).text(getStr(obj.optString("name"), ""));
                }
            }
        });
    }

    /**
     * Camera and gallery results each start a crop with CUT_CAMERA, whose result finally sets the
     * cover.
     */
    private final int HEAD_CAMERA = 1001;// 拍照
    private final int HEAD_PHOTO = 1002;// 相册
    private final int CUT_CAMERA = 2; // 剪切
    private String path = Environment.getExternalStorageDirectory()+"/yds/";
    private String cameraPath = path + "camera/", cutCameraPath = path + "cut_camera/";
    /**
     * fileName links the steps: the capture, the crop target and the CUT_CAMERA read all rebuild
     * their paths from it, so it must not change between starting a crop and reading its result.
     * pathStr is set only after a crop returns.
     */
    private String fileName, pathStr;
    private Uri imageUri, cropImageUri;

    public void camera(int code) {
        File pathFile = new File(cameraPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // Millisecond time keeps names distinct between captures; the capture file itself gets a
        // "yds" prefix.
        fileName = System.currentTimeMillis() + ".jpg";
        File fileUri = new File(cameraPath + "yds" + fileName);
        imageUri = Uri.fromFile(fileUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            imageUri = FileProvider.getUriForFile(act, "com.cn.ralronor.yzxds.FileProvider", fileUri);
        }

        PhotoUtils.takePicture(act, imageUri, code);
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED, meaning mounted with read
     * and write access.
     */
    public boolean getSDCard() {
        boolean sdExist = android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        return sdExist;
    }

    public void localImage(int code) {
        PhotoUtils.openPic(act, code);
    }

    /**
     * Each action closes the popup first; camera and gallery then start their own activities,
     * whose results come back to onActivityResult.
     */
    private void setPopListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
            }
        });
        otherView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
                camera(HEAD_CAMERA);
            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
                localImage(HEAD_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any earlier cover and pathStr as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case HEAD_PHOTO:// 本地图库
                    if (data != null) {
                        // A new fileName here means the crop target and the later CUT_CAMERA read
                        // use this gallery name, not an earlier camera one.
                        fileName = System.currentTimeMillis() + ".jpg";
                        new File(cutCameraPath).mkdirs();
                        cropImageUri = Uri.fromFile(new File(cutCameraPath + "cut_yds" + fileName));
                        imageUri = data.getData();
                        // The picked URI is turned into a file path by PhotoUtils, then on N and
                        // above wrapped back into a FileProvider URI for the crop app.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this,imageUri));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            newUri = FileProvider.getUriForFile(this,"com.cn.ralronor.yzxds.FileProvider",new File(newUri.getPath()));
                        }
                        // Both pairs share one ratio: 3/2 and 720/480 are each 1.5.
                        PhotoUtils.cropImageUri(act, newUri, cropImageUri, 3, 2, 720, 480, CUT_CAMERA);
                    } else {
                        showToast("对不起,图片路径异常");
                    }
                    break;
                case HEAD_CAMERA:// 相机拍照
                    // The capture was written to imageUri in camera(), so that URI is cropped; the
                    // crop output reuses the capture's fileName with a cut_yds prefix.
                    File pathFile = new File(cutCameraPath);
                    if (!pathFile.exists()) {
                        pathFile.mkdirs();
                    }
                    cropImageUri = Uri.fromFile(new File(cutCameraPath + "cut_yds" + fileName));// 结果
                    PhotoUtils.cropImageUri(act, imageUri, cropImageUri, 3, 2, 720, 480, CUT_CAMERA);
                    break;
                case CUT_CAMERA:// 剪切返回的数据
                    // Rebuilds the crop target from fileName; for fileName "123.jpg" this gives
                    // cutCameraPath + "cut_yds123.jpg", the same file passed as the crop output.
                    pathStr = cutCameraPath + "cut_yds" + fileName;
                    Bitmap bm = BitmapFactory.decodeFile(pathStr);
                    aq.id(R.id.ivImage).image(bm);
                    break;
            }
        }
    }

    /**
     * Requests the user's services only when logged in with a non-empty session id; ajax id 0
     * sends the reply to serviceList through dataConstructor. Otherwise nothing is sent and the
     * label list stays empty.
     */
    private void LoadService() {
        String sessionId = UserData.getInstance().getSessionId();
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sessionId", sessionId);
            qtHttpClient.ajaxPost(0, CloubApi.userMyService, params, dataConstructor);
        }
    }

    private void LoadCreate() {
        // Checks cover, label, title and then price, stopping with a toast at the first failure;
        // type is 1 (paid) unless the free button is checked, then 0.
        String title = getStr(R.id.etTitle);
        int type = 1;
        if (rbFree.isChecked()) {
            type = 0;
        }
        String price = getStr(R.id.etPrice);

        if (StringUtils.isEmpty(pathStr)) {
            showToast("直播封面不能为空");
            return;
        }

        // adapter is still null when the label dialog has never been opened, so no label can have
        // been chosen.
        if (adapter == null) {
            showToast("请先选择直播标签");
            return;
        }

        int position = adapter.getSelectPosition();
        if (position == -1) {
            showToast("请先选择直播标签");
            return;
        }

        // Guards a position past the end of the list, for example position 3 when listObject holds
        // only 3 entries.
        if (listObject.size() <= position) {
            showToast("请先选择有效的直播标签");
            return;
        }

        JSONObject obj = listObject.get(position);
        if (obj == null) {
            showToast("请先选择有效的直播标签");
            return;
        }
        if (StringUtils.isEmpty(title)) {
            showToast("直播标题不能为空");
            return;
        }
        if (type != 0) {
            if (StringUtils.isEmpty(price)) {
                showToast("标价不能为空");
                return;
            }
        }

        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("title", title);
        params.put("serviceId", obj.optString("id"));
        params.put("type", type + "");
        // Price is sent only for the paid type; for a free room it is left out even if typed.
        if (type == 1) {
            params.put("price", price + "");
        }

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("image", new File(pathStr));
        // Text fields and the cover file go out together as one multipart upload under ajax id 0.
        HttpTool.getInstance().HttpUpLoadMultiFiles(0, CloubApi.roomCreate, params, fileMap, new ResultListener() {
            @Override
            public void state(int id, boolean isStartOrEnd) {

            }

            @Override
            public void fail(int id, Call call, Exception e) {
                // The handlers post to the UI thread before touching the loading view or toasts,
                // whatever thread invokes them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenLoading();
                        showToast("服务器异常或网络连接异常");
                    }
                });
            }

            @Override
            public void success(int id, Call call, Response response, JSONObject obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenLoading();
                        if (obj == null) {
                            showToast("服务器异常");
                        } else {
                            int code = obj.optInt("code");
                            String desc = obj.optString("desc");
                            showToast(desc);
                            // The server's desc is shown for every reply; only code 1 opens
                            // LectureRecordAct and closes this screen.
                            if (code == 1) {
                                BaseStartActivity(LectureRecordAct.class);
                                finish();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Filled by serviceList and shared by reference with the dialog adapter, so adapter positions
     * index straight into it.
     */
    private List<JSONObject> listObject = new ArrayList<>();

    /**
     * Callback for qtHttpClient requests; start and end bracket each request with the loading
     * view.
     */
    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");
            // Only ajax id 0, the service list, is handled here.
            switch (ajaxId) {
                case 0:
                    serviceList(data);
                    break;
            }
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {

        }
    };

    protected void serviceList(JSONObject data) {
        // An absent data array leaves the previous list untouched; otherwise the list is replaced,
        // skipping entries that aren't objects, so indexes count only the kept entries.
        JSONArray ja = data.optJSONArray("data");
        if (ja != null) {
            listObject.clear();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject obj = ja.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                listObject.add(obj);
            }
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean agree) {
        super.onPermissionsResult(requestCode, agree);
        // Agreement leads straight to the photo popup that the permission check held back.
        if (agree == true) {
            showPhoto();
        } else {
            showToast("由于您拒绝相机、拍照、读取内存信息的权限,请先到应用管理同意此权限");
        }
    }
}
