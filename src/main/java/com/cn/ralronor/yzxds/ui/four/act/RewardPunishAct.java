package com.cn.ralronor.yzxds.ui.four.act;

import android.widget.ListView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.RewardPunishAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖惩记录
 */
public class RewardPunishAct extends QTBaseActivity {

    private List<JSONObject> listObject = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.a_reward_punish;
    }

    @Override
    public void initView() {
        setTitle("奖惩记录", "", true);
        ListView listView = (ListView) aq.id(R.id.listView).getView();
        listView.setAdapter(new RewardPunishAdapter(act, listObject, R.layout.item_reward_punish));
    }
}
