/*
 * Runs the anchor's side of a live room: it reads the room JSON from the "data" bundle extra, sets
 * up camera pushing through LiveTool, and posts HTTP requests whose replies all come back to
 * dataConstructor, which routes them by ajax id. The ids are 0 start, 1 close, 2 participants, 3
 * gag and 4 blacklist. A successful start reply gives the rtmp address that starts the push. IM
 * messages arrive as broadcasts, are parsed into a Bean and update the chat list, the participant
 * list or the gift panel. Leaving goes through a popup: close sends an IM exit message and posts
 * close; back finishes at once and pauses the pusher instead of stopping it.
 */
package com.cn.ralronor.yzxds.ui.three.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.CircleImageView;
import com.cn.ralronor.yzxds.widget.CloseLivePopupWindow;
import com.cn.ralronor.yzxds.widget.HorizontalListView;
import com.cn.ralronor.yzxds.widget.MyDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间
 */
public class LiveRoomAct extends QTBaseActivity implements OnClickListener {

	private MsgReceiver msgReceiver;
	private IMFactory factory;
	/**
	 * Running total shown in tvReward; showNumGift adds num*price for each gift received while
	 * this screen is open.
	 */
	private int reward=0;
	/**
	 * Set by the popup choice; when true, finish and onDestroy call setPause instead of
	 * setStopRtmpPublish.
	 */
	private boolean pause=false;
	private int num=1;
	/**
	 * Set to 2 by showNumGift; UIRun hides the gift panel only when it is 2.
	 */
	private int tipType=0;
	private Timer timer;
	/**
	 * Countdown ticks: Countdown sets it to 3 and TimeRunnable takes one off every 500 ms.
	 */
	int time=0;
	private Gson gson;
	private View chatHeaderView;
	private PeopleAdapter adapter;
	private ChatAdapter adapter_chat;
	private List<JSONObject> listObject_chat = new ArrayList<>();
	private List<JSONObject> listObject = new ArrayList<>();
	private HorizontalListView listView_people;
	private ListView listView_chat;
	private JSONObject obj;
	private AQuery aqu;
	private MyDialog.Builder builder_user;
	private View userView;
	private View viewTop;
	/**
	 * Never changed here, so every participant request asks for page 1.
	 */
	private int pageNumber=1;
	/**
	 * Room id from the "id" key of the start data; it stays 0 if the extra is missing or
	 * unparsable, and it is sent with every request and with the exit IM message.
	 */
	private	int zrId;
	/**
	 * Kept from the start reply so the reload button can restart the push with the same address.
	 */
	private String rtmp;
	/**
	 * Stays empty unless initLinkItem runs; onResume and onStop loop over it.
	 */
	private Vector<LinkMicPlayItem> mVecPlayItems = new Vector<>();
	private TXCloudVideoView mTXCloudVideoView; // 直播推流预览画面
	private LiveTool tool;
	private TXLivePusher mLivePusher;
	private TXLivePushConfig mLivePushConfig;

	IDataConstructor dataConstructor = new IDataConstructor() {
		
		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			// A code of 1 is treated as success by the branches below.
			int code = data.optInt("code");
			String desc = data.optString("desc");
			switch (ajaxId) {
			case 0:
				showToast(desc);
				// Pushing starts only when the server accepts the start; any other code closes the
				// room screen.
				if (code==1){
					StartData(data);
				} else {
					finish();
				}
				break;
			case 1:
				 showToast(desc);
				 // The screen closes only when the server confirms the close, so a refused close
				 // leaves the anchor live.
				 if (code==1)
					 finish();
				 break;
			case 2:
				GetUsersData(data);
				 break;
			case 3:
				showToast(desc);
				 break;
			case 4:
				showToast(desc);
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
			// Only failures of start and close end the screen; failed participant, gag or
			// blacklist requests just hide the loading view in end.
			if (ajaxId==0) {
				showToast("获取直播信息异常");
				finish();
			}
				
			if (ajaxId==1)
				finish();
		}
		
		@Override
		public void end(int ajaxId) {
			
			hiddenLoading();
		}
		
		@Override
		public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
			
		}
	};

	@Override
	public int bindLayout() {
		return R.layout.a_lecture_live_room;
	}

	@Override
	public void initParms(Bundle parms) {
		// With a null bundle nothing is read and zrId stays 0.
		if (parms!=null) {
			String dataStr = parms.getString("data");
			if (StringUtils.isEmpty(dataStr)){
				showToast("获取直播信息异常");
				finish();
			} else {
				try {
					obj = new JSONObject(dataStr);
					zrId = obj.optInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
		}
	}

	@Override
	public void initView() {
		// Keeps the display on while broadcasting.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("直播间", R.drawable.h27, true);
		viewTop = aq.id(R.id.viewTop).getView();
		listView_people = (HorizontalListView) aq.id(R.id.listView_people)
				.getView();
		listView_chat = (ListView) aq.id(R.id.listView_chat).getView();
		aq.id(R.id.ivCloseLive).clicked(this);
		aq.id(R.id.ivCut).clicked(this);
		aq.id(R.id.btnReloadPusher).clicked(this);
		initListView();
		initChatListView();
		factory=IMFactory.getInstance();
		gson = new Gson();

		// tool is assigned here before Load, so tencentStart has a LiveTool when the start reply
		// arrives.
		initTencent();//腾讯直播
		Load();//获取直播信息
		initReceiver();//注册广播
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCloseLive://关闭直播间
			showTip();
			break;
		case R.id.ivCut://切换摄像头
			if (tool != null)
				tool.switchCamera();
			break;
		case R.id.btnReloadPusher://点击顶部重连提示重连按钮
			// rtmp is still null if no successful start reply has arrived yet.
			tencentStart(rtmp);//重新推流
			break;
		default:
			break;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both back events are consumed, so the default back handling never runs and leaving must
		// go through the close popup.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// One press sends a down and an up event; the tip opens once, on the up.
			if (event.getAction() == KeyEvent.ACTION_UP) showTip();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;

	}
	private void showTip() {
		CloseLivePopupWindow closeLivePopupWindow = new CloseLivePopupWindow();
		closeLivePopupWindow.show(act, viewTop);
		closeLivePopupWindow.setResultListener(new CloseLivePopupWindow.ResultListener() {
			@Override
			public void onListener(View v) {
				switch (v.getId()) {
				// Keeps the activity open; it finishes when the close reply has code 1 or the
				// close request fails.
				case R.id.tvClose:
					pause=false;
					sendClose();
					LoadClose();
					break;
				case R.id.tvBack:
					// Finishes at once with pause set, so the pusher is paused rather than
					// stopped.
					pause=true;
					finish();
					break;
				default:
					break;
				}

			}
		});
	}
	@Override
	public void finish() {
		// onDestroy repeats this same stop-or-pause step, so a finishing activity calls it twice.
		if (tool != null) {
			if(!pause){//如果不是返回后台
				tool.setStopRtmpPublish();
			}else {
				tool.setPause();
			}
		}
		super.finish();
	}
	
	private void initReceiver() {
		// Unregistered in onDestroy; onReceive runs on the main thread, so it can update the lists
		// directly.
		msgReceiver = new MsgReceiver();	
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.MSG_ACTION);
		registerReceiver(msgReceiver, filter);
	}
	/**
	 * 关闭直播间
	 */
	private void sendClose() {
		// 10004 uses the same type numbering that ParserBean reads from incoming messages.
		factory.sendMsg(10004, zrId, UserData.getInstance()
				.getSessionId(), "退出直播间");
	}
	private void ParserBean(Bean bean,JSONObject obj) {
		int type = bean.getType();
		// 10002 and 10003 refresh the participant list from the server and then add a chat line;
		// 10001, 10005 and 10006 only add a chat line; 10007 shows a gift from the raw JSON's
		// "data"; any other type is ignored.
		switch (type) {
		case 10002:
		case 10003:
			LoadGetUsers();
			Chat(bean.getData(),type);
			break;
		case 10001:
		case 10005:
		case 10006:
			Chat(bean.getData(),type);
			break;
		case 10007:
			showNumGift(obj.optJSONObject("data"));
			break;
		default:
			break;
		}
	}
	/**
	 * 收到礼物展示
	 * @param obj
	 */
	private void showNumGift(JSONObject obj) {
		// The panel is shown first and hidden later by the countdown.
		aq.id(R.id.llShowGift).visible();
		CircleImageView ivHeadGf=(CircleImageView) aq.id(R.id.ivGiftHead).getView();
		CircleImageView ivGiftGf=(CircleImageView) aq.id(R.id.ivGift).getView();
		if (obj!=null) {
			aq.id(R.id.tvGiftName).text(obj.optString("userName"));
			ImageHelper.load(act,CloubApi.SERVLET_URL_IMAGE+obj.optString("userHead"),ivHeadGf,R.drawable.f11);
		}
		// With no payload the panel is still shown and the countdown still starts.
		JSONObject gift = obj != null ? obj.optJSONObject("gift") : null;
		if (gift!=null) {
			ImageHelper.load(act,CloubApi.SERVLET_URL_IMAGE+gift.optString("image"),ivGiftGf,R.drawable.f11);
			aq.id(R.id.tvGift).text("送出　"+getStr(gift.optString("name"), ""));
			num=gift.optInt("num");
			aq.id(R.id.tvGiftNum).text("X"+num);
			// For example, num 3 and price 10 add 30 to reward.
			int i=num*gift.optInt("price");
				reward+=i;
				aq.id(R.id.tvReward).text("我已获得 (" + reward + "缘分值)");
		}
		tipType=2;
		Countdown();
	}
	/**
	 * 礼物展示倒计时
	 */
	private void Countdown(){
		time=3;
		// A cancelled Timer cannot be scheduled again, so a new gift cancels the old countdown and
		// starts a fresh timer. This restarts the full display time.
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TimeRunnable(), 0, 500);
	}
	private void Chat(Msg msg,int type) {
		if (msg!=null) {
			// The Msg is turned into a JSONObject, and a "type" key is added so the click handler
			// can find 10001 entries.
			String data = gson.toJson(msg);
		    try {
				JSONObject obj=new JSONObject(data);
				obj.put("type", type);
				listObject_chat.add(obj);
				adapter_chat.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 聊天界面
	 */
	private void initChatListView() {
		if (adapter_chat == null) {
			adapter_chat = new ChatAdapter(act, listObject_chat, R.layout.item_chat);
		}
		// The header is added before setAdapter, because older ListView versions reject headers
		// added after an adapter is set.
		chatAddHeader();
		listView_chat.setAdapter(adapter_chat);
		adapter_chat.setViewClick(new ChatAdapter.ViewClick1() {
			@Override
			public void onViewClick(View v, int position) {
				JSONObject obj = listObject_chat.get(position);
				if (obj != null) {
					// Only chat entries of type 10001 open the user dialog.
					int type = obj.optInt("type");
					if (type == 10001)
						showUserDesc(obj);
				}
			}
		});
	}
	/**
	 * 聊天界面头部
	 */
	private void chatAddHeader() {

		if (chatHeaderView == null) {
			chatHeaderView = View.inflate(act, R.layout.item_chat, null);
		}
		listView_chat.addHeaderView(chatHeaderView);
		TextView tvTip = (TextView) chatHeaderView.findViewById(R.id.tvMsg);
		tvTip.setText("我们倡导绿色直播，封面和直播内容涉及色情、低俗、暴力、引诱、暴露等都将被封停账号，同时禁止直播闹事，集会，文明直播，从我作起，网警24小时在线巡查！");
		tvTip.setTextColor(getResources().getColor(R.color.colorBE7451) );

	}

	/**
	 * 参与人员列表
	 */
	private void initListView() {

		if (adapter == null) {
			adapter = new PeopleAdapter(act, listObject, R.layout.item_head);
		}
		listView_people.setAdapter(adapter);
		adapter.setViewClick(new PeopleAdapter.ViewClick() {
			@Override
			public void onViewClick(View v, int position) {
				JSONObject obj = listObject.get(position);
				if (obj!=null)
					showUserDesc(obj);
			}
		});
	}
	/**
	 * 用户信息展示
	 * @param obj
	 */
	private void showUserDesc(final JSONObject obj) {
		// Any open dialog is dismissed first; the button listeners read builder_user, so they
		// always dismiss the newest dialog.
		if (builder_user!=null)
				builder_user.dismiss1();
			builder_user=new MyDialog.Builder(act,R.layout.d_user_desc);
			builder_user.create().show();
			userView = builder_user.dialogView();
			aqu = new AQuery(userView);
			CircleImageView ivDHead=(CircleImageView) aqu.id(R.id.ivDHead).getView();
			aqu.id(R.id.tvDName).text(getStr(obj.optString("nick"), ""));
			ImageHelper.load(act,CloubApi.SERVLET_URL_IMAGE+obj.optString("head"),ivDHead,R.drawable.f11);
			aqu.id(R.id.ivCancal).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder_user.dismiss1();
				}
			});
			aqu.id(R.id.btnHO).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder_user.dismiss1();
					// Uses the entry's "userId", which gives 0 when the key is missing.
					LoadRoomBlack(obj.optInt("userId"));
				}
			});
			aqu.id(R.id.btnBTP).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder_user.dismiss1();
					LoadRoomGag(obj.optInt("userId"));
				}
			});
	}
	//-------------接口-------------
	private void	Load(){
		// The two posts are asynchronous, and their replies can come back in either order through
		// dataConstructor.
		LoadStart();//开启直播
		LoadGetUsers();//获取参与人员
	}
	/**
	 * 开启直播
	 */
	private void LoadStart() {
		Map<String , Object> params=new HashMap<>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", zrId);
		qtHttpClient.ajaxPost(0, CloubApi.roomStart, params, dataConstructor);
	}
	/**
	 * 关闭直播
	 */
	private void LoadClose() {
		Map<String , Object> params=new HashMap<>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id",zrId);
		qtHttpClient.ajaxPost(1, CloubApi.roomClose, params, dataConstructor);
	}
	/**
	 * 获取参与人员
	 */
	private void LoadGetUsers() {
		Map<String , Object> params=new HashMap<>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", zrId);
		params.put("pageNumber", pageNumber);
		// Page size is fixed at 10.
		params.put("pageSize", 10);
		qtHttpClient.ajaxPost(2, CloubApi.roomGetUsers, params, dataConstructor);
	}
	/**
	 * 禁言
	 * @param uid
	 */
	private void LoadRoomGag(int uid) {
		Map<String , Object> params=new HashMap<>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", zrId);
		params.put("uid", uid);
		qtHttpClient.ajaxPost(3, CloubApi.roomGag, params, dataConstructor);
	}
	/**
	 * 拉黑
	 * @param uid
	 */
	private void LoadRoomBlack(int uid) {
		Map<String , Object> params=new HashMap<>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", zrId);
		params.put("uid", uid);
		qtHttpClient.ajaxPost(4, CloubApi.roomBlack, params, dataConstructor);
	}
	//--------解析数据---------
	/**
	 *获取参与人员，数据展示
	 */
	protected void GetUsersData(JSONObject data) {
		JSONArray ja = data.optJSONArray("data");
		// The list is replaced, not appended to; tvNum counts only the non-null entries kept. For
		// example, 7 kept entries show "7人".
		listObject.clear();
		if (ja!=null&&ja.length()>0) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.optJSONObject(i);
				if (obj!=null)
					listObject.add(obj);
			}
		}
		adapter.notifyDataSetChanged();
		aq.id(R.id.tvNum).text(listObject.size()+"人");
	}
	/**
	 * 开启直播，处理数据
	 * @param data
	 */
	protected void StartData(JSONObject data) {
		JSONObject obj = data.optJSONObject("data");
		// Without "data" in the reply nothing is pushed, and the screen stays open with no video
		// going out.
		if (obj!=null) {
			rtmp=obj.optString("rtmp");
			tencentStart(rtmp);
	    	aq.id(R.id.tvReward).text("我已获得 (" + obj.optInt("reward") + "缘分值)");
		}
	}
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			
			String data = intent.getStringExtra("data");
			// Empty payloads are ignored. The same string is parsed twice: into a Bean for routing
			// and into a JSONObject for the gift data.
			if(!StringUtils.isEmpty(data)){
				Bean bean = factory.toBean(data);
				if(bean == null){
					showToast("数据解析异常");
				}else{
					try {
						JSONObject obj = new JSONObject(data);
						if(bean == null){
							showToast("数据解析异常");
						}else{
							ParserBean(bean,obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	public class TimeRunnable extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread. From time 3, ticks at 0, 500 and 1000 ms bring it to 0,
			// and the tick at 1500 ms posts UIRun to the main thread.
			if (time >= 1) {
				time--;
			} else {
				act.runOnUiThread(new UIRun(1));
			}
		}

	}
	class UIRun implements Runnable {
		int type;
		private UIRun(int type) {
			this.type = type;
		}
		@Override
		public void run() {
			switch (type) {
			case 1://礼物展示倒计时结束
				// Already on the UI thread; cancelling here stops further ticks once the panel is
				// to be hidden.
				timer.cancel();
				if (tipType!=0) {
				   if (tipType==2)
				    	runOnUiThread(new Runnable() {
					    	@Override
					    	public void run() {
								aq.id(R.id.llShowGift).gone();
					    	}
					    });
				 }
				break;
			default:
				break;
			}
		}
	}
	//---------------------------------直播推流------------------------------------------------
	/**
	 * 初始化腾讯直播推流
	 */
	private void initTencent() {
		
		initTXLivePusher();
	}

	/**
	 * 初始化腾讯直播推流，预览画面显示在 mTXCloudVideoView 中
	 */
	private void initTXLivePusher() {
		mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.tencentVideoView);
		tool = LiveTool.getInstance();
		tool.setInitPush(act, mTXCloudVideoView);
		mLivePusher = tool.getmLivePusher();
		mLivePushConfig = tool.getmLivePushConfig();
		tool.setTouchFocus(false);
		tool.setBeautyFilter(0, 1, 1, 1);
		tool.setListener(new LiveTool.Listener() {
			@Override
			public void onPushListener(int event, Bundle bundle) {
				// -1307 maps to state 0, which shows the reload button; 1101 and 1102 map to state
				// 2, which shows the "网络状态不佳" banner. 1002 and every other event map to state 1,
				// which hides both.
				int netstate = 1;
				switch (event) {
					case -1307: { //网络状态不行
						netstate = 0;
					}break;
					case 1102: { //网络状态不行
						netstate = 2;
					}break;
					case 1002: //开始推流
						netstate = 1;
						break;
					case 1101: //网络状态不行
						netstate = 2;
						break;
					default:
						netstate = 1;
				}
				if (netstate == 2) {
					aq.id(R.id.btnReloadPusher).gone();//重连按钮消失
					aq.id(R.id.tvLiveState).text("网络状态不佳...");//提示文字变成：网络状态不佳
					aq.id(R.id.llLiveState).visible();//显示网络状态提示
				} else if (netstate == 0) { //推流断开时，显示一个按钮，点击可以重新推流
					aq.id(R.id.btnReloadPusher).visible();//重连按钮取消隐藏
					aq.id(R.id.llLiveState).gone();//状态提示隐藏
				} else {
					aq.id(R.id.btnReloadPusher).gone();//重连按钮消失
					aq.id(R.id.llLiveState).gone();//状态提示隐藏
				}
			}
		});
	}
    private void initLinkItem() {
		mVecPlayItems.add(new LinkMicPlayItem(this, 1));
    }

	/**
	 * 开始推流
	 */
	private void tencentStart(String rtmp) {
		// Needs tool from initTXLivePusher; the rtmp value is passed through unchecked.
		tool.startPlugFlow(rtmp);
	}
    
    private void addLinkItem(String play) {
    	// Requires initLinkItem to have run first, because get(0) on an empty Vector throws.
    	LinkMicPlayItem item = mVecPlayItems.get(0);
    	if (item != null) {
    		item.startPlay(play);
    	}
    }
    
	@Override
	public void onResume() {
		super.onResume();
		
		// 恢复预览
		if (mTXCloudVideoView != null) {
			// Undoes the preview and pusher pauses done in onStop.
			mTXCloudVideoView.onResume();
		}
		// 恢复推流
		if (mLivePusher != null) {
			mLivePusher.resumePusher();
		}
		
		for (LinkMicPlayItem item : mVecPlayItems) {
			item.resumePlay();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if (mTXCloudVideoView != null) {
			mTXCloudVideoView.onPause();
		}
		if (mLivePusher != null) {
			mLivePusher.pausePusher();
		}

		for (LinkMicPlayItem item : mVecPlayItems) {
			item.pausePlay();
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so no UIRun is posted after destroy, and the receiver is removed
		// before the pusher is stopped or paused.
		if (timer != null) timer.cancel();
		if (msgReceiver != null) 
			unregisterReceiver(msgReceiver); // 将广播取消
		if (tool != null) {
			if(!pause){//如果不是返回后台
				tool.setStopRtmpPublish();
			}else {
				tool.setPause();
			}
		}
		super.onDestroy();
	}
}
