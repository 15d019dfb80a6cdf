/*
 * Shows a day's time slots and lets the user multi-select them. Each bind reads the slot's
 * "islocked" code to set the mask, checkbox and tip text, and reads its "select" flag for the
 * checkbox state. Tapping a row toggles "select" on the JSON item itself, keeps selectList in
 * step, redraws the list and then reports the position. Only slots with code 2 or 3 can be picked,
 * and every pick must share one code.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.utils.CalendarUtil;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleMgrAdapter extends QTBaseAdapter {

    private ViewClick viewClick;

    /**
     * Items currently selected, in tap order. The first entry's "islocked" decides which code
     * later taps may add, so a list that starts with a code 2 slot rejects code 3 slots until it
     * is emptied.
     */
    private List<JSONObject> selectList = new ArrayList<>();

    /**
     * Code of the slot most recently toggled, whether it was selected or deselected; it keeps that
     * value after every slot has been deselected.
     */
    private int selectIslocked = 0;

    /**
     * When false, row taps return at once without changing anything.
     */
    private boolean enabled = true;

    public ScheduleMgrAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    public List<JSONObject> getSelectList() {
        return selectList;
    }

    public int getSelectIslocked() {
        return selectIslocked;
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        final ImageButton ibCb = (ImageButton) aq.id(R.id.ibCb).getView();
        View viewMask = aq.id(R.id.viewMask).getView();

        final JSONObject item = listObject.get(position);
        if (item != null) {
            String startTime = item.optString("startTime");
            String endTime = item.optString("endTime");
            // Missing times fall back to "00:00", and each time is then cut to at most five
            // characters, so "09:30:00" shows as "09:30" while "9:30" is left whole.
            startTime = StringUtils.isEmpty(startTime) ? "00:00" : startTime;
            endTime = StringUtils.isEmpty(endTime) ? "00:00" : endTime;
            startTime = startTime.substring(0, startTime.length() > 5 ? 5 : startTime.length());
            endTime = endTime.substring(0, endTime.length() > 5 ? 5 : endTime.length());

            aq.id(R.id.tvTime).text(startTime + "-" + endTime);

            // Mask and checkbox start visible on every bind, so a reused row does not keep its
            // last item's state. The cases below hide them as needed; any code not listed keeps
            // both visible and shows no tip.
            viewMask.setVisibility(View.VISIBLE);
            ibCb.setVisibility(View.VISIBLE);
            final int[] d = CalendarUtil.getYMD(item.optString("day"));
            final int y = d[0];
            final int m = d[1];
            final int day = d[2];
            // Computed at bind time and captured by the tap handler below, so the handler uses the
            // value from the last bind.
            final boolean isPast = CalendarUtil.isPast(y, m, day);
            String stateTip = "";
            int islocked = item.optInt("islocked");
            switch (islocked) {
                case 1://已预约
                    stateTip = "预约";
                    ibCb.setVisibility(View.GONE);
                    if (isPast) {
                        ibCb.setVisibility(View.GONE);
                    }
                    break;
                case 2://可选
                    stateTip = "";
                    viewMask.setVisibility(View.INVISIBLE);
                    break;
                case 3://已下线
                    stateTip = "已下线";
                    break;
                case -1://预约中
                    stateTip = "预约";
                    ibCb.setVisibility(View.GONE);
                    viewMask.setVisibility(View.VISIBLE);
                    break;
                case -2://历史未约
                    stateTip = "";
                    ibCb.setVisibility(View.GONE);
                    viewMask.setVisibility(View.INVISIBLE);

                    if (CalendarUtil.isToDay(y, m, day)) {

                        viewMask.setVisibility(View.VISIBLE);
                        stateTip = "时效已过";

                    } else if (isPast) {
                        stateTip = "";
                    }

                    break;

                case -3://下线
                    stateTip = "下线";
                    ibCb.setVisibility(View.GONE);
                    break;
            }

            // An empty tip is made invisible rather than gone, so the tip keeps its space in the
            // row.
            aq.id(R.id.tvStateTip).text(stateTip).visible();
            if (StringUtils.isEmpty(stateTip)) {
                aq.id(R.id.tvStateTip).invisible();
            }

            // A missing "select" key reads as false.
            boolean select = item.optBoolean("select");
            ibCb.setSelected(select);

            aq.id(R.id.llItem).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!enabled) {
                        return;
                    }

                    int islocked = item.optInt("islocked");
                    // Example: with selectList empty, a code 2 slot passes. Once it is selected, a
                    // code 3 slot fails because the first entry holds 2.
                    boolean canSelect = (islocked == 2 || islocked == 3) && (selectList.size() == 0 || selectList.get(0).optInt("islocked") == islocked);//未选任何项, 或与已选项类型相同
                    if (!canSelect) {
                        return;
                    }

                    //已过去的时段在本地标记为历史未约
                    if (isPast) {
                        // The slot becomes code -2 without being selected or reported to
                        // viewClick; the redraw then shows it with the -2 styling.
                        try {
                            item.put("islocked", -2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                        return;
                    }

                    selectIslocked = islocked;
                    boolean select = item.optBoolean("select");
                    select = !select;//取反
                    try {
                        item.put("select", select);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // selectList holds the same JSON objects as listObject. Because JSONObject
                    // does not override equals, remove matches the item by reference.
                    if (select) {
                        selectList.add(item);
                    } else {
                        selectList.remove(item);
                    }

                    notifyDataSetChanged();

                    // The listener runs after the redraw, so it already sees the updated
                    // selectList and selectIslocked.
                    if (viewClick != null) {
                        viewClick.onViewClick(v, position);
                    }
                }
            });
        }


        return convertView;
    }


    public void setViewClick(ViewClick viewClick) {
        this.viewClick = viewClick;
    }


    public interface ViewClick {
        void onViewClick(View view, int position);
    }


    /**
     * Can be switched at any time, because it is read on each tap, not at bind time.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
