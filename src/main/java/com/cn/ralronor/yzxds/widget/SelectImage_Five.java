/*
 * Singleton that shows the d_head dialog for camera capture or a gallery pick, closing through an
 * imgClose view. A camera tap makes a timestamped file path under the external camera folder,
 * stores it in pathStr for getPathStr(), and starts the camera with request code 1. A gallery tap
 * opens GalleryActivity with request code 2 and a limit based on imgListObject. Set the list
 * through setImgListObject before show(); the context must be an Activity because both actions
 * cast it.
 */
package com.cn.ralronor.yzxds.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.PhotoUtils;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectImage_Five {
    /**
     * One eager, shared instance, so pathStr and the image list persist across show() calls.
     */
    private static SelectImage_Five ourInstance = new SelectImage_Five();
    /**
     * Request codes the host Activity uses to route camera and gallery results.
     */
    private final int CAMERA = 1;
    private final int PHOTOS = 2;
    private View view;
    private MyDialog.Builder builder;
    private Button btnCamera, btnPhoto, btnCancel;
    /**
     * Evaluated once, when the singleton is constructed.
     */
    private String path = Environment.getExternalStorageDirectory() + "/yds/";
    private String cameraPath = path + "camera/";
    private String fileName;
    private String pathStr;//照相路径
    private List<JSONObject> imgListObject ;

    public static SelectImage_Five getInstance() {
        return ourInstance;
    }

    private SelectImage_Five() {
        imgListObject = new ArrayList<>();
    }

    public String getPathStr() {
        return pathStr;
    }

    /**
     * Assigned by reference, so the caller's later list changes affect the next pick limit.
     */
    public void setImgListObject(List<JSONObject> imgListObject) {
        this.imgListObject = imgListObject;
    }

    public void show(final Context context) {
        builder = new MyDialog.Builder(context, R.layout.d_head);
        builder.create().show();
        view = builder.dialogView();
        btnCamera = (Button) view.findViewById(R.id.btnCamera);
        btnPhoto = (Button) view.findViewById(R.id.btnPhoto);
        // The cancel handle is the imgClose view in d_head, cast to Button.
        btnCancel = (Button) view.findViewById(R.id.imgClose);
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
                File pathFile = new File(cameraPath);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                // 指定调用相机拍照后照片的储存路径
                fileName = System.currentTimeMillis() + ".jpg";
                // Example: a timestamp of 123 gives a path ending in camera/yds123.jpg; each
                // camera tap replaces pathStr.
                pathStr = cameraPath + "yds" + fileName;
                File fileUri = new File(pathStr);

                // 启动相机程序
                Uri imageUri = Uri.fromFile(fileUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
                    imageUri = FileProvider.getUriForFile(context, "com.cn.ralronor.yzxds.FileProvider", fileUri);
                }

                PhotoUtils.takePicture((Activity) context, imageUri, CAMERA);
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
                ToSelectPhoto(context);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
            }
        });
    }

    private void ToSelectPhoto(final Context context) {
        Activity act = (Activity) context;
        // Remaining picks equal 4 minus the held images, for example 3 when one image is held, and
        // zero or below once four are held.
        GalleryConfig config = new GalleryConfig.Build()
                .limitPickPhoto(4 - imgListObject.size())
                .singlePhoto(false)
                .hintOfPick("最多可以选择三张图片")
                .filterMimeTypes(new String[]{})
                .build();
        GalleryActivity.openActivity(act, PHOTOS, config);
    }

}
