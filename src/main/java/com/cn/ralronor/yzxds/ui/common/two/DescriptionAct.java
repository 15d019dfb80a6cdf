/*
 * Shows the area codes supplied by DescriptionTool in a list. When the user confirms, the chosen
 * row goes back to the caller as a JSON string under "data" with RESULT_OK. The adapter and this
 * activity share the same list object, so the adapter's selected position indexes list directly.
 */
package com.cn.ralronor.yzxds.ui.common.two;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.DescriptionAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.tool.DescriptionTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DescriptionAct extends QTBaseActivity {

    ListView listView;
    private DescriptionAdapter adapter;
    private List<JSONObject>list = new ArrayList<>();

    public static final int CODE = 16;

    @Override
    public int bindLayout() {
        return R.layout.a_description;
    }

    @Override
    public void initView() {
        setTitle("选择区号","确定",true);

        listView = (ListView) aq.id(R.id.listView).getView();

        initListView();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        if(adapter != null){
            int position = adapter.getSelectPosition();
            // -1 means no row is selected. The screen stays open and shows a prompt instead of
            // returning.
            if(position == -1){
                showToast("请先选择地区区号");
            }else{
                 JSONObject obj = list.get(position);
                  Intent intent = new Intent();
                    intent.putExtra("data",obj.toString());
                    setResult(RESULT_OK,intent);
                    finish();
            }
        }
    }

    private void initListView() {
        if(adapter == null){
            adapter = new DescriptionAdapter(act,list,R.layout.item_description);
        }
        // The adapter is attached before the items are added, so the notifyDataSetChanged call
        // below is what makes the rows appear.
        listView.setAdapter(adapter);
        list.addAll(DescriptionTool.getInstance().getList());
        adapter.notifyDataSetChanged();
    }

}
