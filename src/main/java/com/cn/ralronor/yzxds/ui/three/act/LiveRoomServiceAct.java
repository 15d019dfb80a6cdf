/*
 * Runs a live-room screen for one service session. It parses the session JSON passed in, asks the
 * server to start the session, then either publishes the local camera or plays a remote stream,
 * depending on whether frameState equals Constants.role. Server replies come back through
 * dataConstructor (ajax ids 0 start, 1 close, 2 viewers) and through listener (request ids 0
 * recommend goods, 1 switch frame). Room events arrive as broadcasts on Constants.MSG_ACTION, and
 * ParserBean routes them to the chat list, the viewer list, the gift banner or a frame switch.
 * StartData fills rtmp, uPlay, mPlay and frameState, which the reload buttons and showFrame read
 * later.
 */
package com.cn.ralronor.yzxds.ui.three.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.tencentlive.live.tool.LiveTool;
import com.cn.ralronor.tencentlive.live.widget.LinkMicPlayItem;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.ChatAdapter;
import com.cn.ralronor.yzxds.adapter.PeopleAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.Msg;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.socket.bg.Bean;
import com.cn.ralronor.yzxds.socket.bg.IMFactory;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.utils.dialog.ServiceUserDialog;
import com.cn.ralronor.yzxds.widget.CircleImageView;
import com.cn.ralronor.yzxds.widget.CloseLivePopupWindow;
import com.cn.ralronor.yzxds.widget.HorizontalListView;
import com.cn.ralronor.yzxds.widget.TipView;
import com.google.gson.Gson;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播
 */
public class LiveRoomServiceAct extends QTBaseActivity implements View.OnClickListener {

	/**
	 * Session id read from the launch JSON; it is sent as "id" or "osId" in every request and in
	 * the socket close message.
	 */
	private int id;
	
	private IMFactory factory;
	private MsgReceiver msgReceiver;
	/**
	 * Selects what the countdown hides when it runs out: 2 hides the gift banner, 0 hides nothing.
	 */
	private int tipType = 0;
	private ListView listView_chat;
	private HorizontalListView listView_people;
	private ChatAdapter adapter_chat;
	private Gson gson;
	private PeopleAdapter adapter;
	private CircleImageView ivHead;
	
	private Timer timer;

	private View chatHeaderView;

	/**
	 * obj and serviceObj point to the same parsed launch JSON; liveObj keeps the "data" object of
	 * the start reply.
	 */
	private JSONObject obj,liveObj,serviceObj;
	
	private TXLivePusher mLivePusher;
	private TXLivePushConfig mLivePushConfig;
	
    private LiveTool tool;
    
    /**
     * Push URL and the two play URLs from the start reply; they stay null until StartData runs, so
     * reload clicks before then pass null.
     */
    private String rtmp,uPlay,mPlay;

	@Override
	public int bindLayout() {
		return R.layout.a_service_live_room;
	}

	@Override
	public void initParms(Bundle parms) {
		if (parms != null) {
			// Without a "data" string the screen closes at once; with malformed JSON, obj stays
			// null and id stays 0.
			String str = parms.getString("data");
			if(StringUtils.isEmpty(str)){
				showToast("获取直播信息异常");
				finish();
			}else{
				try {
					obj = new JSONObject(str);
					serviceObj = obj;
					id = obj.optInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
	}

	@Override
	public void initView() {
		// The flag keeps the display on for the whole session, while the camera may be publishing
		// or a stream playing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("直播间", R.drawable.h27, true);
		listView_people = (HorizontalListView) aq.id(R.id.listView_people).getView();
		listView_chat = (ListView) aq.id(R.id.listView_chat).getView();

		ivHead = (CircleImageView) aq.id(R.id.ivHead).getView();
		
		aq.id(R.id.ivCloseLive).clicked(this);
		aq.id(R.id.ivCut).clicked(this);
		aq.id(R.id.btnReloadPusher).clicked(this);
		aq.id(R.id.btnReloadPlay).clicked(this);
		aq.id(R.id.btnReloadPlay2).clicked(this);
		aq.id(R.id.ivHead).clicked(this);
		aq.id(R.id.ivRole).clicked(this);
		aq.id(R.id.btnRecommend).clicked(this);

		// initTencent runs before Load so the two play items exist when the start reply reaches
		// showFrame and addLinkItem; the broadcast receiver is registered only after the start
		// request is sent.
		initListView();
		initChatListView();
		factory = IMFactory.getInstance();
		gson = new Gson();
		
		//Tencent
		initTencent();
		
		Load();

		initReceiver();

		showData();
	}

	private void showData(){
		ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + obj.optString("userHead"),
				ivHead,R.drawable.f11);
		aq.id(R.id.tvPName).text(obj.optString("name")+(obj.optInt("sex") == 0?"(善男)":"(信女)"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReloadPusher:
			// Republishes to the push URL taken from the start reply.
			tencentStart(rtmp);
			break;
		case R.id.ivCut:
			// Switching the camera is allowed only while this user's role is the active frame,
			// that is, while this side publishes.
			if(frameState != Constants.role){
				showToast("您当前不在直播,无法切换摄像头");
				return;
			}
			if (tool != null) tool.switchCamera();
			break;
		case R.id.ivCloseLive:
			CloseLive();
			break;
		case R.id.ivHead://展示顾客信息
			showUser();
			break;
		case R.id.btnReloadPlay:
			// Index 0 restarts uPlay in the first player; index 1 restarts mPlay in the second.
			addLinkItem(uPlay,0);
			break;
		case R.id.btnReloadPlay2:
			addLinkItem(mPlay,1);
			break;
		case R.id.btnRecommend://展示商品
			toShop();
			break;
		case R.id.ivRole:
			if(Constants.role == frameState){
				showToast("您当前正在直播,无需切换");
				return;
			}
			showRole();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the goods parsed from the picker result until the recommend request is built; it is
	 * cleared again after that request.
	 */
	private List<JSONObject> goodsList = new ArrayList<JSONObject>();
	/**
	 * Sends the goods as JSON strings under request code GOODS_LIST (3); the picker's answer comes
	 * back in onActivityResult.
	 */
	private void toShop(){
		Bundle bundle = new Bundle();
		List<String> strGoods = new ArrayList<String>();
		for (JSONObject object : goodsList) {
			strGoods.add(object.toString());
		}
		bundle.putStringArrayList("GoodsList", (ArrayList<String>) strGoods);
		bundle.putInt("type", GOODS_LIST);
		BaseStartActivity(ShopLibraryAct.class,bundle,GOODS_LIST);
	}
	
	private void showUser(){
		// Reads the nested "serviceObj" object from the launch JSON and adds the top-level "name"
		// to it as "userName" before showing the dialog.
		JSONObject obj = serviceObj.optJSONObject("serviceObj");
		try {
			obj.put("userName", this.obj.optString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceUserDialog serviceUser = ServiceUserDialog.getInstance();
		serviceUser.show(act,obj);
	}
	
	private void showRole(){
		TipView tipView = new TipView();
		// The switch request goes out only after the user confirms in the tip view.
		tipView.setData("是否切换当前主播?").show(act);
		tipView.setListener(new TipView.ResultListener() {
			@Override
			public void onResultListener(View data) {
				LoadSwitchFrame();//切换主播
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		// Back is consumed for both down and up (the method returns true), so Back never closes
		// the screen directly; every other key gets the default handling.
		if (code == KeyEvent.KEYCODE_BACK) {
			// One press sends a down and an up event; the pop-up opens once, on the up.
			if (event.getAction() == KeyEvent.ACTION_UP) CloseLive();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	private void CloseLive() {
		// Anchored at ivHead. tvBack only finishes the screen, and finish still stops the streams.
		// tvClose also ends the session on the server.
		CloseLivePopupWindow closeLivePopupWindow = new CloseLivePopupWindow();
		closeLivePopupWindow.show(act, ivHead);
		closeLivePopupWindow
				.setResultListener(new CloseLivePopupWindow.ResultListener() {
					@Override
					public void onListener(View v) {
						switch (v.getId()) {
						case R.id.tvBack:
							finish();
							break;
						case R.id.tvClose:
							close();
							break;
						default:
							break;
						}
					}
				});

	}

	private void close() {
		// The socket message 100040 goes out before the HTTP end request; the screen finishes when
		// that request returns code 1 or fails.
		sendClose();
		LoadClose();
	}

	private void sendClose(){
		factory.sendMsg(100040,id,UserData.getInstance().getSessionId(), "退出直播间");
	}
	
	private void initReceiver() {
		msgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.MSG_ACTION);
		// The receiver is kept in msgReceiver so onDestroy can unregister it.
		registerReceiver(msgReceiver, filter);
	}

	/**
	 * Types 10001, 10002 and 10003 leave the switch and are also added to chat, with 10002 and
	 * 10003 first reloading the viewers. Types 10005 and 10006 go to chat directly. 10004 ends the
	 * session. Unknown types are dropped. dt is the raw message's "data" object, used by 30001 and
	 * 30002.
	 */
	private void ParserBean(Bean bean,JSONObject obj) {
		int type = bean.getType();
		JSONObject dt = obj.optJSONObject("data");
		switch (type) {
		case 10001:// 正常退出
			break;
		case 10002:// 加入直播间
		case 10003:// 领取红包
			LoadGetUsers();
			break;
		case 10004:// 强制退出
			LoadClose();
			return;
		case 10005:// 弹幕
		case 10006:// 加入直播间
			Chat(bean.getData(), type);
			return;
		case 30001://送出礼物数量提升
			showNumGift(dt);
			return;
		case 30002://主播切换
			// A frame switch sent by the server replaces frameState and rebuilds the video area,
			// either publishing or playing.
			frameState = dt.optInt("frameState");
			showFrame(frameState);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("您当前主播已切换");
				}
			});
			return;
		default:
			return;
		}

		Chat(bean.getData(), type);
	}

	/**
	 * Count from the latest gift message, shown as "X" plus the number.
	 */
	private int num = 1;

	/**
	 * Takes the name and head image from the launch JSON, not from the gift message. Takes the
	 * gift image, name and count from obj; for example, num 5 shows "X5". Countdown then hides the
	 * banner.
	 */
	private void showNumGift(JSONObject obj) {
		aq.id(R.id.llShowGift).visible();
		CircleImageView ivHeadGf = (CircleImageView) aq.id(R.id.ivGiftHead).getView();
		CircleImageView ivGiftGf = (CircleImageView) aq.id(R.id.ivGift).getView();
		
		if(obj != null){
			aq.id(R.id.tvGiftName).text(this.obj.optString("name"));
			ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + this.obj.optString("userHead"),
					ivHeadGf,R.drawable.f11);
		}
		
		JSONObject giftObj = obj;
		if(giftObj != null){
			ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + giftObj.optString("image"),
					ivGiftGf,R.drawable.f11);
			aq.id(R.id.tvGift).text("送出　"+getStr(giftObj.optString("name"),""));
			this.num = giftObj.optInt("num");
			aq.id(R.id.tvGiftNum).text("X" + num);
		}
		tipType = 2;
		Countdown();
	}

	/**
	 * Replaces any running timer, so each new gift restarts the countdown. Ticks run every 500 ms
	 * starting at once: 3→2 at 0 ms, 2→1 at 500 ms, 1→0 at 1000 ms, and the tick at 1500 ms posts
	 * the hide step.
	 */
	private void Countdown(){
		time = 3;
		if (timer != null) timer.cancel();
		timer=new Timer();
	    timer.schedule(new TimeRunnable(), 0, 500);
	}
	
	/**
	 * Written by Countdown on the UI thread and decremented on the timer thread.
	 */
	int time = 0;

	public class TimeRunnable extends TimerTask {

		@Override
		public void run() {
			// Counts down to 0; any tick that finds 0 posts the UI step.
			if (time >= 1) {
				time--;
			} else {
				act.runOnUiThread(new UIRun(1));
			}
		}

	}

	class UIRun implements Runnable {
		int type = 0;

		private UIRun(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			switch (type) {
			case 1:
				// Stops the timer before acting on tipType, so the banner is hidden once per
				// countdown.
				timer.cancel();
				switch (tipType) {
				case 0:
					break;
				case 2:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							aq.id(R.id.llShowGift).gone();
						}
					});
					
					break;
				default:
					break;
				}
				break;
			}

		}

	}

	
	/**
	 * Each broadcast carries the raw socket message as the "data" extra. factory.toBean builds the
	 * Bean, and the same string is parsed again as a JSONObject, so ParserBean gets both. Empty or
	 * missing extras are ignored.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = null;
			str = intent.getStringExtra("data");
			if (!StringUtils.isEmpty(str)) {
				Bean bean = factory.toBean(str);
				if (bean == null) {
					showToast("数据解析异常");
				} else {
					try {
						JSONObject obj = new JSONObject(str);
						if (bean == null) {
							showToast("数据解析异常");
						} else {
							ParserBean(bean,obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Converts the Msg to JSON with Gson, adds the event type under "type", appends it and
	 * refreshes the list; a null Msg adds nothing.
	 */
	private void Chat(Msg msg, int type) {
		if (msg != null) {
			String data = gson.toJson(msg);
			try {
				JSONObject obj = new JSONObject(data);
				obj.put("type", type);
				listObject_chat.add(obj);
				adapter_chat.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private List<JSONObject> listObject_chat = new ArrayList<JSONObject>();
	private void initChatListView() {

		if (adapter_chat == null) {
			adapter_chat = new ChatAdapter(act, listObject_chat,
					R.layout.item_chat);
		}
		// The notice header is added before setAdapter, because older ListView versions accept
		// headers only before an adapter is set.
		chatAddHeader();
		listView_chat.setAdapter(adapter_chat);
	}

	private void chatAddHeader(){
		if (chatHeaderView == null)
			chatHeaderView = View.inflate(act, R.layout.item_chat, null);
		listView_chat.addHeaderView(chatHeaderView);
		TextView tv = (TextView) chatHeaderView.findViewById(R.id.tvMsg);
		tv.setText("我们倡导绿色直播，封面和直播内容涉及色情、低俗、暴力、引诱、暴露等都将被封停账号，同时禁止直播闹事，集会，文明直播，从我作起，网警24小时在线巡查！");
	}
	
	private List<JSONObject> listObject = new ArrayList<JSONObject>();
	private void initListView() {
		if (adapter == null) {
			// Viewers are held in listObject; GetUsersData replaces its contents on each reload.
			adapter = new PeopleAdapter(act, listObject, R.layout.item_head);
		}
		listView_people.setAdapter(adapter);
	}

	private void Load() {
		LoadStart();
	}

	/**
	 * Role 0 also sends "orderId" from the launch JSON; role 1 uses the adviser endpoint. The
	 * reply arrives in dataConstructor as ajax id 0.
	 */
	private void LoadStart() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", id);
		if(Constants.role == 0){
			params.put("orderId", obj.optString("orderId"));
		}
		
		String url = CloubApi.serviceStart;
		if(Constants.role == 1) url = CloubApi.adviserZbServiceStart;
		qtHttpClient.ajaxPost(0, url, params, dataConstructor);
	}

	/**
	 * Reply is ajax id 1; role 1 again uses the adviser endpoint.
	 */
	private void LoadClose() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", id);
		String url = CloubApi.serviceEnd;
		if(Constants.role == 1) url = CloubApi.adviserZbServiceEnd;
		qtHttpClient.ajaxPost(1, url, params, dataConstructor);
	}

	private int pageNumber = 1;
	/**
	 * Always requests page 1 with 10 entries, because pageNumber is never changed in this class.
	 * The reply is ajax id 2.
	 */
	private void LoadGetUsers() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", id);
		params.put("pageNumber", pageNumber);
		params.put("pageSize", 10);
		qtHttpClient.ajaxPost(2, CloubApi.roomGetUsers, params,
				dataConstructor);
	}

	//推荐商品集合
	private void LoadRecommendGoods(String ids){
		// ids is the comma-joined goods list; the reply reaches listener with request id 0.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("osId", id+"");
		params.put("ids", ids);
		String url = CloubApi.zbServiceRecommendGoods;
		if(Constants.role == 1) url = CloubApi.adviserZbServiceRecommendGoods;
		HttpTool.getInstance(act).HttpLoad(0, url, params,listener);
	}
	//切换主播
	private void LoadSwitchFrame(){
		// Reply reaches listener with request id 1; on code 1, analysis makes this user's role the
		// active frame.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("osId", id+"");
		String url = CloubApi.zbServiceSwitchFrame;
		if(Constants.role == 1) url = CloubApi.adviserZbServiceSwitchFrame;
		HttpTool.getInstance(act).HttpLoad(1, url, params,listener);
	}
	
	/**
	 * HttpTool callbacks; each one is posted to the UI thread before it touches views. The id
	 * parameter is the request id, not the session id field.
	 */
	ResultListener listener = new ResultListener() {
		
		@Override
		public void success(final int id,Call call, Response response,final JSONObject obj) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					analysis(id,obj);
				}
			});
		}
		
		@Override
		public void fail(int id,Call call, Exception ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("服务器异常");
				}
			});
		}
		
		@Override
		public void state(int id,final boolean isStartOrEnd) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(isStartOrEnd){
						showLoading();
					}else{
						hiddenLoading();
					}
				}
			});
			
		}
	};
	
	/**
	 * Handles listener replies only. For a switch, code 1 sets frameState to this user's role, so
	 * showFrame starts publishing; any other code only shows desc.
	 */
	private void analysis(int id,JSONObject obj){
		int code = obj.optInt("code");
		String desc = obj.optString("desc");
		switch (id) {
		case 0: //推荐商品
			showToast(desc);
			break;
		case 1: //切换主播
			showToast(desc);
			if (code == 1) {
				frameState = Constants.role;
				showFrame(frameState);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 参数id
	 */
	private static final int GOODS_LIST = 3;
	
	/**
	 * A start failure toasts and finishes. A close failure also finishes, so the user can still
	 * leave. Viewer-list failures are silent.
	 */
	IDataConstructor dataConstructor = new IDataConstructor() {
		@Override
		public void success(int ajaxId, JSONObject data,
				AjaxStatus status) {
			int code = data.optInt("code");
			String desc = data.optString("desc");
			switch (ajaxId) {
			case 0:
				if (code == 1) {
					showToast("开启直播成功");
					StartData(data);
				} else {
					showToast(desc);
				}
				break;
			case 1:
				showToast(desc);
				if (code == 1) {
					// Pauses the preview, the pusher and the players; finish then stops them.
					closeLive();
					finish();
				}
				break;
			case 2:
				GetUsersData(data);
				break;
			default:
				break;
			}

		}

		@Override
		public void start(int ajaxId) {
			showLoading();
		}

		@Override
		public void fail(int ajaxId, JSONObject data, String desc) {
			if(ajaxId == 0){
				showToast("获取直播信息异常");
				finish();
			}
			if(ajaxId == 1){
				finish();
			}
		}

		@Override
		public void end(int ajaxId) {
			hiddenLoading();
		}

		@Override
		public void dataSuccess(int ajaxId, JSONObject data,
				AjaxStatus status) {
			toLogin(false);
		}

	};


	/**
	 * Replaces the viewer list and skips null entries. The label shows the list size, so three
	 * entries give "3人".
	 */
	protected void GetUsersData(JSONObject data) {
		JSONArray ja = data.optJSONArray("data");
		this.listObject.clear();
		if (ja != null && ja.length() > 0) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.optJSONObject(i);
				if (obj != null) {
					listObject.add(obj);
				}
			}
		}
		adapter.notifyDataSetChanged();
		aq.id(R.id.tvNum).text(listObject.size()+"人");
	}

	/**
	 * For role 0 the second play URL comes from "aPlay" instead of "mPlay". showFrame picks
	 * publishing or playing, then the first player always starts uPlay. A reply without "data"
	 * leaves every field unset.
	 */
	protected void StartData(JSONObject data) {
		JSONObject obj = data.optJSONObject("data");
		if(obj != null){
			this.liveObj = obj;
			rtmp = obj.optString("rtmp");
			uPlay = obj.optString("uPlay");
			mPlay = obj.optString("mPlay");
			if(Constants.role == 0) mPlay = obj.optString("aPlay");
			frameState = obj.optInt("frameState");
			showFrame(frameState);
			addLinkItem(uPlay,0);
		}
	}
	
	private int frameState;
	
	/**
	 * Shows both layouts, stops any current publishing and the second player, then hides one side.
	 * With role 1 and frameState 1, layout2 hides and rtmp is published. With frameState 0,
	 * layout1 hides and player index 1 plays mPlay. get(1) needs both items from initLinkItem.
	 */
	private void showFrame(int frameState){
		int cutState = Constants.role;
		aq.id(R.id.play_layout1).visible();
		aq.id(R.id.play_layout2).visible();
		if (tool != null) tool.setStopRtmpPublish();
		LinkMicPlayItem item = mVecPlayItems.get(1);
		if(item != null) item.stopPlay();
		if(cutState == frameState){
			aq.id(R.id.play_layout2).gone();
			tencentStart(rtmp);
		}else{
			aq.id(R.id.play_layout1).gone();
			addLinkItem(mPlay, 1);
		}
	}
	
	private void initTencent(){
		initTXLivePusher();
		initLinkItem();
	}
	
	private TXCloudVideoView mTXCloudVideoView;
	/**
	 * 直播推流器初始化
	 */
	private void initTXLivePusher(){
        // If the video view is missing, the screen finishes and tool stays null; most later uses
        // check tool for null.
        mTXCloudVideoView = (TXCloudVideoView)findViewById(R.id.tencentVideoView);
		if (mTXCloudVideoView == null) {
			showToast("资源加载失败,请重新进入");
			finish();
		}else{
			tool = LiveTool.getInstance();
			tool.setInitPush(act, mTXCloudVideoView);
			mLivePusher = tool.getmLivePusher();
			mLivePushConfig = tool.getmLivePushConfig();
			tool.setTouchFocus(false);
			tool.setListener();
			tool.setBeautyFilter(0, 1, 1, 1);
			//监听
			tool.setListener(new LiveTool.Listener() {
				@Override
				public void onPushListener(int event,Bundle param) {
					System.out.println("push hello tencent:" + event);
					// The listed events map to three states, and any unlisted event counts as
					// connected. State 0 shows the reload button; state 2 shows the weak-network
					// notice instead.
					int connectState = 1;//0:重连1:已连接2:连接异常
					switch(event){
					case -1307:
						connectState = 0;
						break;
					case 1002:
						connectState = 1;
						break;
					case 1101:
					case 1102:
						connectState = 2;
						break;
					}
					if (connectState == 2) {// 网络异常
						aq.id(R.id.btnReloadPusher).gone();
						aq.id(R.id.tvLivePushState).text("网络状态不佳...");
						aq.id(R.id.llLivePushState).visible();
					} else if (connectState == 0) {// 链接断开
						aq.id(R.id.btnReloadPusher).visible();
						aq.id(R.id.llLivePushState).gone();
					} else {// 正常
						aq.id(R.id.btnReloadPusher).gone();
						aq.id(R.id.llLivePushState).gone();
					}
				}
			});
		}
	}
	
	//item配置
	private void initLinkItem() {
		// Index 0 is built with 1 and index 1 with 2; addLinkItem and showFrame address them by
		// index.
		mVecPlayItems.add(new LinkMicPlayItem(this, 1));
		mVecPlayItems.add(new LinkMicPlayItem(this, 2));
		if(tool != null){
			tool.setItems(mVecPlayItems);
		}
	}
	

	private void tencentStart(String rtmp) {//主播
		tool.startPlugFlow(rtmp);
	}

	private Vector<LinkMicPlayItem> mVecPlayItems = new Vector<LinkMicPlayItem>();

	//开启直播流
	private void addLinkItem(String play, final int index) {//观众
		// Each call restarts playback and sets a new listener; the captured index decides which
		// reload button is toggled.
		LinkMicPlayItem item = mVecPlayItems.get(index);
		if(item != null){
			item.startPlay(play);
			item.setItemListener(new LinkMicPlayItem.ItemListener() {
				@Override
				public void onPlayListener(int event, Bundle param) {
					System.out.println("play hello tencent:" + event);
					// Same three-state mapping as the pusher listener, applied to playback events.
					int connectState = 1;//0:重连1:已连接2:连接异常
					switch(event){
					case -2301:
					case 2006:
						connectState = 0;
						break;
					case 2004:
						connectState = 1;
						break;
					case 2007:
					case 2103:
						connectState = 2;
						break;
					}
					if (connectState == 2) {// 网络异常
						if (index == 0) {
							aq.id(R.id.btnReloadPlay).gone();
						} else {
							aq.id(R.id.btnReloadPlay2).gone();
						}
						aq.id(R.id.tvLiveState).text("网络状态不佳...");
						aq.id(R.id.llLiveState).visible();
					} else if (connectState == 0) {// 链接断开
						if (index == 0) {
							aq.id(R.id.btnReloadPlay).visible();
						} else {
							aq.id(R.id.btnReloadPlay2).visible();
						}
						aq.id(R.id.llLiveState).gone();
					} else {// 正常
						if (index == 0) {
							aq.id(R.id.btnReloadPlay).gone();
						} else {
							aq.id(R.id.btnReloadPlay2).gone();
						}
						aq.id(R.id.llLiveState).gone();
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the preview, the pusher and every player, reversing the pauses done in
		// closeLive.
		if(mTXCloudVideoView != null){
			mTXCloudVideoView.onResume();
		}
		if(mLivePusher != null){
			mLivePusher.resumePusher();	
		}
		for (LinkMicPlayItem item : mVecPlayItems) {
            item.resumePlay();
        }
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void closeLive(){
		if(mTXCloudVideoView != null){
			mTXCloudVideoView.onPause();
		}
		if(mLivePusher != null){
			mLivePusher.pausePusher();
		}
		for (LinkMicPlayItem item : mVecPlayItems) {
			item.pausePlay();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeats the stops done in finish, for destruction that does not pass through finish; the
		// timer and receiver are released here as well.
		if (timer != null) timer.cancel();
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		
		if (tool != null) tool.setStopRtmpPublish();
		for(int i = 0; i < mVecPlayItems.size(); ++i){
			LinkMicPlayItem item = mVecPlayItems.get(i);
			if(item != null) item.stopPlay();
		}
	}
	
	@Override
	public void finish() {
		// Stops publishing and every player before the base finish, so every exit path, including
		// Back-menu choices and failed requests, releases the streams.
		if (tool != null) tool.setStopRtmpPublish();
		for(int i = 0; i < mVecPlayItems.size(); ++i){
			LinkMicPlayItem item = mVecPlayItems.get(i);
			if(item != null) item.stopPlay();
		}
		super.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with GOODS_LIST is handled. Item ids are joined with commas and the
		// trailing comma is removed, so ids 4 and 9 give "4,9". A JSON error ends parsing at that
		// entry, but goods parsed before it are still sent.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case GOODS_LIST:
				if(data != null){
					List<String> goodsList_ = data.getStringArrayListExtra("GoodsList");
					goodsList.clear();
					try {
						for (String goods : goodsList_) {
							goodsList.add(new JSONObject(goods));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					StringBuilder sBuilder = new StringBuilder();
					for (JSONObject object : goodsList) {
						sBuilder.append(object.opt("id") + ",");
					}
					if (sBuilder.length() > 0)
						sBuilder.deleteCharAt(sBuilder.length() - 1);
					LoadRecommendGoods(sBuilder.toString());
					goodsList.clear();
				}
				
				break;
			default:
				break;
			}
		}
	}
}
