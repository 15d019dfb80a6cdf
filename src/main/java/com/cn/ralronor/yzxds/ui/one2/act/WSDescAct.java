/*
 * Shows the details of one ask order, first from the JSON passed in at launch and then from the
 * server's askDetail response. initParms parses the "data" extra into obj. initView binds the
 * views and adapters, runs showData() to fill state and price from obj, and then calls LoadData to
 * request the details by the order's id. The success callback passes the "data" object to
 * showData(JSONObject), which builds the conversation rows, the recommended goods, the gift, the
 * rating and the final price text. After a reply screen returns RESULT_OK, the activity loads
 * again, and leaving it stops any audio that is playing.
 */
package com.cn.ralronor.yzxds.ui.one2.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.qt.common.view.WithScrollGridView;
import com.cn.qt.common.view.WithScrollListView;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.ShopTJAdapter;
import com.cn.ralronor.yzxds.adapter.WSDescGiftAdapter;
import com.cn.ralronor.yzxds.adapter.WantWSAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.IAudioPlayListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问事详情
 */
public class WSDescAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Filled from the "type" extra when a Bundle is supplied; nothing else in this class reads it.
     */
    private int type = 2;// 查看类型
    private WithScrollListView listView, listViewWs;
    private WithScrollGridView gridView;
    private ShopTJAdapter adapter;
    private WSDescGiftAdapter adapterGift;
    /**
     * Order JSON parsed from the launch extra. LoadData reads its "id", and Ask reads its
     * userName, userHead and mobile.
     */
    private JSONObject obj;
    private RatingBar rbStar;
    private WantWSAdapter adapterWs;
    /**
     * Conversation rows for WantWSAdapter: the ask entry built by Ask, then the reply entry built
     * by Reply once a reply exists.
     */
    private List<JSONObject> listObjectWs = new ArrayList<JSONObject>(); //问事历史
    private List<JSONObject> listObject = new ArrayList<JSONObject>();//大师推荐物品
    private List<JSONObject> listObjectGift = new ArrayList<JSONObject>();//问事物品
    private int isReply;
    private int priceType;//0缘分 其他青龙币
    private int payMent;//2免费 1折后 其他原价
    private TextView tvDiscount;
    private String priceTypeStr;
    private double price;
    private int payType;
    private double realAskPrice;

    @Override
    public int bindLayout() {
        return R.layout.a_ws_desc;
    }

    @Override
    public void initParms(Bundle parms) {
        // If the extra is empty, the activity finishes. If parsing fails, the trace is printed and
        // obj stays null.
        if (parms != null) {
            type = parms.getInt("type");
            String str = parms.getString("data");
            if (StringUtils.isEmpty(str)) {
                act.finish();
            } else {
                try {
                    obj = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReply://回复
                Bundle data = new Bundle();
                data.putString("data", obj.toString());
                // Request code 100 is matched in onActivityResult, which reloads the details after
                // the reply screen returns RESULT_OK.
                BaseStartActivity(WSReplyAct.class, data, 100);
                break;

            default:
                break;
        }

    }

    @Override
    public void initView() {
        setTitle("问事详情", "", true);
        listView = (WithScrollListView) aq.id(R.id.listView).getView();
        listViewWs = (WithScrollListView) aq.id(R.id.listViewWs).getView();
        gridView = (WithScrollGridView) aq.id(R.id.gridView).getView();
        tvDiscount = aq.id(R.id.tvDiscount).getTextView();
        rbStar = (RatingBar) aq.id(R.id.rbStar).getView();
        tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        aq.id(R.id.btnReply).clicked(this);


        // The adapters must be attached before showData and LoadData run, because the load
        // callback calls notifyDataSetChanged on them.
        initListView();
        initListViewWs();
        initGridView();
        showData();
        LoadData();
    }

    /**
     * First pass from the launch JSON only; showData(JSONObject) later replaces the price text
     * with one built from payType.
     */
    private void showData() {
        isReply = obj.optInt("isReply");//0未回复1已回复2已评价
        payMent = obj.optInt("payMent");
        // All three sections are hidden first, so each isReply branch only has to reveal its own
        // sections. The last branch covers 2 and any other value.
        aq.id(R.id.llMasterRem).gone();
        aq.id(R.id.llEva).gone();
        aq.id(R.id.tvState).gone();
        if (isReply == 0) {
            aq.id(R.id.llMasterRem).gone();
            aq.id(R.id.llEva).gone();
            aq.id(R.id.tvState).visible().text("请稍等,大师收到将立即回复您!");
        } else if (isReply == 1) {
            aq.id(R.id.llMasterRem).visible();
        } else {
            aq.id(R.id.llMasterRem).visible();
            aq.id(R.id.llEva).visible();
        }

        priceType = obj.optInt("priceType");
        priceTypeStr = priceType == 0 ? " 缘分" : " 青龙币";
        tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvDiscount.setVisibility(View.GONE);
        // Example: payMent 1, discount 8.0 and priceType 0 give "8.0 缘分", with askPrice shown
        // struck through in tvDiscount. Any payMent other than 1 or 2 shows the plain askPrice.
        String str = null;
        if (payMent == 2) {//免费
            str = "免费";
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText("¥" + obj.optDouble("askPrice"));
            price = 0;
        } else if (payMent == 1) {//折后
            str = obj.optDouble("discount") + priceTypeStr;
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText("¥" + obj.optDouble("askPrice"));
            price = obj.optDouble("discount");
        } else {//原价
            str = obj.optDouble("askPrice") + priceTypeStr;
            price = obj.optDouble("askPrice");
        }
        aq.id(R.id.tvPrice).text(str);

    }

    private void initListViewWs() {
        if (adapterWs == null) {
            adapterWs = new WantWSAdapter(act, listObjectWs, R.layout.item_ws_desc);
        }
        listViewWs.setAdapter(adapterWs);
        adapterWs.setWsViewClick(new WantWSAdapter.WsViewClick() {
            @Override
            public void onViewClick(View v, int pos, String wavFile) {
                // The voice file name reported by the adapter is appended to the image server base
                // URL and played with the shared AudioPlayManager. The start, stop and complete
                // callbacks do nothing.
                Uri uri = Uri.parse(CloubApi.SERVLET_URL_IMAGE + wavFile);
                AudioPlayManager.getInstance().startPlay(act, uri, new IAudioPlayListener() {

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
        });
    }

    private void initListView() {
        if (adapter == null) {
            adapter = new ShopTJAdapter(act, listObject, R.layout.item_inthe);
        }
        listView.setAdapter(adapter);
    }

    private void initGridView() {
        if (adapterGift == null) {
            adapterGift = new WSDescGiftAdapter(act, listObjectGift, R.layout.item_gift_2);
        }
        gridView.setAdapter(adapterGift);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Posts the order id as orderAskId with ajax id 0. The success callback matches this id when
     * it renders the result.
     */
    private void LoadData() {
        if (obj == null) {
            showToast("问事详情异常,请重新进入");
            finish();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderAskId", obj.optString("id"));
        qtHttpClient.ajaxPost(0, CloubApi.askDetail, params, dataConstructor);
    }

    /**
     * 展现数据
     *
     * @param obj
     */
    protected void showData(JSONObject obj) {
        // isReply is taken again from the server response, so the state text below reflects the
        // server rather than the launch JSON.
        isReply = obj.optInt("isReply");//0未回复1已回复2已评价
        ///问事详情
        JSONObject data = Ask(obj);
        // The size checks stop repeated loads from adding duplicates. The first load adds the ask
        // row and, if replied, the reply row. Later loads find two rows and keep the entries
        // already built.
        if (listObjectWs.size() < 1) {
            listObjectWs.add(data);
        }
        if (isReply != 0) {
            JSONObject replyData = Reply(obj);
            if (listObjectWs.size() != 2) {
                listObjectWs.add(replyData);
            }

            //大师推荐
            listObject.clear();
            // Each askGoodsList element contributes its nested "goods" object. The recommendation
            // section is revealed only when the array is non-empty.
            if (listObject.size() == 0) {
                JSONArray ja = obj.optJSONArray("askGoodsList");
                if (ja != null && ja.length() > 0) {
                    aq.id(R.id.llMasterRem).visible();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject object = ja.optJSONObject(i);
                        JSONObject goods = object.optJSONObject("goods");
                        listObject.add(goods);
                    }
                    adapter.notifyDataSetChanged();

                }
            }

            //购买物品
            JSONObject gift = obj.optJSONObject("gift");
            // At most one gift is shown. The list is cleared on each load, so a response without a
            // gift empties the grid.
            listObjectGift.clear();
            if (gift != null) {
                listObjectGift.add(gift);
            }
            adapterGift.notifyDataSetChanged();
            JSONObject oaEvaluate = obj.optJSONObject("oaEvaluate");
            if (oaEvaluate != null) {
                int star = oaEvaluate.optInt("star");
                String suggest = oaEvaluate.optString("suggest");
                rbStar.setRating(star);
                aq.id(R.id.tvEva).text(getStr(suggest, ""));
            }
            // The reply button is hidden once a reply exists. While isReply is 0 it stays
            // available, and the state line asks for a reply.
            aq.id(R.id.btnReply).gone();
            if (isReply == 2) {
                aq.id(R.id.tvState).gone();
            } else if (isReply == 1) {
                aq.id(R.id.tvState).visible().text("客户尚未评价");
            }

        } else {
            aq.id(R.id.tvState).visible().text("请尽快回复客户");
        }
        adapterWs.notifyDataSetChanged();

        payType = obj.optInt("payType");//0,1货币 2缘分 3青龙币 4免费
        realAskPrice = obj.optDouble("realAskPrice");
        // Currency types 0 and 1 get a "¥" prefix. Type 3 re-reads realAskPrice as an int, so 12.5
        // displays as "12青龙币". Any other payType leaves the text set by showData().
        switch (payType) {
            case 0:
            case 1:
                aq.id(R.id.tvPrice).text("¥" + this.realAskPrice);
                break;
            case 2:
                aq.id(R.id.tvPrice).text(this.realAskPrice + "缘分");
                break;
            case 3:
                int price3 = obj.optInt("realAskPrice");
                aq.id(R.id.tvPrice).text(price3 + "青龙币");
                break;
            case 4:
                aq.id(R.id.tvPrice).text("免费");
                break;
        }

    }

    /**
     * Builds the type 0 row from the response's image, message, time and birth fields. The name,
     * head and mobile come from the launch obj instead.
     */
    private JSONObject Ask(JSONObject obj) {
        JSONObject evaData = new JSONObject();
        try {

            evaData.put("type", 0);
            evaData.put("image1", obj.optString("image1"));
            evaData.put("image2", obj.optString("image2"));
            evaData.put("image3", obj.optString("image3"));
            evaData.put("message", obj.optString("message"));
            evaData.put("createTime", obj.optString("createTime"));
            JSONObject user = new JSONObject();
            user.put("name", this.obj.optString("userName"));
            user.put("head", this.obj.optString("userHead"));
            evaData.put("birthType", obj.optString("birthType"));
            evaData.put("birthDate", obj.optString("birthDate"));
            evaData.put("birthHour", obj.optString("birthHour"));
            evaData.put("user", user);
            evaData.put("mobile", this.obj.optString("mobile"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return evaData;

    }

    /**
     * 回复内容转json
     *
     * @param obj
     * @return
     */
    private JSONObject Reply(JSONObject obj) {
        // Builds the type 1 row by mapping the reply* fields onto the same keys as the ask row,
        // plus the voice file and its length, with the master's nick and head as the user.
        JSONObject evaData = new JSONObject();
        try {
            evaData.put("type", 1);
            evaData.put("image1", obj.optString("replyImage1"));
            evaData.put("image2", obj.optString("replyImage2"));
            evaData.put("image3", obj.optString("replyImage3"));
            evaData.put("message", obj.optString("replyMessage"));
            evaData.put("createTime", obj.optString("replyTime"));
            evaData.put("replyVoice", obj.optString("replyVoice"));
            evaData.put("replyVoiceLength", obj.optInt("replyVoiceLength"));
            JSONObject user = new JSONObject();
            user.put("name", obj.optString("masterNick"));
            user.put("head", obj.optString("masterHead"));
            evaData.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return evaData;
    }

    /**
     * start and end bracket every request with the loading indicator. Only ajax id 0 is handled on
     * success, and dataSuccess passes control to toLogin(false).
     */
    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void success(int ajaxId, JSONObject obj,
                            AjaxStatus status) {
            switch (ajaxId) {
                case 0:
                    JSONObject data = obj.optJSONObject("data");
                    showData(data);
                    break;
            }
        }

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void fail(int ajaxId, JSONObject obj, String errMsg) {

        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject obj,
                                AjaxStatus status) {
            toLogin(false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    LoadData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice clip started from a conversation row, so playback does not continue
        // after the screen closes.
        AudioPlayManager.getInstance().stopPlay();
    }
}
