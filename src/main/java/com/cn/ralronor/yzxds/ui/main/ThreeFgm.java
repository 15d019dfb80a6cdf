package com.cn.ralronor.yzxds.ui.main;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.qt.common.view.WithScrollListView;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.LiveAdapter;
import com.cn.ralronor.yzxds.adapter.ServiceScheduleAdapter;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.four.two.act.OrderDescAct;
import com.cn.ralronor.yzxds.ui.three.act.CreateLiveRoomAct;
import com.cn.ralronor.yzxds.ui.three.act.LectureRecordAct;
import com.cn.ralronor.yzxds.ui.three.act.LiveRoomServiceAct;
import com.cn.ralronor.yzxds.ui.three.act.LiveStateAct;
import com.cn.ralronor.yzxds.ui.three.act.ServiceScheduleAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.PermissionUtils;
import com.cn.ralronor.yzxds.widget.MyDialog;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 直播间
 */
public class ThreeFgm extends QTBaseFragment implements View.OnClickListener {
    private Button btnCreateLiveRoom;
    private TextView tvLectureLiveMore;

    private ImageView ivLiveImage;
    private MyDialog.Builder builder;

    private Button btnDStart;

    private ImageView ivCancel;

    private List<JSONObject> listObject_live = new ArrayList<>();
    private LiveAdapter adapter_live;


    private View liveNoticeView;
    private WithScrollListView listView_live;
    private TextView tvAppointmentServiceMore;

    private View headerView;

    @Override
    public int bindLayout() {
        return R.layout.f_three;
    }


    @Override
    public void initView(View view) {
        setTitle("直播间", "", false);
        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
        addHeaderView();
        initListView();
    }

    /**
     * Both lists are re-requested on every resume, so returning from a launched activity always
     * shows fresh data; pageNumber is not reset here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Load();
    }

    /**
     * Empty public constructor; the framework re-creates fragments through it, so arguments must
     * not be passed here.
     */
    public ThreeFgm() {
    }

    /**
     * 添加头部
     */
    private void addHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(act, R.layout.include_liveroom_header, null);
        }
        // The header must be added before initListView sets the adapter on listView, because the
        // header goes into the list as its first rows.
        listView.addHeaderView(headerView);
        btnCreateLiveRoom = (Button) headerView.findViewById(R.id.btnCreateLiveRoom);// 创建直播间
        tvLectureLiveMore = (TextView) headerView.findViewById(R.id.tvLectureLiveMore); // 主播试听记录-更多
        tvAppointmentServiceMore = (TextView) headerView.findViewById(R.id.tvAppointmentServiceMore); // 预约服务-更多
        listView_live = (WithScrollListView) headerView.findViewById(R.id.listView_live);
        btnCreateLiveRoom.setOnClickListener(this);
        tvLectureLiveMore.setOnClickListener(this);
        tvAppointmentServiceMore.setOnClickListener(this);

        initListViewLive();
    }

    private void initListViewLive() {
        if (adapter_live == null) {
            adapter_live = new LiveAdapter(act, listObject_live, R.layout.item_live_video);
        }
        listView_live.setAdapter(adapter_live);
        adapter_live.setClicked(new LiveAdapter.Clicked() {
            @Override
            public void OnViewClickListener(View v, int position) {
                // The position comes from the room adapter and indexes listObject_live directly; a
                // null entry shows a toast instead of opening the room.
                final JSONObject obj = listObject_live.get(position);
                if (obj == null) {
                    showToast("直播信息异常");
                } else {
                    switch (v.getId()) {
                        case R.id.llItemLive:
                            Bundle data = new Bundle();
                            data.putString("data", obj.toString());
                            BaseStartActivity(LiveStateAct.class, data);
                            break;
                    }
                }
            }
        });
    }

    // 直播通知
    private void showLiveNotice(final JSONObject obj) {
        String[] PERMISSIONS = PermissionUtils.permission(true, true, true, true);
        if (!isPermission(PERMISSIONS)) {
            showToast("必须同意获取的权限,或者请到系统设置里面应用管理同意获取摄像头、麦克风权限");
            return;
        } else {
            builder = new MyDialog.Builder(act, R.layout.d_live_notice);
            builder.create().show();
            liveNoticeView = builder.dialogView();

            AQuery aqu = new AQuery(liveNoticeView);
            // 开始服务
            btnDStart = (Button) liveNoticeView.findViewById(R.id.btnDStart);
            //取消
            ivCancel = (ImageView) liveNoticeView.findViewById(R.id.ivCancel);
            btnDStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the service activity starts, so it is not
                    // left open behind the new screen.
                    builder.dismiss1();
                    Bundle data = new Bundle();
                    data.putString("data", obj.toString());
                    BaseStartActivity(LiveRoomServiceAct.class,data);
                }
            });

            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss1();
                }
            });

            ivLiveImage = (ImageView) aqu.id(R.id.ivImage).getView();
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + obj.optString("image"), ivLiveImage, R.drawable.a39);

            aqu.id(R.id.tvTitle).text(getStr(obj.optString("title"), ""));// 标题
            aqu.id(R.id.tvProject).text("预约项目：" + getStr(obj.optString("serviceName"), ""));
            aqu.id(R.id.tvMaster).text("主讲师：" + " " + getStr(obj.optString("day"), ""));
            // For type 1 tvCanPay is hidden, for every other value including a missing field
            // (optInt gives 0) it is shown.
            int type = obj.optInt("type");
            if (type == 1) { // type 为 1 时隐藏 tvCanPay
                aqu.id(R.id.tvCanPay).gone();
            } else {
                aqu.id(R.id.tvCanPay).visible();
            }

            // 显示状态
            int state = obj.optInt("state");
            // A state outside 0 to 4 leaves the label empty.
            String stateStr = "";
            switch (state) {
                case 0: // 未付款
                    stateStr = "未付款";
                    break;
                case 1: // 待完成
                    stateStr = "待完成";
                    break;
                case 2: // 已服务
                    stateStr = "已服务";
                    break;
                case 3: // 已完成
                    stateStr = "已完成";
                    break;
                case 4: // 取消
                    stateStr = "取消";
                    break;
            }
            aqu.id(R.id.tvState).text(stateStr);
        }
    }

    /**
     * item点击服务
     */
    private ServiceScheduleAdapter adapter;

    private void initListView() {
        if (adapter == null) {
            adapter = new ServiceScheduleAdapter(act, listObject, R.layout.item_service);
        }
        listView.setAdapter(adapter);

        adapter.setClicked1(new ServiceScheduleAdapter.Clicked1() {
            @Override
            public void OnViewClickListener(View v, int position) {
                // The position indexes listObject, the service list behind the outer listView.
                final JSONObject obj = listObject.get(position);
                long timeCD = 0;// 倒计时时间
                if (obj == null) {
                    showToast("直播消息获取失败");
                } else {
                    Bundle data = new Bundle();
                    switch (v.getId()) {
                        case R.id.llItemService:
                            int state = obj.optInt("state");
                            // Both ends are the same instant, so the difference is always 0 and
                            // state never becomes 5; the live dialog is reached only when the
                            // server sends state 5.
                            long startTimeL = System.currentTimeMillis(); //获取当前时间毫秒
                            long endTimeL = startTimeL;
                            int dayTime = 1000 * 60 * 60 * 24;
                            if ((endTimeL - startTimeL) >= dayTime) {
                                state = 5;
                            }
                            // State 0, 4 and any other unlisted value do nothing on click.
                            switch (state) {
                                case 5: // 直接弹出对话框让直播
                                    showLiveNotice(obj);
                                    break;
                                case 1: // 待完成
                                    // osStartTime must be "yyyy-MM-dd HH:mm:ss". If the start is
                                    // still ahead the countdown dialog shows and the break leaves
                                    // the switch; if it has passed or will not parse, control
                                    // falls through into the order details below.
                                    String osStartTime = obj.optString("osStartTime");
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        Date date = format.parse(osStartTime);
                                        long t = date.getTime();
                                        long currentT = new Date().getTime();
                                        timeCD = t - currentT;// 获取毫秒数
                                        if (timeCD > 0) {
                                            showTip(obj,timeCD);
                                            break;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                // States 2 and 3, and state 1 once its start time has passed, open
                                // the order details with the whole item as JSON.
                                case 2: // 已服务
                                case 3: // 已完成
                                    data.putString("data", obj.toString());
                                    BaseStartActivity(OrderDescAct.class, data);
                                    break;
                            }
                            break;
                    }
                }
            }
        });
        listView.setRefreshAndLoadMoreView(loadMoreView);
        listView.onLoadEnd(false);
        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh goes back to page 1, so the server marks the reply as
                // firstPage and the lists are cleared before refilling.
                pageNumber = 1;
                Load();
            }
        });


    }

    private CountDownTimer countDownTimer;
    protected MyDialog.Builder builder2;

    // 时间还没到，不能直播
    private void showTip(final JSONObject obj, long time) {
        builder2 = new MyDialog.Builder(act, R.layout.d_tip_1);
        builder2.create().show();
        final AQuery aqu = new AQuery(builder2.dialogView());
        aqu.id(R.id.tvTip).text("");
        aqu.id(R.id.ivCancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // countDownTimer is null only before the first dialog; a later dialog keeps the
                // previous timer in the field until it is replaced.
                if (countDownTimer == null) {

                } else {
                    countDownTimer.cancel();
                }
                builder2.dismiss1();
            }
        });
        final Date date = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
        // 拼接预约时间段，如"2017-03-12 22:53-23:53"
        String startTime = obj.optString("osStartTime");
        String endTime = obj.optString("osEndTime");
        // osStartTime and osEndTime must each have at least 16 characters. For example "2017-03-12
        // 22:53:00" and "2017-03-12 23:53:00" give "2017-03-12  22:53-23:53"; the first piece
        // keeps its trailing space, so the date and time are separated by two spaces.
        final String osTime = startTime.subSequence(0, 11) + " " + startTime.subSequence(11, 16) + "-" + endTime.subSequence(11, 16);

        // Ticks once a second and updates tvTip until the start time is reached.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are formatted as if they were a Date, so "mm分ss秒"
                // shows the minutes and seconds inside the current hour, and the hours come from
                // value. For example 5,430,000 ms gives value 1 and "30分30秒". This relies on the
                // default time zone having a whole-hour offset.
                date.setTime(millisUntilFinished);
                int value = (int) (millisUntilFinished / (1000 * 60 * 60));
                aqu.id(R.id.tvTip).text("预约的服务时间为：" + "\n" + osTime +
                        "\n" + "距服务时间还剩" + value + "时" + sdf.format(date));
            }

            @Override
            public void onFinish() {
                // At the end the display shows 00分00秒.
                date.setTime(0);
                aqu.id(R.id.tvTip).text("您所预约的服务时间为：" + "\n" + obj.optString("osStartTime") + "\n"
                        + "距服务时间还剩" + sdf.format(date));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        switch (v.getId()) {
            case R.id.tvLectureLiveMore:// 主播试听
                BaseStartActivity(LectureRecordAct.class);
                break;
            case R.id.btnCreateLiveRoom: // 创建直播间
                this.BaseStartActivity(CreateLiveRoomAct.class);
                break;
            case R.id.tvAppointmentServiceMore:
                this.BaseStartActivity(ServiceScheduleAct.class);
                break;

        }
    }

    /**
     * 直播间与预约服务请求的回调
     */
    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            // code and desc are read but not used; the handler chooses by ajaxId, where 0 is the
            // room page and 1 is the service page.
            int code = data.optInt("code");
            String desc = data.optString("desc");
            switch (ajaxId) {
                case 0:
                    RoomData(data);
                    break;
                case 1:
                    ServiceData(data);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            // This callback only sends the user to the login screen.
            toLogin(true);
        }

        @Override
        public void start(int ajaxId) {

        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {

        }

        @Override
        public void end(int ajaxId) {
            // Every request ends by stopping the refresh spinner and the load-more footer,
            // whatever the result was.
            loadMoreView.setRefreshing(false);
            listView.onLoadEnd(false);

        }

    };

    /**
     * 定义数据
     */
    private int pageNumber = 1;
    private LoadMoreListView listView;
    private RefreshAndLoadMoreView loadMoreView;
    private List<JSONObject> listObject = new ArrayList<>();

    // 加载直播间和预约服务数据
    private void Load() {
        // The two requests are sent in parallel and each updates its own list; the order in which
        // they return does not matter.
        LoadRoom();
        LoadService();
    }

    private void LoadRoom() {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        // The room list asks for page pageNumber with 2 items, while the service request sends no
        // paging parameters.
        params.put("state", 0);
        params.put("ob", 1);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 2);
        qtHttpClient.ajaxPost(0, CloubApi.roomPage, params, dataConstructor);
    }

    private void LoadService() {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        qtHttpClient.ajaxPost(1, CloubApi.servicePage, params, dataConstructor);
    }

    /**
     * 刷新列表加载试听列表
     *
     * @param data
     */
    protected void RoomData(final JSONObject data) {
        JSONObject dt = data.optJSONObject("data");
        if (dt != null) {
            // The lists are cleared only when the server marks the reply as the first page;
            // otherwise the new items are appended, so the same page arriving twice repeats its
            // items.
            boolean firstPage = dt.optBoolean("firstPage");
            if (firstPage)
                listObject_live.clear();

            JSONArray ja = dt.optJSONArray("list");
            if (ja != null && ja.length() > 0) {

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.optJSONObject(i);
                    if (obj != null) {
                        try {
                            // Each room is forced to state 0 on the client.
                            obj.put("state", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listObject_live.add(obj);
                    }
                }
            }
            // The adapter is notified even when the list was empty, so a cleared first page still
            // updates the display.
            adapter_live.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表加载预约列表
     *
     * @param data
     */
    protected void ServiceData(JSONObject data) {
        JSONObject dt = data.optJSONObject("data");
        if (dt != null) {
            boolean firstPage = dt.optBoolean("firstPage");
            // Same rule as RoomData: the list is cleared only on firstPage, and later pages are
            // appended.
            if (firstPage)
                listObject.clear();

            JSONArray ja = dt.optJSONArray("list");
            if (ja != null && ja.length() > 0) {

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.optJSONObject(i);
                    if (obj != null) {
                        listObject.add(obj);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
