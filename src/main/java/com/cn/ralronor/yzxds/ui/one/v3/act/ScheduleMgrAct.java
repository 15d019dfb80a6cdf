/*
 * Lets the user view and change their schedule for one day. Today's date is used to build a
 * three-month calendar window and a matching month picker, and the schedule for today is
 * requested. Tapping a day fetches that day's entries into the grid. Selected entries can then be
 * sent back with the online or offline state through a shared ResultListener. All network replies
 * are handled on the UI thread by analysis, which dispatches on the request id: 0 for a query, 1
 * for an update.
 */
package com.cn.ralronor.yzxds.ui.one.v3.act;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.common.view.WithScrollGridView;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.ScheduleMgrAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.CalendarUtil;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.dialog.SelectTimePopupWindow;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.weiget.CalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleMgrAct extends QTBaseActivity implements View.OnClickListener {
    private CalendarView mCalendarView;
    private TextView title;

    private WithScrollGridView gridView;

    /**
     * Today's date, filled in by initCalendar. The single-choose listener uses its own local
     * copies instead.
     */
    private int year,month,day;
    /**
     * Index into selectMonthList of the month the calendar shows. It starts at 1, the middle
     * entry, which is the current month.
     */
    private int selectState = 1;
    private ScheduleMgrAdapter adapter;
    /**
     * Holds exactly three labels: previous, current and next month, rebuilt on each initCalendar
     * call.
     */
    private List<String> selectMonthList = new ArrayList<>();
    /**
     * Entries for the queried day. This list is handed to the adapter and replaced in place by
     * showTrip.
     */
    private List<JSONObject> list = new ArrayList<>();
    @Override
    public int bindLayout() {
        return R.layout.a_schedule_mgr;
    }

    @Override
    public void initView() {
        setTitle("--","",true);
        // The title doubles as the month-picker trigger, so it gets an indicator icon on its right
        // and this activity as click handler.
        title = (TextView) aq.id(R.id.title).getView();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.b20);
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        title.setOnClickListener(this);

        aq.id(R.id.btnOnLine).clicked(this);
        aq.id(R.id.btnOffLine).clicked(this);

        gridView=(WithScrollGridView) aq.id(R.id.gridView).getView();
        mCalendarView= (CalendarView) aq.id(R.id.calendar).getView();

        mCalendarView.setFocusable(true);
        mCalendarView.setFocusableInTouchMode(true);
        mCalendarView.requestFocus();

        // The adapter is created synchronously by initGridView, while initCalendar only runs later
        // through startCal. The calendar listeners that call adapter methods therefore always find
        // it non-null.
        startCal();
        initGridView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOnLine:
                LoadUpdateTrip(1);
                break;
            case R.id.btnOffLine:
                LoadUpdateTrip(2);
                break;
            case R.id.title:
                SelectTimePopupWindow selectTimePopupWindow = new SelectTimePopupWindow();
                selectTimePopupWindow.setData(selectMonthList, selectState);
                selectTimePopupWindow.show(act, title);
                selectTimePopupWindow.setSelectListener(new SelectTimePopupWindow.SelectListener() {
                    @Override
                    public void onSelectListener(View view, int position) {
                        aq.id(R.id.title).text(selectMonthList.get(position));
                        // The move is relative to the month currently shown. For example, picking
                        // position 0 while selectState is 1 gives -1 and moves back one month;
                        // picking 2 from 0 moves forward two.
                        int size = position - selectState;
                        mCalendarView.moveSizeMonth(size);
                        selectState = position;
                    }
                });
                break;
        }
    }

    private void startCal(){
        // Waits 200 ms on a worker thread, then builds the calendar on the UI thread, because
        // Android views may only be touched there.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initCalendar();
                    }
                });
            }
        }.start();
    }
    private void initCalendar(){
        // Cleared first so that repeated setup does not grow the picker beyond three entries.
        selectMonthList.clear();
        //当前时间
        int[] cDate = CalendarUtil.getYMD(new Date());
        //年月日
        year=cDate[0];
        month=cDate[1];
        day=cDate[2];
        // Day strings sent to the server are not zero-padded, so the fifth of March is sent as
        // year-3-5.
        LoadGetTrip(year+"-"+month+"-"+day);

        int lastYear = year;
        int lastMonth = month-1;
        int nextYear = year;
        int nextMonth = month+1;
        // Wraps across year boundaries. With month 1, lastMonth becomes 0 and is reset to 12 of
        // the previous year; with month 12, nextMonth becomes 13 and wraps to 1 of the next year.
        if(lastMonth==0){
            lastMonth =12;
            lastYear--;
        }
        if(nextMonth>12){
            nextMonth=1;
            nextYear++;
        }
        //默认显示打开页的时间-1月  0月  1月
        String lastDate = lastYear+"年"+lastMonth+"月";
        String toDay = year+"年"+month+"月";
        String nextDate = nextYear+"年"+nextMonth+"月";
        selectMonthList.add(lastDate);
        selectMonthList.add(toDay);
        selectMonthList.add(nextDate);

        // Swiping is turned off and the range is limited to the same three months, so the month
        // picker is the way to change months.
        mCalendarView.setScroll(false);
        mCalendarView.setStartEndDate(lastYear+"."+lastMonth, nextYear+"."+nextMonth)
                .setInitDate(year+"."+month)
                .setSingleDate(year+"."+month+"."+day)
                .init();

        aq.id(R.id.title).text(year+"年"+month+"月");

        //如果单选  拿到选择的日期
        mCalendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View v, DateBean date) {
                int[] solar = date.getSolar();
                int year = solar[0];
                int month = solar[1];
                int day = solar[2];
                aq.id(R.id.title).text(year+"年"+month+"月");
                String selectDay = year+"-"+month+"-"+day;
                LoadGetTrip(selectDay);

                boolean isPast = CalendarUtil.isPast(year, month, day);
                boolean isFuture = CalendarUtil.isFuture(year, month, day, 29);
                // Days that CalendarUtil reports as past or beyond the 29-day future limit are
                // read-only: both buttons and editing in the adapter are turned off.
                if(isPast||isFuture){
                    aq.id(R.id.btnOnLine).enabled(false);
                    aq.id(R.id.btnOffLine).enabled(false);
                    adapter.setEnabled(false);
                }else{
                    aq.id(R.id.btnOnLine).enabled(true);
                    aq.id(R.id.btnOffLine).enabled(true);
                    aq.id(R.id.gridView).enabled(true);
                    adapter.setEnabled(true);

                }

            }
        });

        mCalendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                aq.id(R.id.title).text(date[0]+"年"+date[1]+"月");
            }
        });
    }

    private void initGridView(){
        if(adapter==null) {
            adapter = new ScheduleMgrAdapter(act, list, R.layout.item_schedule_mgr);
        }
        gridView.setAdapter(adapter);
        adapter.setViewClick(new ScheduleMgrAdapter.ViewClick() {
            @Override
            public void onViewClick(View view,int position) {
                // Both buttons are reset first, then only the one matching the tapped entry's
                // islocked value is re-enabled. A value of 2 allows offline and 3 allows online;
                // any other value leaves both disabled. This mirrors the checks in LoadUpdateTrip.
                JSONObject jsonObject = list.get(position);
                if(jsonObject!=null){
                    int islocked = jsonObject.optInt("islocked");
                    aq.id(R.id.btnOnLine).enabled(false);
                    aq.id(R.id.btnOffLine).enabled(false);
                    switch (islocked){
                        case 2:
                            aq.id(R.id.btnOffLine).enabled(true);
                            break;
                        case 3:
                            aq.id(R.id.btnOnLine).enabled(true);
                            break;
                    }
                }
            }
        });



    }
    ////////////////////////////////////////////////网络请求///////////////////////////////////////////////////////////////////////////
    //查询档期
    private void LoadGetTrip(String day) {
        String sessionId = UserData.getInstance().getSessionId();
        // Without a session no request is sent and the user is routed to login instead.
        if (StringUtils.isEmpty(sessionId)) {
            toLogin(false);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("sessionId", sessionId);
            params.put("day",day);

            // Request id 0 marks this as a day query for analysis.
            HttpTool.getInstance(act).HttpLoad(0, CloubApi.userGetDayTrip, params, listener);
        }
    }
//修改档期
    private void LoadUpdateTrip(int state) {
        //检测选中档期 设置档期
        JSONObject obj = new JSONObject();
        JSONArray tripArr = new JSONArray();
        List<JSONObject> selectList = adapter.getSelectList();
        // Nothing is sent unless at least one entry is selected in the adapter.
        if(selectList.size()==0){
            showToast("请先选择档期");
            return;
        }
        //检测选中档期的状态 不正确返回
        int selectIslocked = adapter.getSelectIslocked();
        // Online (state 1) is accepted only when the selected entries have islocked 3, and offline
        // (state 2) only when they have 2. Otherwise the user gets an error toast and nothing is
        // sent.
        if(state==1){
            if(selectIslocked!=3) {
                showToast("操作异常");
                return;
            }
        }else{
            if(selectIslocked!=2) {
                showToast("操作异常");
                return;
            }
        }


        for(int i=0;i<selectList.size();i++){
            // Each selected entry is reduced to userId, day and tripId plus the requested state.
            // Missing fields become empty strings through optString.
            JSONObject item = new JSONObject();
            JSONObject trip = selectList.get(i);
            if(obj!=null){
                try {
                    item.put("userId",trip.optString("userId"));
                    item.put("day",trip.optString("day"));
                    item.put("tripId",trip.optString("tripId"));
                    item.put("state",state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tripArr.put(item);
            }
        }
        if(tripArr.length()==0){
            return;
        }
        try {
            obj.put("tripArr",tripArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sessionId = UserData.getInstance().getSessionId();
        if (StringUtils.isEmpty(sessionId)) {
            toLogin(false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", sessionId);
        // The array goes to the server as a JSON string under tripArr, with request id 1 for an
        // update.
        params.put("tripArr", tripArr.toString());
        HttpTool.getInstance(act).HttpLoad(1, CloubApi.userUpdateTrip, params, listener);
    }

    /**
     * Callbacks may arrive off the UI thread, so each one posts its work to the UI thread before
     * touching views or toasts.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // True at the start of a request shows the loading indicator, and false at the
                    // end hides it.
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hiddenLoading();
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };
    private void analysis(int id,JSONObject json) {
        int code = json.optInt("code");
        String desc = json.optString("desc");
        // Code 2 sends the user to login; code 1 is success and is dispatched by request id; code
        // 0 shows the server's desc text. Any other code is ignored.
        if (code == 2) {
            toLogin(true);
        }
        if (code == 1) {
            switch (id) {
                case 0:
                    JSONArray data = json.optJSONArray("data");
                    showTrip(data);
                    break;
                case 1:
                    showToast(desc);
                    showUpdateTrip();
                    break;
            }
        }
        if (code == 0) {
            showToast(desc);
        }
    }
    private void showTrip(JSONArray data){
        // A missing data array leaves the current list and grid unchanged. Null elements inside
        // the array are skipped.
        if(data!=null) {
            list.clear();
            for(int i=0;i<data.length();i++){
                JSONObject item = data.optJSONObject(i);
                if(item!=null)
                    list.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }
    private void showUpdateTrip(){
        // After a successful update the grid is updated locally instead of being queried again.
        List<JSONObject> selectList = adapter.getSelectList();
        int selectIslocked = adapter.getSelectIslocked();
        if(selectList.size()==0) {
            return;
        }
        // The selected entries' islocked value is flipped: 2 becomes 3, and any other value
        // becomes 2.
        if(selectIslocked==2){
            selectIslocked = 3;
        }else{
            selectIslocked = 2;
        }
        for(int i=0;i<selectList.size();i++){
            JSONObject item = selectList.get(i);
            if(item!=null){
                try {
                    item.put("islocked",selectIslocked);
                    // The select flag is cleared on each entry and the selection list is emptied,
                    // so the next update starts with no selection.
                    item.put("select",false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        selectList.clear();
        adapter.notifyDataSetChanged();

    }
}
