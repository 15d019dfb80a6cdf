/*
 * Lets the user compose and upload a service result made of a text reply, photos, a press-and-hold
 * voice recording and extra goods picked from a shop library. initParms parses the incoming "data"
 * JSON, whose serviceObj supplies the fixed goods and a server recording URL, and initView then
 * builds the photo grid, the goods list and the voice control. The photo and goods pickers report
 * back through onActivityResult by request code, which rebuilds photoList, selectList and
 * listObject. Send builds the form fields before the file map because getParams_2 empties
 * path_temp, which getFileParams then fills with compressed image copies that deleteTemp removes
 * after the upload or on destroy.
 */
package com.cn.ralronor.yzxds.ui.four.two.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.SelectImageAdapter;
import com.cn.ralronor.yzxds.adapter.ServiceShopAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.one.v3.act.MusicPlayAct;
import com.cn.ralronor.yzxds.ui.three.act.ShopLibraryAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.ImageUtils;
import com.cn.ralronor.yzxds.utils.PermissionUtils;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.SelectImage;
import com.cn.ralronor.yzxds.widget.TipView;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioPlayListener;
import com.lqr.audio.IAudioRecordListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEditResultAct extends QTBaseActivity implements View.OnClickListener {
	private ListView listView;
	private GridView gridView;
	private LinearLayout llVoice;
	/**
	 * serviceObj is the "serviceObj" member of obj; obj's own "id" is the value uploaded as the
	 * result id.
	 */
	private JSONObject serviceObj,obj;
	private JSONArray goods;
	/**
	 * True only between a press that started a recording and its release; a press while a
	 * recording already exists sets it false so that the release plays the recording back instead.
	 */
	private boolean isStart;
	private SelectImageAdapter imgAdapter;
	private SelectImage selectImage;
	/** 图片保存路径  */
	private String pathStr,path=Environment.getExternalStorageDirectory()+"/yds/",cameraPath=path+"camera/";
	/**
	 * Recordings are written here under the voicePath name; initView creates the folder first.
	 */
	public String parentPath=path+"voice/";
	/**
	 * Empty means no recording is kept; while it is set, further presses play back instead of
	 * recording, until endVoice clears it.
	 */
	private String voicePath;//音频保存名
	/**
	 * Set by onStartRecord and cleared by the too-short callback; destroyTipView uses it to choose
	 * between showing the duration and resetting through endVoice.
	 */
	boolean effective=false;
	/** 声音时长  */
	private int voiceTime;
	/**  保存图片  */
	private List<JSONObject> imgListObject=new ArrayList<JSONObject>();
	/**
	 * listObject backs the list and is always initList (goods from serviceObj) followed by
	 * selectList (goods picked in the library); only selectList ids are uploaded.
	 */
	private List<JSONObject> listObject=new ArrayList<JSONObject>(),initList=new ArrayList<JSONObject>(),selectList=new ArrayList<JSONObject>();
	private ServiceShopAdapter adapter;
	/** 可添加  */
	private  boolean canAdd=true;
	/** 照片地址  */
	private List<String> photoList=new ArrayList<String>();
	/**
	 * Request codes checked in onActivityResult: PHOTOS brings a path list in the "PHOTOS" extra,
	 * while CAMERA takes its path from selectImage.
	 */
	private final int CAMERA=0x01,PHOTOS=0x02;
	/** 清理数据  */
	private List<File> path_temp=new ArrayList<File>();
	/** 商品  */
	private final static int GOODS_LIST=3;
	private int id;//详情id

	@Override
	public int bindLayout() {
		return R.layout.a_service_edit_result;
	}

	@Override
	public void initParms(Bundle parms) {
		// Without a "data" string the screen closes; a JSON parse error leaves obj and serviceObj
		// null.
		if(parms!=null)
		{
			String str=parms.getString("data");
			if(StringUtils.isEmpty(str))
			{
				showToast("预约信息异常");
				act.finish();
			}else {
				try {
					obj=new JSONObject(str);
					if(obj!=null)
					{
						serviceObj=obj.optJSONObject("serviceObj");
						if(serviceObj!=null)
						{
							goods=serviceObj.optJSONArray("goods");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void initView() {
		setTitle("编辑结果", "", true);
		gridView=(GridView) aq.id(R.id.gridView).getView();
		listView=(ListView) aq.id(R.id.listView).getView();
		llVoice=(LinearLayout) aq.id(R.id.llVoice).getView();
		aq.id(R.id.btnEnter).clicked(this);
		aq.id(R.id.llAddShop).clicked(this);
		aq.id(R.id.ivDelVoice).clicked(this);
		aq.id(R.id.btnPlay).clicked(this);
		File file=new File(parentPath);
		if(!file.exists())
			file.mkdirs();
		String[] PERMISSIONS=PermissionUtils.permission(true,true,true,true);
		if(!isPermission(PERMISSIONS))
		{
		}
		initGridView();
		initListView();
		initVoice();
	}
	@Override
	public void onClick(View v) {
		Bundle data=new Bundle();
		switch (v.getId()) {
		case R.id.btnEnter:
			//确认发送
			Send();
			break;
		case R.id.llAddShop:
			//添加商品,最多三张
			int count=3-initList.size();
			if(count<1)
			{
				return;
			}
			List<String> list=new ArrayList<String>();
			// Current picks go out as JSON strings under "GoodsList"; the GOODS_LIST result then
			// replaces selectList with whatever list comes back.
			for(JSONObject arr:selectList)
			{
				list.add(arr.toString());
			}
			data.putInt("count", count);
			data.putInt("type", 2);
			data.putStringArrayList("GoodsList", (ArrayList<String>)list);
			BaseStartActivity(ShopLibraryAct.class,data,GOODS_LIST);
			break;
		case R.id.btnPlay:
			//播放录音文件
			if(serviceObj!=null)
			{
				String mRecordUrl=serviceObj.optString("mRecordUrl");
				if(StringUtils.isEmpty(mRecordUrl))
				{
					showToast("录音文件生成中,请稍后重试...");
				}else {
					data.putString("url", mRecordUrl);
					BaseStartActivity(MusicPlayAct.class, data);
				}
			}
			break;
		case R.id.ivDelVoice:
			endVoice();
			break;
		default:
			break;
		}
	}
	private void Send()
	{
		// getParams_2 must run before getFileParams because it clears path_temp, which
		// getFileParams refills with the compressed files to delete later.
		final Map<String,String> map=getParams_2();
		final Map<String,File> fileMap=getFileParams();
		// A null map means validation failed and a toast was already shown; the upload starts only
		// when the TipView confirm is tapped.
		if(map!=null)
		{
			
			TipView tipView=new TipView();
			tipView.setData("是否确定上传结果").show(act);
				tipView.setListener(new TipView.ResultListener() {
					
					@Override
					public void onResultListener(View parm) {
						LoadSend(map, fileMap);
					}
				});
		}
	}
	/**
	 *  录音设置
	 */
	private void initVoice()
	{
		llVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false without the permissions leaves the touch unconsumed, so nothing
				// is recorded or played.
				String[] PERMISSIONS=PermissionUtils.permission(true,true,false,true);
				if(!isPermission(PERMISSIONS))
				{
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A new recording starts only if none is kept and none is running; the name
					// gets the current milliseconds so each recording gets its own file.
					if(StringUtils.isEmpty(voicePath)&&!isStart)
					{
						isStart=true;
						voicePath="voice_"+System.currentTimeMillis()+".aac";
						StartRecord();
					}else {
						isStart=false;
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if(isStart)
					{
						aq.id(R.id.llVoice).background(R.drawable.shape_rect_9);
						AudioRecordManager.getInstance(act).stopRecord();
						isStart=false;
					}else {
						Uri path=AudioRecordManager.getInstance(act).getmAudioPath();
						AudioPlayManager.getInstance().startPlay(act, path, new IAudioPlayListener() {

							@Override
							public void onStart(Uri uri) {}

							@Override
							public void onStop(Uri uri) {}

							@Override
							public void onComplete(Uri uri) {}
						});
						return true;
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
	}
	/**
	 *  结束录音
	 */
	private void endVoice()
	{
		AudioRecordManager.getInstance(act).stopRecord();
		voicePath="";
		voiceTime=0;
		isStart=false;
		aq.id(R.id.tvVoiceTime).text("按住录音");
		aq.id(R.id.llVoice).background(R.drawable.shape_rect_9);
	}
	/**
	 *  录音
	 */
	private void StartRecord()
	{
		// The save path and listener must be set on the shared manager before startRecord, since
		// the callbacks below drive the UI and the stored duration.
		AudioRecordManager.getInstance(act).setAudioSavePath(parentPath+voicePath);
		AudioRecordManager.getInstance(act).setAudioRecordListener(new IAudioRecordListener() {

			@Override
			public void initTipView() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {}
				});
			}

			@Override
			public void setTimeoutTipView(int counter) {}

			@Override
			public void setRecordingTipView() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						aq.id(R.id.tvVoiceTime).text("正在录音");
						aq.id(R.id.llVoice).background(R.drawable.shape_rect_10);
					}
				});
			}

			@Override
			public void setAudioShortTipView() {
				// A too-short recording is marked invalid and reset through endVoice, so voicePath
				// goes back to empty and can't be uploaded.
				effective=false;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showToast("无效录音,请重新录音");
						endVoice();
					}
				});
			}

			@Override
			public void setCancelTipView() {}

			@Override
			public void destroyTipView() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						aq.id(R.id.llVoice).background(R.drawable.shape_rect_9);
						// Shows the duration stored by onFinish only for a valid recording;
						// otherwise the state is reset.
						if(effective)
							aq.id(R.id.tvVoiceTime).text(voiceTime+"''");
						else
							endVoice();
					}
				});
			}

			@Override
			public void onStartRecord() {
				effective=true;
				voiceTime=0;
				showToast("开始录音");
			}

			@Override
			public void onFinish(Uri audioPath, int duration) {
				// This duration is shown on screen and later sent as voiceLength.
				voiceTime=duration;
			}

			@Override
			public void onAudioDBChanged(int db) {}
		});
		AudioRecordManager.getInstance(act).startRecord();
	}
	/**
	 *  初始化
	 */
	private void initGridView()
	{
		if(imgAdapter==null)
			imgAdapter=new SelectImageAdapter(act, imgListObject, R.layout.item_select_image);
		changeImage();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] PERMISSIONS=PermissionUtils.permission(true,true,false,true);
				if(!isPermission(PERMISSIONS))
				{
					return;
				}
				// The last cell is the add slot while canAdd is true; with three photos it is a
				// real photo, so tapping it only shows the limit message.
				if(position==imgListObject.size()-1)
				{
					if(!canAdd)
					{
						showToast("最多能选择三张图片");
						return;
					}
					selectImage=SelectImage.getInstance();
					selectImage.show(act);
					selectImage.setImgListObject(imgListObject);
				}
			}
		});
		imgAdapter.setViewClick(new SelectImageAdapter.ViewClick() {
			@Override
			public void onViewClick(View v,int position) {
				switch (v.getId()) {
				case R.id.ivDel://删除图片
					// Photos come before the add slot, so position indexes photoList directly;
					// changeImage then rebuilds the grid from photoList.
					if(canAdd)
					{
						imgListObject.remove(imgListObject.size()-1);
					}
					photoList.remove(position);
					changeImage();
					break;

				default:
					break;
				}
			}
		});
	}
	private void initListView()
	{
		if(adapter==null)
			adapter=new ServiceShopAdapter(act, listObject, R.layout.item_goods_2);
		listView.setAdapter(adapter);
		adapter.setViewClick(new com.cn.ralronor.yzxds.adapter.ServiceShopAdapter.ViewClick1() {
			
			@Override
			public void onViewClick(View view, int position) {
				// Removing an initial good takes it out of listObject only, so it comes back the
				// next time a GOODS_LIST result rebuilds the list from initList.
				JSONObject obj=listObject.get(position);
				if(obj!=null)
				{
					switch (view.getId()) {
					case R.id.ivDel:
						selectList.remove(obj);
						listObject.remove(obj);
						adapter.notifyDataSetChanged();
						break;

					default:
						break;
					}
				}
			}
		});
		// Each good from serviceObj is tagged with type 1 before the adapter sees it; entries that
		// aren't objects are skipped.
		initList.clear();
		if(goods!=null)
		{
			for(int i=0;i<goods.length();i++)
			{
				JSONObject arr=goods.optJSONObject(i);
				if(arr!=null)
				{
					try {
						arr.put("type", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initList.add(arr);
				}
			}
		}
		listObject.addAll(initList);
		adapter.notifyDataSetChanged();
	}
	/**
	 *  更换图片
	 */
	private void changeImage()
	{
		// Rebuilds the grid from photoList plus one empty add-slot object while under three, e.g.
		// 2 photos give 3 cells with canAdd true, and 3 photos give 3 cells with canAdd false.
		imgListObject.clear();
		if(photoList.size()!=0)
		{
			for(int i=0;i<photoList.size();i++)
			{
				JSONObject obj=new JSONObject();
				try {
					obj.put("path", photoList.get(i));	
					imgListObject.add(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if(imgListObject.size()<3)
		{
			canAdd=true;
			JSONObject obj=new JSONObject();
			imgListObject.add(obj);
		}else {
			canAdd=false;
		}
		// The adapter is set again instead of notified, which redraws the grid from the rebuilt
		// list.
		gridView.setAdapter(imgAdapter);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving photos and goods unchanged.
		if(resultCode==act.RESULT_OK)
		{
			switch (requestCode) {
			case PHOTOS:
				List<String> list=(List<String>) data.getSerializableExtra("PHOTOS");
				photoList.addAll(list);
				changeImage();
				break;
			case CAMERA:
				if(selectImage!=null)
				{
					photoList.add(selectImage.getPathStr());
					changeImage();
				}
				break;
			case GOODS_LIST:
			if(data!=null)
			{
				// The list is rebuilt as initList followed by the new picks, so the initial goods
				// always stay first.
				listObject.clear();
				List<String> selects=data.getStringArrayListExtra("GoodsList");
				selectList.clear();
				try {
					for(String str:selects)
					{
					selectList.add(new JSONObject(str));
					}
					listObject.addAll(initList);
					listObject.addAll(selectList);
					if(adapter!=null)
					{
					adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	private Map<String,String> getParams_2()
	{
		String message=getStr(R.id.etMessage);
		// At least a text reply or a kept recording is needed; photos or goods alone are not
		// enough.
		if(StringUtils.isEmpty(message)&&StringUtils.isEmpty(voicePath))
		{
			showToast("回复消息/语音不能都为空");
			return null;
		}
		StringBuilder sBuilder=new StringBuilder();
		// Joins the picked goods' ids with commas and drops the trailing one, e.g. ids 5 and 9
		// give "5,9"; no picks give an empty string.
		for(JSONObject arr:selectList)
		{
			sBuilder.append(arr.opt("id")+",");
		}
		if(sBuilder.length()>0)
		sBuilder.deleteCharAt(sBuilder.length()-1);
		Map<String,String> params=new HashMap<String, String>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", obj.optString("id"));
		if(!StringUtils.isEmpty(message))
		{
			params.put("content", message);
		}
		if(!StringUtils.isEmpty(voicePath))
		{
			params.put("voiceLength", voiceTime+"");
		}
		params.put("ids", sBuilder.toString());
		// Clears the files from an earlier attempt so only the copies made for this send are
		// tracked.
		path_temp.clear();
		return params;
	}
	private Map<String,File> getFileParams()
	{
		Map<String, File> fileMap=new HashMap<String, File>();
		for(int i=0;i<photoList.size();i++)
		{
			// Each photo is re-encoded into a new jpg under path + "image/" with the 400 and 800
			// arguments, and that copy, not the original, is uploaded.
			String path=ImageUtils.decodeSampledBitmapFromResource(photoList.get(i), this.path+"image/", "yds_"+System.currentTimeMillis()+".jpg", 400, 800);
			System.out.println("file path:"+path);
			File file=new File(path);
			path_temp.add(file);
			// Keys are numbered from 1, e.g. two photos give replyImage1 and replyImage2.
			fileMap.put("replyImage"+(i+1), file);
		}
		if(!StringUtils.isEmpty(voicePath))
		fileMap.put("resultVoice", new File(parentPath+voicePath));
		return fileMap;
	}
	private void LoadSend(Map<String,String> map,Map<String,File> fileMap)
	{
		aq.id(R.id.btnReply).enabled(false);
		showLoading();
		String url=CloubApi.serviceSaveResult;
		// Role 1 posts to a different endpoint with the same fields and files.
		if(Constants.role==1)
		{
			url=CloubApi.adviserZbServiceSaveResult;
		}
		HttpTool.getInstance(act).HttpUpLoadMultiFiles(0, url, map, fileMap, new ResultListener() {
			
			@Override
			public void success(int id,Call call,Response response, final JSONObject obj) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						aq.id(R.id.btnReply).enabled(true);
						hiddenLoading();
						int code=obj.optInt("code");
						String desc=obj.optString("desc");
						showToast(desc);
						// Only code 1 clears the form and closes the screen with RESULT_OK; other
						// codes just show desc and leave the form and temp files as they are.
						if(code==1)
						{
							deleteTemp(true);//清理发送的数据
							aq.id(R.id.etMessage).text("");
							photoList.clear();
							ServiceEditResultAct.this.setResult(act.RESULT_OK);
							act.finish();
						}
					}
				});	
			}
			
			@Override
			public void state(int id,boolean isStartOrEnd) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
					}
				});
			}
			
			@Override
			public void fail(int id,Call call, Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure only the temp images are deleted; the recording is kept for
						// a retry.
						deleteTemp(false);//清理发送的数据
						hiddenLoading();
						showToast("服务器异常");
					}
				});
			}
		});
	}

	
	/**
	 *  清理图片缓存
	 */
	private void deleteTemp(boolean voice)
	{
		// Deletes only the compressed copies listed in path_temp, never the photos the user
		// picked.
		for(int j=0;j<path_temp.size();j++)
		{
			File file=path_temp.get(j);
			if(file.isFile())
				file.delete();
		}
		// With an empty voicePath this names the voice folder itself, which isFile rejects, so
		// nothing is deleted.
		File file=new File(parentPath+voicePath);
		if(voice&&file.isFile())
		{
			file.delete();
		}
		path_temp.clear();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteTemp(true);
		AudioPlayManager.getInstance().stopPlay();
		// Resets a shared static value back to 0 when the screen closes.
		Constants.currentPosition=0;
	}
	
	
}
