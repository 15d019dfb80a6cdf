/*
 * Screen for applying for V certification. On start it loads the user's profile and the service
 * list from userMyService. The user then picks one service from a dialog and attaches a proof
 * image from the camera or the gallery, and both are uploaded together. The two startup requests
 * share dataConstructor, which tells them apart by request id and shows a loading indicator while
 * each runs. The chosen service's id is kept in serviceId and the image's file path in imageUrl.
 * HttpVauth refuses to submit until both are set, then posts them as a multipart upload and opens
 * a notice dialog on success.
 */
package com.cn.ralronor.yzxds.ui.one.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.qt.common.util.tool.IntentTool;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.ServiceSelectAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.ServiceList;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.bean.UserPersonal;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.MyDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参加V认证
 *
 */
public class VCertificationAct extends QTBaseActivity implements OnClickListener {
    /**
     * Photo-source popup, inflated on first use by showPhoto and reused afterwards.
     */
    private PopupWindow popPhoto;
    private Button tv_camera, tv_photo, cancel;
    private LinearLayout popLLC;
    private View otherView;
    /**
     * imageUrl is the path of the image to upload; cameraUrl is the path handed to the camera,
     * copied into imageUrl only when a shot succeeds.
     */
    private String imageUrl, cameraUrl;
    /**
     * builder is the success notice dialog and builder2 the service picker; each is replaced every
     * time its dialog opens.
     */
    private MyDialog.Builder builder, builder2;
    private ListView listView;
    private ImageView ivCancel;
    private ServiceSelectAdapter adapter;
    /**
     * -1 means no service has been picked yet, which HttpVauth checks before uploading.
     */
    private int serviceId = -1;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int HEAD_CAMERA = 1001;
    private final int HEAD_PHOTO = 1002;
    /**
     * Ids passed with each ajaxPost so the shared callback knows which reply it has.
     */
    private static final int HTTP_MYSERVICE = 0, HTTP_VAUTH = 1, HTTP_USERPERSONAL = 2;

    @Override
    public int bindLayout() {
        return R.layout.a_v_certification;
    }

    @Override
    public void initView() {
        setTitle("V认证", "", true);
        aq.id(R.id.btnSubmit).clicked(this);
        aq.id(R.id.llYYProject).clicked(this);
        aq.id(R.id.flImage).clicked(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Both requests go out at once and their replies may arrive in either order, since each is
        // handled under its own id.
        HttpUserPersonal();
        HttpMyService();
    }

    private void HttpUserPersonal() {
        String sessionId = UserData.getInstance().getSessionId();
        // Without a login and a non-empty session id nothing is requested; the same guard opens
        // the other request methods.
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", sessionId);
        String url = CloubApi.userPersonal;
        // Role 1 reads the profile from the adviser endpoint instead of the user one.
        if (Constants.role == 1) {
            url = CloubApi.adviserUserPersonal;
        }
        qtHttpClient.ajaxPost(HTTP_USERPERSONAL, url, params,
                dataConstructor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flImage:
                showPhoto();
                break;
            case R.id.llYYProject:
                showService();
                break;
            case R.id.btnSubmit:
                HttpVauth();
                break;
            // The close icons also get their own listeners when their dialogs are built; these
            // cases dismiss only if that dialog has been created.
            case R.id.imgClose:
                if (builder != null)
                    builder.dismiss1();
                break;
            case R.id.imgClose2:
                if (builder2 != null)
                    builder2.dismiss1();
                break;

        }
    }

    private void showPhoto() {
        // The popup and its buttons are built once; later calls only show or hide it.
        if (popPhoto == null) {
            View view = LayoutInflater.from(act).inflate(R.layout.p_selector, null);
            // Full-screen and focusable, so the view named other covers the area around the button
            // panel.
            popPhoto = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            popPhoto.setBackgroundDrawable(new BitmapDrawable());
            popPhoto.setOutsideTouchable(true);

            tv_camera = (Button) view.findViewById(R.id.btnCamera);
            tv_photo = (Button) view.findViewById(R.id.btnPhoto);
            cancel = (Button) view.findViewById(R.id.cancel);

            popLLC = (LinearLayout) view.findViewById(R.id.popLL);
            otherView = view.findViewById(R.id.other);
            setPopListener();
        }
        // Works as a toggle: an open popup is closed, and a closed one is shown at the bottom of
        // the window with the panel sliding in.
        if (popPhoto.isShowing()) {
            popPhoto.dismiss();
        } else {
            popLLC.startAnimation(AnimationUtils.loadAnimation(
                    act, R.anim.in_from_bottom));
            View view = act.getWindow().getDecorView();
            popPhoto.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 弹出事件
     */
    private void setPopListener() {
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
            }
        });
        // Tapping the area outside the panel closes the popup, as cancel does.
        otherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
            }
        });
        // Each choice closes the popup before launching its picker.
        tv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
                camera(HEAD_CAMERA);
            }
        });
        tv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popPhoto != null) {
                    popPhoto.dismiss();
                }
                localImage(HEAD_PHOTO);
            }
        });
    }

    /**
     * Without mounted external storage no intent is sent and a toast is shown instead.
     */
    public void camera(int code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getSDCard()) {
            File pathFile = new File(Constants.cameraPath);
            if (!pathFile.exists()) {
                // The folder is created on first use so the camera has somewhere to write.
                pathFile.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            // The file name is the timestamp with a "yds" prefix, e.g. cameraPath +
            // "yds1700000000000.jpg". cameraUrl is kept so onActivityResult can take the photo
            // the camera writes to this path.
            cameraUrl = Constants.cameraPath + "yds" + fileName;// 图片名称 时间命名
            File file = new File(cameraUrl);
            intent.putExtra("imagePath", cameraUrl);
            // EXTRA_OUTPUT makes the camera save the full-size photo to this file instead of
            // returning a thumbnail in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, code);
        } else {
            showToast("sd卡不可用,请先检查sd卡是否正常使用");
        }
    }

    /**
     * 判断SDCard是否存在
     */
    public boolean getSDCard() {
        // True only when the storage state is exactly MEDIA_MOUNTED; read-only or removed storage
        // counts as absent.
        boolean sdExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        return sdExist;
    }

    // 相册里面选择图片
    public void localImage(int code) {
        // ACTION_GET_CONTENT with an image type and CATEGORY_OPENABLE asks for an image that can
        // be opened as a stream; the result carries its Uri.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(i, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and shots leave imageUrl as it was.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bm;
            switch (requestCode) {
                case HEAD_CAMERA:// 照相
                    // The camera result carries no path, so the one set in camera is used.
                    imageUrl = cameraUrl;
                    bm = BitmapFactory.decodeFile(imageUrl);
                    aq.id(R.id.ivImage).image(bm);
                    break;
                case HEAD_PHOTO:// 相册图片
                    if (data != null) {
                        // The content Uri is turned into a file path, because the upload later
                        // reads it as a File.
                        imageUrl = IntentTool.getRealFilePath(act, data.getData());
                        bm = BitmapFactory.decodeFile(imageUrl);
                        aq.id(R.id.ivImage).image(bm);
                    }
                    break;
            }
        }
    }

    /**
     * Shown after a successful upload; a new dialog is built each time.
     */
    private void showNotice() {
        builder = new MyDialog.Builder(act, R.layout.d_notice);
        builder.create().show();
        ImageView imgClose = (ImageView) builder.dialogView().findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
            }
        });
    }

    private void showService() {
        // A new picker dialog is built on each open, and its ListView is rebound to the one
        // adapter, so an earlier selection stays marked.
        builder2 = new MyDialog.Builder(act, R.layout.d_service_notice);
        builder2.create().show();
        listView = (ListView) builder2.dialogView().findViewById(R.id.listView);
        initListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (builder2 != null)
                    builder2.dismiss1();
                JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
                if (obj != null) {
                    adapter.setSelectPosition(position);
                    adapter.notifyDataSetChanged();
                    // serviceId is read from listObject at the same position, which matches obj
                    // because the adapter is built on that list.
                    serviceId = listObject.get(position).optInt("id");
                    // Shows the picked name, using an empty string when name is missing.
                    aq.id(R.id.tvServiceName).text(getStr(obj.optString("name"), ""));
                }
            }
        });
        ivCancel = (ImageView) builder2.dialogView().findViewById(R.id.imgClose2);
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder2 != null)
                    builder2.dismiss1();
            }
        });
    }

    private void initListView() {
        // Created once on listObject, which the HTTP_MYSERVICE reply refills; opening the picker
        // before that reply shows an empty list.
        if (adapter == null)
            adapter = new ServiceSelectAdapter(act, listObject, R.layout.item_select_service);
        listView.setAdapter(adapter);
    }

    private List<JSONObject> listObject = new ArrayList<JSONObject>();

    private void HttpMyService() {
        String sessionId = UserData.getInstance().getSessionId();
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", sessionId);
        qtHttpClient.ajaxPost(HTTP_MYSERVICE, CloubApi.userMyService, params,
                dataConstructor);
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int id) {
            // Loading is shown for each request and hidden again in end.
            showLoading();
        }

        @Override
        public void success(int id, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String msg = data.optString("desc");
            switch (id) {
                case HTTP_MYSERVICE: {
                    if (code == 1) {
                        JSONArray userArray = data.optJSONArray("data");
                        try {
                            // The list is cleared before parsing, so a missing or malformed array
                            // leaves it empty; the exception is only logged.
                            listObject.clear();
                            for (int i = 0; i < userArray.length(); i++) {
                                listObject.add(userArray.getJSONObject(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case HTTP_USERPERSONAL: {
                    if (code == 1) {
                        JSONObject userObj = data.optJSONObject("data");
                        try {
                            Gson gson = new Gson();
                            // The data object is mapped onto UserPersonal with Gson, and its
                            // fields are filled into the header views.
                            UserPersonal userPersonal = gson.fromJson(userObj.toString(), UserPersonal.class);
                            setUserData(userPersonal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void end(int id) {
            hiddenLoading();
        }

        @Override
        public void fail(int id, JSONObject data, String msg) {
        }

        @Override
        public void dataSuccess(int id, JSONObject data, AjaxStatus status) {
            // This callback hands off to toLogin(false).
            toLogin(false);
        }
    };

    private void HttpVauth() {
        String sessionId = UserData.getInstance().getSessionId();
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;
        if (serviceId == -1) {
            showToast("请选择主播类型");
            return;
        }
        // Both the service and the image must be chosen; each missing one stops the submit with
        // its own toast.
        if (StringUtils.isEmpty(imageUrl)) {
            showToast("平台证明不能为空");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", sessionId);
        // The form fields here are all strings, so the id is appended to an empty string; the
        // image goes as a separate file part under "image".
        params.put("serviceId", serviceId + "");
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("image", new File(imageUrl));
        // Loading is shown by hand because this upload goes through HttpTool, not dataConstructor.
        showLoading();
        HttpTool.getInstance(act).HttpUpLoadMultiFiles(0, CloubApi.userVauth,
                params, fileMap, new ResultListener() {
                    @Override
                    public void fail(int code, Call call, Exception error) {
                        // runOnUiThread moves each UI change onto the main thread, where views
                        // must be touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hiddenLoading();
                                builder2.dismiss1();
                                showToast("服务器异常或网络连接异常");
                            }
                        });
                    }

                    @Override
                    public void success(int code, Call call, final Response response,
                                        final JSONObject obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hiddenLoading();
                                builder2.dismiss1();
                                // The reply's code decides the outcome: 1 opens the notice dialog,
                                // and anything else shows the server's desc text.
                                int code = obj.optInt("code");
                                String desc = obj.optString("desc");
                                if (code == 1) {
                                    showNotice();
                                } else {
                                    showToast(desc);
                                }
                            }
                        });
                    }

                    @Override
                    public void state(int code, boolean state) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                });
    }

    /**
     * Fills the name, the joined service names and the mobile number into the page.
     */
    private void setUserData(UserPersonal userPersonal) {
        aq.id(R.id.tvName).text(userPersonal.getName());
        StringBuilder strSL = new StringBuilder();
        for (ServiceList sl : userPersonal.getServiceList()) {
            strSL.append(sl.getName() + ",");
        }
        // Drops the trailing comma from the join: services A and B give "A,B," and then "A,B";
        // with no services the label is empty.
        if (strSL.length() > 0)
            strSL.deleteCharAt(strSL.length() - 1);
        aq.id(R.id.tvTecLabel).text(strSL.toString());
        aq.id(R.id.tvMobile).text(userPersonal.getMobile());
    }
}
