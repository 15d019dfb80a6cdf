/*
 * Lets the user answer a question record that arrives as a JSON string. The reply can hold text,
 * one voice clip recorded by holding a button, up to three photos and a list of chosen goods, and
 * is sent as one multipart upload. Photos from the camera or gallery collect in photoList, and
 * changeImage turns that list into the grid's model, adding a trailing empty "add" cell while
 * fewer than three photos exist. The touch handler, the recorder callbacks and the delete button
 * share the voice state in voicePath, voiceTime and isStart. On send, photos are compressed into
 * temporary copies that deleteTemp removes once the request ends; a reply code of 1 closes the
 * screen with RESULT_OK.
 */
package com.cn.ralronor.yzxds.ui.one2.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.common.util.tool.IntentTool;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.SelectImageAdapter;
import com.cn.ralronor.yzxds.adapter.ShopLibraryAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.three.act.ShopLibraryAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.ImageUtils;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.MyDialog;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioPlayListener;
import com.lqr.audio.IAudioRecordListener;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.GalleryConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问事回复
 */

public class WSReplyAct extends QTBaseActivity implements View.OnClickListener {
    private ListView listView;
    private ShopLibraryAdapter adapter;
    /**
     * The question record parsed from the "data" extra; its "id" is sent as orderAskId.
     */
    private JSONObject obj;
    private EditText etMessage;
    private GridView gridView;
    private MyDialog.Builder builder2;
    private View headView;
    private Button btnCamera, btnPhoto, btnCancel;
    private SelectImageAdapter imgAdapter;
    private LinearLayout llVoice;
    //存放路径
    private String path = Environment.getExternalStorageDirectory() + "/yds/";
    /**
     * Camera shots are written here; the folder is created on demand when the camera button is
     * pressed.
     */
    private String cameraPath = path + "camera/";
    //录音存放文件夹的路径
    public String parentPath = path + "voice/";
    /**
     * pathStr holds the file the camera is asked to write, and onActivityResult adds it to
     * photoList, so it must be set before the camera intent starts.
     */
    private String fileName, pathStr;
    //打开商品列表
    private static final int GOODS_LIST = 3;

    /**
     * Goods picked in ShopLibraryAct, kept as JSON objects; their "id" values form the ids
     * parameter on send.
     */
    private List<JSONObject> listObject = new ArrayList<>();
    /**
     * Grid model derived from photoList by changeImage, one {"path": ...} object per photo plus an
     * empty placeholder object while there is room for more.
     */
    private List<JSONObject> imgListObject = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.a_ws_reply;
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            String dataStr = parms.getString("data");
            // An empty "data" string closes the screen at once.
            if (StringUtils.isEmpty(dataStr))
                act.finish();
            else {
                try {
                    obj = new JSONObject(dataStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加商品
            case R.id.llAddShop:
                // The current selection goes to ShopLibraryAct as JSON strings under "GoodsList";
                // the same key carries the new selection back to onActivityResult, which replaces
                // listObject.
                Bundle bundle = new Bundle();
                List<String> strGoods = new ArrayList<>();
                for (JSONObject object : listObject) {
                    strGoods.add(object.toString());
                }
                bundle.putStringArrayList("GoodsList", (ArrayList<String>) strGoods);
                BaseStartActivity(ShopLibraryAct.class, bundle, GOODS_LIST);
                break;
            //回复
            case R.id.btnReply:
                LoadSend();
                break;

            //删除录音
            case R.id.ivDelVoice:
                // Stopping first covers a press while recording; clearing voicePath and voiceTime
                // lets the next press on llVoice start a new clip. The old .aac file is not
                // deleted here.
                AudioRecordManager.getInstance(act).stopRecord();
                voicePath = "";
                voiceTime = 0;
                isStart = false;
                aq.id(R.id.tvVoiceTime).text("按住录音");
                aq.id(R.id.llVoice).background(R.drawable.shape_rect_9);
                break;
        }
    }

    @Override
    public void initView() {
        setTitle("问事回复", "", true);
        gridView = (GridView) aq.id(R.id.gridView).getView();
        listView = (ListView) aq.id(R.id.listView).getView();
        llVoice = (LinearLayout) aq.id(R.id.llVoice).getView();
        aq.id(R.id.llAddShop).clicked(this);
        aq.id(R.id.btnReply).clicked(this);
        aq.id(R.id.ivDelVoice).clicked(this);
        //录音文件夹不存在时先创建
        File file = new File(parentPath);
        if (!file.exists()) {//如果文件夹不存在
            file.mkdirs();//创建文件夹
        }
        // These run after the view lookups above because they use gridView, listView and llVoice.
        initGridView();
        initListView();
        initVoice();
    }

    /**
     * Only the file name under parentPath; empty means no clip is kept.
     */
    private String voicePath;//录音名称
    /**
     * 0 means recording never started; onStartRecord sets it to 1 and onFinish replaces that with
     * the real duration.
     */
    private int voiceTime;//录音时长
    /**
     * True from the press that began a recording until its release.
     */
    private boolean isStart;

    /**
     * 按下开始录音，松开结束录音；已有录音时松开则播放
     */
    private void initVoice() {
        // Returning true on ACTION_DOWN keeps the gesture with this view, so the matching
        // ACTION_UP is delivered.
        llVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //按下录音
                    case MotionEvent.ACTION_DOWN:
                        //录音初始化
                        if (StringUtils.isEmpty(voicePath) && !isStart) {
                            // A press starts recording only when no clip is kept; with a clip
                            // present the press does nothing and the release plays it. The name is
                            // "voice_" plus the current milliseconds plus ".aac".
                            isStart = true;
                            voicePath = "voice_" + System.currentTimeMillis() + ".aac";
                            StartRecord();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Tells the release of a recording press apart from a release over an
                        // existing clip.
                        if (isStart) {
                            aq.id(R.id.llVoice).background(R.drawable.shape_rect_9);
                            AudioRecordManager.getInstance(act).stopRecord();
                            isStart = false;
                            // voiceTime stays 0 when onStartRecord never fired, so the name is
                            // dropped and the reply is sent as if there were no clip.
                            if (voiceTime == 0) {//录音失败
                                voicePath = "";
                                aq.id(R.id.tvVoiceTime).text("按住录音");
                            } else {
                                showToast("结束录音");
                            }
                        } else {
                            // Playback uses the recorder's last saved path, not voicePath.
                            Uri path = AudioRecordManager.getInstance(act).getmAudioPath();
                            AudioPlayManager.getInstance().startPlay(act, path, new IAudioPlayListener() {
                                @Override
                                public void onStart(Uri uri) {

                                }

                                @Override
                                public void onStop(Uri uri) {

                                }

                                @Override
                                public void onComplete(Uri uri) {

                                }
                            });
                        }
                        break;
                }
                return true;
            }
        });

    }

    private void StartRecord() {
        // The save path has to be set before startRecord; LoadSend and deleteTemp rebuild the same
        // parentPath + voicePath to find the file.
        AudioRecordManager.getInstance(act).setAudioSavePath(parentPath + voicePath);
        AudioRecordManager.getInstance(act).setAudioRecordListener(new IAudioRecordListener() {
            @Override
            public void initTipView() {

            }

            @Override
            public void setTimeoutTipView(int counter) {

            }

            @Override
            public void setRecordingTipView() {

            }

            @Override
            public void setAudioShortTipView() {

            }

            @Override
            public void setCancelTipView() {

            }

            @Override
            public void destroyTipView() {

            }

            @Override
            public void onStartRecord() {
                // Any non-zero value marks the recording as started, so a release that comes
                // before onFinish is not treated as a failure.
                voiceTime = 1;
                showToast("开始录音");
                aq.id(R.id.tvVoiceTime).text("正在录音");
                aq.id(R.id.llVoice).background(R.drawable.shape_rect_10);
            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                aq.id(R.id.llVoice).background(R.drawable.shape_rect_9);
                // The real duration replaces the placeholder 1; the label shows it followed by two
                // quotes, e.g. 7 becomes 7''.
                voiceTime = duration;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aq.id(R.id.tvVoiceTime).text(voiceTime + "''");
                    }
                });
            }

            @Override
            public void onAudioDBChanged(int db) {

            }
        });
        AudioRecordManager.getInstance(act).startRecord();
    }

    private void initListView() {
        // Created once over the shared listObject, so later edits to that list appear after
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new ShopLibraryAdapter(act, listObject, R.layout.item_goods_1);
        }
        listView.setAdapter(adapter);
        adapter.setViewClick(new ShopLibraryAdapter.ViewClick1() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.ivDel:
                        // The list has no header, so position indexes listObject directly.
                        listObject.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    private void initGridView() {
        // Same pattern: the adapter reads imgListObject, which changeImage rebuilds in place.
        if (imgAdapter == null) {
            imgAdapter = new SelectImageAdapter(act, imgListObject, R.layout.item_select_image);
        }
        // With no photos yet this builds a model holding only the placeholder, so the grid starts
        // with one empty cell.
        changeImage();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell reacts. With fewer than three photos it is the placeholder
                // (canAdd true) and opens the picker; with three it is a real photo, and the toast
                // states the limit.
                if (position == imgListObject.size() - 1) {
                    if (!canAdd) {
                        showToast("最多能选择三张图片");
                    } else {
                        showSelectImage();
                    }
                }
            }
        });
        imgAdapter.setViewClick(new SelectImageAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.ivDel:
                        if (canAdd) {
                            // When canAdd is true the last entry is the placeholder; photos come
                            // first in photoList order, so the grid position also indexes
                            // photoList.
                            imgListObject.remove(imgListObject.size() - 1);
                        }
                        // photoList is the source the grid is rebuilt from, e.g. deleting position
                        // 0 of three photos leaves two photos plus a fresh placeholder.
                        photoList.remove(position);
                        changeImage();
                        break;
                }
            }
        });
    }


    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * 显示图片选择器
     */
    private void showSelectImage() {
        // The dialog is rebuilt on every open; each button dismisses it before acting.
        builder2 = new MyDialog.Builder(act, R.layout.d_head);
        builder2.create().show();
        headView = builder2.dialogView();
        btnCamera = (Button) headView.findViewById(R.id.btnCamera);
        btnPhoto = (Button) headView.findViewById(R.id.btnPhoto);
        btnCancel = (Button) headView.findViewById(R.id.btnCancel);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder2.dismiss1();
                File pathFile = new File(cameraPath);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                //照片的名字
                fileName = System.currentTimeMillis() + ".jpg";
                // The file name is "yds" followed by the milliseconds and ".jpg".
                pathStr = cameraPath + "yds" + fileName;
                // Uses request code CAMERA; the path joins photoList only when the result is
                // RESULT_OK.
                IntentTool.camera(act, pathStr, CAMERA);

            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder2.dismiss1();

                ToSelectPhoto();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder2.dismiss1();
            }
        });
    }

    /**
     * These request codes, together with GOODS_LIST, are distinct values, which lets
     * onActivityResult tell the three results apart.
     */
    private final int CAMERA = 0;//照相
    private final int reqCode = 12;//相册

    /**
     * 前往相册选择
     */
    private void ToSelectPhoto() {
        // The picker opens only while canAdd is true, when the list holds the photos plus one
        // placeholder, so 4 - size equals the free slots, e.g. 1 photo gives size 2 and allows 2
        // more.
        GalleryConfig galleryConfig = new GalleryConfig.Build()
                .limitPickPhoto(4 - imgListObject.size())//单次选取图片数量
                .singlePhoto(false)//多选模式
                .hintOfPick("最多可以选择三张图片")//提示文案
                .filterMimeTypes(new String[]{})//文件过滤
                .build();
        GalleryActivity.openActivity(act, reqCode, galleryConfig);
    }

    /**
     * Paths of the photos for the reply, from the camera and the gallery; their order drives the
     * grid and the replyImageN numbering.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * True while the grid ends with the placeholder, i.e. fewer than three photos.
     */
    private boolean canAdd = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing, so the camera path from a cancelled shot is never
        // added.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GOODS_LIST:
                    if (data != null) {
                        List<String> goodsList = data.getStringArrayListExtra("GoodsList");
                        // Cleared before parsing, so the returned list replaces the old one; an
                        // unparsable entry stops the loop and keeps only the entries before it.
                        listObject.clear();
                        try {
                            for (String str : goodsList) {
                                listObject.add(new JSONObject(str));
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CAMERA:
                    photoList.add(pathStr);
                    changeImage();
                    break;
                case reqCode:
                    // The gallery returns its paths under "PHOTOS"; they are appended after the
                    // photos already chosen.
                    List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
                    photoList.addAll(photos);
                    changeImage();
                    break;
            }
        }
    }

    private void changeImage() {
        // Rebuilt from scratch on every call, so photoList and the grid cannot drift apart.
        imgListObject.clear();
        if (photoList.size() != 0) {
            for (int i = 0; i < photoList.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("path", photoList.get(i));
                    imgListObject.add(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // E.g. 2 photos give 2 entries, so a placeholder is added (3 cells, canAdd true); 3 photos
        // give 3 entries and no placeholder.
        if (imgListObject.size() < 3) {
            canAdd = true;
            JSONObject obj = new JSONObject();
            imgListObject.add(obj);
        } else {
            canAdd = false;
        }
        // Setting the adapter again makes the grid redraw from the rebuilt list.
        gridView.setAdapter(imgAdapter);
    }


    private void LoadSend() {
        String message = getStr(R.id.etMessage);
        // At least text or a voice clip is needed; photos and goods alone are rejected.
        if (StringUtils.isEmpty(message) && StringUtils.isEmpty(voicePath)) {
            showToast("回复消息/语音不能都为空");
            return;
        }
        StringBuilder sBuilder = new StringBuilder();
        for (JSONObject object : listObject) {
            // E.g. goods with ids 5 and 9 build "5,9,", and the trailing comma is removed below to
            // give "5,9"; with no goods ids is sent as an empty string.
            sBuilder.append(object.opt("id") + ",");
        }
        if (sBuilder.length() > 0) {
            sBuilder.deleteCharAt(sBuilder.length() - 1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("orderAskId", obj.optString("id"));
        if (!StringUtils.isEmpty(message))
            params.put("replyMessage", message);
        params.put("ids", sBuilder.toString());
        // Reset so that deleteTemp removes only the compressed copies made by this attempt.
        path_temp.clear();
        Map<String, File> fileMap = new HashMap<>();
        for (int i = 0; i < photoList.size(); i++) {
            // Each photo is compressed into path + "image/" under a name made from the current
            // milliseconds, passing 400 and 800; the copy is uploaded, never the original.
            String path = ImageUtils.decodeSampledBitmapFromResource(photoList.get(i), this.path + "image/", "yds_" + System.currentTimeMillis() + ".jpg", 400, 800);
            System.out.println("file path:" + path);
            File file = new File(path);
            path_temp.add(file);
            // Fields are numbered from 1: replyImage1 up to replyImage3.
            fileMap.put("replyImage" + (i + 1), file);
        }
        if (!StringUtils.isEmpty(voicePath)) {
            fileMap.put("replyVoice", new File(parentPath + voicePath));
            // voiceLength is the duration reported by the recorder's onFinish.
            params.put("voiceLength", voiceTime + "");
        }
        // Guards against sending twice while the upload runs; either callback enables the button
        // again.
        aq.id(R.id.btnReply).enabled(false);
        showLoading();
        HttpTool.getInstance().HttpUpLoadMultiFiles(0, CloubApi.askMasterReply, params, fileMap, new ResultListener() {
            @Override
            public void state(int id, boolean isStartOrEnd) {
                // State changes are ignored; the loading view is handled in fail and success.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void fail(int id, Call call, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The recording is kept, so a retry sends it again.
                        aq.id(R.id.btnReply).enabled(true);
                        // false keeps the recording file, since voicePath still points to it.
                        deleteTemp(false);
                        hiddenLoading();
                        showToast("服务器异常");
                    }
                });
            }

            @Override
            public void success(int id, Call call, Response response, JSONObject obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aq.id(R.id.btnReply).enabled(true);
                        hiddenLoading();
                        int code = obj.optInt("code");
                        String desc = obj.optString("desc");
                        showToast(desc);
                        // Only code 1 counts as success; any other code shows desc and keeps the
                        // text, photos and clip for another try.
                        if (code == 1) {
                            // true also deletes the recording, which has now been sent.
                            deleteTemp(true);
                            aq.id(R.id.etMessage).text("");
                            photoList.clear();
                            // Hands the calling screen a success result before closing.
                            setResult(RESULT_OK);
                            act.finish();
                        }
                    }
                });
            }
        });
    }

    private List<File> path_temp = new ArrayList<>();

    /**
     * 删除压缩后的临时图片和录音文件 (the recording only when voice is true)
     */
    private void deleteTemp(boolean voice) {
        // Only entries that exist as regular files are deleted.
        for (int j = 0; j < path_temp.size(); j++) {
            File file = path_temp.get(j);
            if (file.isFile()) {
                file.delete();
            }
        }
        // Rebuilt from parentPath + voicePath, the same path StartRecord saved to.
        File file = new File(parentPath + voicePath);
        if (voice && file.isFile()) {
            file.delete();
        }
        // Emptied so a later call does not act on files from this attempt.
        path_temp.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a clip started by a release over llVoice, so playback does not go on after the
        // screen is closed.
        AudioPlayManager.getInstance().stopPlay();
    }
}
