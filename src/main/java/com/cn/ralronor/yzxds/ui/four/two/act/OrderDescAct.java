/*
 * Shows the details of one booked service and lets the user start its live session, edit its
 * result or open a chat. initParms parses the incoming "data" string into obj, and initView wires
 * the views and asks the server for the details, choosing the endpoint by role. dataConstructor
 * routes each reply by its ajax id: id 0 fills the screen through showData, and id 1 opens the
 * live room. The btnType click acts on state, streamState and a 15-minute window around the start
 * time, so the details must have loaded before it is used. obj is shared state: showData and
 * onClick add keys to it, and it is passed as a string to the screens opened from here.
 */
package com.cn.ralronor.yzxds.ui.four.two.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.WSDescGiftAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.ui.three.act.LiveRoomServiceAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.PermissionUtils;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.utils.bigimg.BigImageAct;
import com.cn.ralronor.yzxds.widget.MyDialog;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.IAudioPlayListener;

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
 * 类描述：预约详情
 */

public class OrderDescAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Read from the incoming data in initParms; sent as "id" by LoadStart and written back into
     * obj before the result editor opens.
     */
    private int id;
    /**
     * Set from the server reply in showData; it picks the branch both there and in the btnType
     * click.
     */
    private int state = 0;//1,待开播;2,待上传;3,已完成;4,已取消;5已评价
    /**
     * Set in showData; LiveTime and the btnType click read it to decide between going live,
     * expiring or calling LoadStart.
     */
    private int streamState = 0;//0,未开始;1,开播中;2,待上传;3失效

    private WSDescGiftAdapter adapterGift;//礼物
    /**
     * Backing list owned by adapterGift; showResult clears and refills it, then notifies the
     * adapter.
     */
    private List<JSONObject> listObjectGift = new ArrayList<>();
    private GridView gridView;//礼物区域

    /**
     * Stays null if the bundle is missing or the string fails to parse; showData later adds
     * "serviceObj" and "orderId", and onClick adds "id".
     */
    private JSONObject obj;//传过来的参数
    private LinearLayout llGoods;
    private LinearLayout llStar;
    private ImageView image1, image2, image3;
    /**
     * Filled from the server reply in showData; used as the chat title, with userId as the
     * fallback.
     */
    private String name;
    /**
     * Starts as the passed-in "userId" and is replaced by the reply's "askUserId"; it is the chat
     * partner.
     */
    private String userId;//用户id
    /**
     * Request code for the result editor, matched in onActivityResult.
     */
    private static final int EDIT_RESULT = 0;//编辑

    protected MyDialog.Builder builder2;

    /**
     * Created by showTip; cancelled when that dialog is closed and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Last "goods" array read by showResult; may be null when the reply has none.
     */
    private JSONArray goods;

    private String startTime;//开始时间
    private String endTime;//结束时间
    private String orderId;//订单id
    /**
     * 15 minutes is 900000 ms. It is the allowed distance from the start time on either side in
     * onClick, and the lateness limit in LiveTime.
     */
    private final int scope = 15 * 60 * 1000;//时间限制倒计时
    /**
     * Parses the server's start and end strings in onClick; LiveTime and showTip build their own
     * formatters.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Status label chosen by showData's switch, possibly overridden by LiveTime, then written to
     * tvState.
     */
    private String stateStr;

    @Override
    public int bindLayout() {
        return R.layout.a_order_desc;
    }

    @Override
    public void initParms(Bundle parms) {
        // With no bundle, obj stays null and id stays 0.
        if (parms != null) {
            String str = parms.getString("data");
            try {
                obj = new JSONObject(str);
                id = obj.optInt("id");
                userId = obj.optString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
        // Role 0 loses the chat button; any other role shows the content tip frame, which showData
        // may hide again from busyOrder.
        setTitle("预约详情", "", true);
        aq.id(R.id.btnType).clicked(this);
        aq.id(R.id.btnChat).clicked(this);
        aq.id(R.id.ivTipClose).clicked(this);
        if (Constants.role == 0) {
            aq.id(R.id.btnChat).gone();
        } else {
            aq.id(R.id.flContentTip).visible();
        }
        image1 = aq.id(R.id.image1).getImageView();
        image2 = aq.id(R.id.image2).getImageView();
        image3 = aq.id(R.id.image3).getImageView();
        llGoods = (LinearLayout) aq.id(R.id.llGoods).getView();
        llStar = (LinearLayout) aq.id(R.id.llStar).getView();
        gridView = (GridView) aq.id(R.id.gridView).getView();
        // The adapter must exist before the reply arrives, because showResult calls
        // notifyDataSetChanged on it.
        initGridView();
        Load();
        // Shows the passed-in name and phone at once; showData overwrites them when the details
        // arrive.
        showUser();
    }

    /**
     * Falls back from "name" to "userName". The area code gets a "+" and a trailing space only
     * when present, so "86" becomes "+86 " and an empty code adds nothing.
     */
    private void showUser() {
        String name = obj.optString("name");
        String mobile = obj.optString("mobile");
        if (StringUtils.isEmpty(name)) {
            name = obj.optString("userName");
        }
        String areaCode = obj.optString("areaCode");
        if (!StringUtils.isEmpty(areaCode)) {
            areaCode = "+" + areaCode + " ";
        }
        aq.id(R.id.tvName).text(getStr(name, "") + "      " + areaCode + getStr(mobile, ""));
    }

    private void initGridView() {
        // Created only once, so a later call keeps the same adapter and list.
        if (adapterGift == null) {
            adapterGift = new WSDescGiftAdapter(act, listObjectGift, R.layout.item_gift_2);
        }
        gridView.setAdapter(adapterGift);
    }


    /**
     * 接收服务返回的数据
     *
     * @param serviceObj
     */
    private void showData(JSONObject serviceObj) {
        // A reply without a data object closes the screen after a toast.
        if (serviceObj == null) {
            showToast("直播信息异常");
            finish();
        } else {
            orderId = serviceObj.optString("orderId");
            try {
                // Storing these in obj lets the live room and the result editor receive them with
                // the rest of the order.
                obj.put("serviceObj", serviceObj);
                obj.put("orderId", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            name = serviceObj.optString("name");
            String areaCode = serviceObj.optString("areaCode");
            String mobile = serviceObj.optString("mobile");
            if (StringUtils.isEmpty(name)) {
                name = serviceObj.optString("userName");
            }
            // Unlike showUser, the "+" is printed even when the area code is empty.
            aq.id(R.id.tvName).text(getStr(name, "") + "      +" + areaCode + " " + getStr(mobile, ""));
            // From here on, chat targets the asking user named by the server.
            userId = serviceObj.optString("askUserId");
            ImageView imgIcon = aq.id(R.id.imgIcon).getImageView();
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE2 + serviceObj.optString("userHead"), imgIcon, R.drawable.a39);
            aq.id(R.id.tvServiceName).text(getStr(serviceObj.optString("serviceName"), ""));
            startTime = serviceObj.optString("startTime");
            endTime = serviceObj.optString("endTime");
            // Needs both strings to be at least 16 characters long. From "yyyy-MM-dd HH:mm:ss"
            // values it shows the start's date and HH:mm, then only the end's HH:mm.
            if (startTime.length() > 15 && endTime.length() > 15)
                aq.id(R.id.tvTime).text(startTime.substring(0, 16) + " - " + endTime.substring(11, 16));
            aq.id(R.id.tvMoney).text("¥" + serviceObj.optDouble("price"));
            // birthHour is mapped onto the 12 entries of Constants.hours. For example, 1 gives
            // index 0, 12 gives index 11 and 13 wraps back to index 0; a missing or 0 hour counts
            // as 1.
            aq.id(R.id.tvBirthDate).text((serviceObj.optInt("birthType") == 1 ? "阴历 " : "阳历 ") + serviceObj.optString("birthDate") + " " + Constants.hours[(Math.max(serviceObj.optInt("birthHour"), 1) - 1) % 12]);
            // showData runs again after onRestart, so the result blocks and the tip start hidden
            // each time and the switch shows only what the current state needs.
            aq.id(R.id.llResult).gone();
            aq.id(R.id.llResultEva).gone();
            ImageView imgState = aq.id(R.id.imgState).getImageView();
            stateStr = "待完成";
            state = serviceObj.optInt("state");
            streamState = serviceObj.optInt("streamState");
            aq.id(R.id.llTip).gone();
            boolean canEdit = serviceObj.optBoolean("canEdit");
            // 0 and unknown values hide the button. 1 offers going live and hands off to LiveTime,
            // 2 offers editing the result, 3 and 5 show the result (5 also the evaluation), and 4
            // shows the tip only.
            switch (state) {
                case 0:
                    aq.id(R.id.btnType).gone();
                    break;
                case 1:
                    aq.id(R.id.btnType).text("立即开播");
                    stateStr = "待开播";
                    aq.id(R.id.llTip).visible();
                    // LiveTime can replace stateStr, the button text and the tip, so it must run
                    // before tvState is set below.
                    LiveTime();
                    break;
                case 2:
                    aq.id(R.id.btnType).text("编辑结果");
                    // The edit button is hidden for role 0, and also for any role when the server
                    // says canEdit is false.
                    if (Constants.role == 0) {
                        aq.id(R.id.btnType).gone();
                    }
                    stateStr = "待上传";
                    if (!canEdit) {
                        aq.id(R.id.btnType).gone();
                    }
                    break;
                case 3:
                    aq.id(R.id.btnType).gone();
                    aq.id(R.id.llResult).visible();
                    stateStr = "已完成";
                    showResult(serviceObj);
                    break;
                case 4:
                    aq.id(R.id.btnType).gone();
                    aq.id(R.id.llTip).visible();
                    stateStr = "已取消";
                    break;
                case 5:
                    aq.id(R.id.btnType).gone();
                    aq.id(R.id.llResult).visible();
                    aq.id(R.id.llResultEva).visible();
                    stateStr = "已评价";
                    showResult(serviceObj);
                    showResultEva(serviceObj);
                    break;
                default:
                    aq.id(R.id.btnType).gone();
                    break;
            }
            imgState.setImageResource(0);
            aq.id(R.id.tvState).text(stateStr);

            // This overrides what initView did with flContentTip, so the frame's visibility
            // follows the server flag.
            boolean busyOrder = serviceObj.optBoolean("busyOrder");//是否繁忙订单
            if (busyOrder) {
                aq.id(R.id.flContentTip).visible();
            } else {
                aq.id(R.id.flContentTip).gone();
            }
        }

    }

    /**
     * 状态，0,未开始;1,开播中;2,待上传;3失效
     */
    private void LiveTime() {
        // The pre-start warning is shown first; the streamState branches below may replace it or
        // hide the tip.
        stateTip(0);
        // streamState 0 expires the order only when it is over 15 minutes late. For example, a
        // start at 10:00 viewed at 10:16 is 960000 ms late, which exceeds 900000, so it is marked
        // expired.
        switch (streamState) {
            case 0:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date startDate = sdf.parse(startTime);
                    sdf.parse(endTime);
                    Date date = new Date();
                    // Only lateness counts here; an early visit leaves the pending state and the
                    // warning in place.
                    if (date.getTime() - startDate.getTime() > scope) {
                        aq.id(R.id.llTip).visible();
                        stateStr = "已失效";
                        aq.id(R.id.btnType).gone();
                        stateTip(1);
                    }
                } catch (ParseException e) {
                    // If either time fails to parse, the order keeps its pending state.
                    e.printStackTrace();
                }
                break;
            case 1:
                // A running stream shows the button again, labelled to go to the live room.
                stateStr = "开播中";
                aq.id(R.id.btnType).visible().text("前往直播");
                aq.id(R.id.llTip).gone();
                break;
            case 2:
                stateStr = "待上传";
                aq.id(R.id.llTip).gone();
                break;
            case 3:
                stateStr = "已失效";
                aq.id(R.id.btnType).gone();
                stateTip(1);
                break;
            default:
                break;
        }
    }

    /**
     * 0 selects the advance-start warning, 1 the missed-start notice, and any other value an empty
     * text. Both the tip block and its text are made visible in every case.
     */
    private void stateTip(int state) {
        String tip = "";
        switch (state) {
            case 0:
                tip = "请注意！您可以提前15分钟开播，不要延后开播，系统设定只能延后15分钟，超过15分钟订单将自动失效，这将给平台造成损失，也会影响您的绩效评估";
                break;
            case 1:
                tip = "由于您未按时开播，服务自动失效，平台流失一单业务，这将影响您的绩效评估，以后请注意哦！";
                break;
            default:
                break;
        }
        aq.id(R.id.llTip).visible();
        aq.id(R.id.tvStateTip).text(getStr(tip, "")).visible();
    }

    /**
     * The evaluation block is shown only when the reply carries an "evaluate" object.
     */
    private void showResultEva(JSONObject obj) {
        JSONObject evaluate = obj.optJSONObject("evaluate");
        if (evaluate == null) {
            aq.id(R.id.llResultEva).gone();
        } else {
            aq.id(R.id.llResultEva).visible();
            int star = evaluate.optInt("star");
            showStar(star);
            aq.id(R.id.tvEvaTime).text(getStr(evaluate.optString("createTime"), ""));
            aq.id(R.id.tvEva).text(getStr(evaluate.optString("suggest"), ""));
        }
    }

    /**
     * Uses the child index, so non-ImageView children still count toward the position. With star 3
     * and five images, children 0 to 2 get a28 and 3 to 4 get a29.
     */
    private void showStar(int star) {
        int count = llStar.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = llStar.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView ivImage = (ImageView) view;
                if (i < star) {
                    ivImage.setBackgroundResource(R.drawable.a28);
                } else {
                    ivImage.setBackgroundResource(R.drawable.a29);
                }
            }
        }
    }

    /**
     * Fills the result text, up to three result images, the voice clip, the recommended goods and
     * the gifts from the same reply object.
     */
    private void showResult(final JSONObject obj) {
        aq.id(R.id.tvResult).text(getStr(obj.optString("result"), ""));
        aq.id(R.id.tvResultTime).text(getStr(obj.optString("resultTime"), ""));
        String resultImg1 = obj.optString("resultImg1");
        String resultImg2 = obj.optString("resultImg2");
        String resultImg3 = obj.optString("resultImg3");
        // Every image is hidden first and only non-empty slots are shown again. Each click passes
        // its fixed slot index (0, 1 or 2) to Images.
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(resultImg1)) {
            image1.setVisibility(View.VISIBLE);
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + resultImg1, image1, R.drawable.a39);
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Images(obj, 0);
                }
            });
        }
        if (!StringUtils.isEmpty(resultImg2)) {
            image2.setVisibility(View.VISIBLE);
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + resultImg2, image2, R.drawable.a39);
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Images(obj, 1);
                }
            });
        }
        if (!StringUtils.isEmpty(resultImg3)) {
            image3.setVisibility(View.VISIBLE);
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + resultImg3, image3, R.drawable.a39);
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Images(obj, 2);
                }
            });
        }
        //结果音频
        int voiceLength = obj.optInt("voiceLength");
        final String resultVoice = obj.optString("resultVoice");
        // The voice row needs both a non-zero length and a non-empty path.
        if (voiceLength == 0 || StringUtils.isEmpty(resultVoice)) {
            aq.id(R.id.llVoice).gone();
        } else {
            aq.id(R.id.llVoice).visible();
            aq.id(R.id.tvVoiceTime).text(obj.optInt("voiceLength") + "''");

            aq.id(R.id.llVoice).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clip URL uses the same base as the result images; the playback callbacks
                    // do nothing.
                    AudioPlayManager.getInstance().startPlay(act, Uri.parse(CloubApi.SERVLET_URL_IMAGE + resultVoice), new IAudioPlayListener() {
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
        // Old rows are removed because showResult can run again after a reload.
        llGoods.removeAllViews();
        goods = obj.optJSONArray("goods");
        if (goods != null) {
            int len = goods.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject item = goods.optJSONObject(i);
                    if (item != null) {
                        addResultGoods(item);
                    }
                }
            }
        }

        // The hint shows whenever the array is non-empty, even if some of its entries were skipped
        // as null.
        if (goods != null && goods.length() != 0) {
            aq.id(R.id.tvRecommendedTip).visible();
        } else {
            aq.id(R.id.tvRecommendedTip).gone();
        }

        JSONArray gifts = obj.optJSONArray("gifts");
        // Cleared before refilling so a reload does not duplicate gifts; null entries are skipped.
        listObjectGift.clear();
        if (gifts != null) {
            int len = gifts.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject item = gifts.optJSONObject(i);
                    if (item != null) {
                        listObjectGift.add(item);
                    }
                }
            }
        }
        adapterGift.notifyDataSetChanged();
    }

    private void addResultGoods(JSONObject item) {
        // Builds one goods row: the price goes into tvCount, while the price block and sales label
        // are hidden. The icon uses the SERVLET_URL_IMAGE2 base, and the row's click does nothing.
        View view = View.inflate(act, R.layout.item_goods_2, null);
        AQuery aqu = new AQuery(view);
        aqu.id(R.id.tvCount).text(String.valueOf(item.optDouble("price")));

        aqu.id(R.id.llPrice).gone();
        aqu.id(R.id.tvSale).text("已售0件").gone();

        ImageView imgIcon = aqu.id(R.id.imgIcon).getImageView();
        ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE2 + item.optString("image"), imgIcon, R.drawable.a39);
        aqu.id(R.id.tvName).text(item.optString("name"));
        aqu.id(R.id.tvRemark).text(item.optString("remark"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llGoods.addView(view);
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle for each click carries obj to whichever screen is opened.
        Bundle data = new Bundle();
        switch (v.getId()) {
            case R.id.ivTipClose:
                aq.id(R.id.flContentTip).gone();
                break;

            case R.id.btnChat:
                // The chat title falls back to userId when no name has loaded.
                RCloudTool.getInstance().startPrivateChat(act, userId, getStr(name, userId + ""));
                break;
            case R.id.btnType:
                switch (state) {
                    case 1://开播
                        // If the permissions built by PermissionUtils are not granted, a toast
                        // asks for camera and microphone access and nothing else happens.
                        String[] PERMISSIONS = PermissionUtils.permission(true, true, true, true);
                        if (!isPermission(PERMISSIONS)) {
                            showToast("必须同意获取的权限,或者请到系统设置里面应用管理同意获取摄像头、麦克风权限");
                            return;
                        }
                        long systemTime = System.currentTimeMillis();
                        try {
                            Date startDate = sdf.parse(startTime);
                            Date endDate = sdf.parse(endTime);
                            long startTimeL = startDate.getTime();
                            long endTimeL = endDate.getTime();
                            // The gap is taken as an absolute value, so up to 15 minutes early or
                            // late opens the live room directly. For example, a 10:00 start at
                            // 9:50 gives 600000 ms, which is under 900000.
                            int time1 = (int) (systemTime - startTimeL);
                            time1 = Math.abs(time1);
                            if (time1 < scope) {
                                data.putString("data", obj.toString());
                                BaseStartActivity(LiveRoomServiceAct.class, data);
                            } else {
                                // Outside the window: when late, a running stream is started
                                // through LoadStart, streamState 0 gets an expiry toast, and other
                                // values do nothing. When early, a countdown dialog gets the
                                // remaining ms, e.g. 1800000 at 9:30 for a 10:00 start.
                                if (systemTime > startDate.getTime()) {
                                    if (streamState == 1) {
                                        LoadStart();
                                    } else if (streamState == 0) {
                                        showToast("订单已失效");
                                    }
                                } else {
                                    showTip(obj, startDate.getTime() - systemTime);
                                }
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    // States 2 and 3 both open the result editor with the order id put back into
                    // obj.
                    case 2://编辑
                    case 3:
                        try {
                            obj.put("id", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        data.putString("data", obj.toString());
                        // The result editor is started; a saved result closes this screen in
                        // onActivityResult.
                        BaseStartActivity(ServiceEditResultAct.class, data, EDIT_RESULT);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the editor is passed upward, and it closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDIT_RESULT:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void Load() {
        LoadGet();
    }

    /**
     * 预约详情
     */
    private void LoadGet() {
        // Without obj, no request is sent. Role 1 uses the adviser endpoint, and ajax id 0 makes
        // the reply go to showData.
        if (obj != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("sessionId", UserData.getInstance().getSessionId());
            params.put("id", obj.optInt("id"));

            String url = CloubApi.serviceGet;
            if (Constants.role == 1) {
                url = CloubApi.adviserZbServiceGet;
            }
            qtHttpClient.ajaxPost(0, url, params, dataConstructor);
        }
    }

    /**
     * 开始直播
     */
    private void LoadStart() {
        // Ajax id 1 marks the start request; orderId, known only after showData, is sent for role
        // 0 only.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("id", id);
        if (Constants.role == 0) {
            params.put("orderId", orderId);
        }
        String url = CloubApi.serviceStart;
        if (Constants.role == 1) {
            url = CloubApi.adviserZbServiceStart;
        }
        qtHttpClient.ajaxPost(1, url, params, dataConstructor);
    }


    /**
     * Shared by both requests: loading is shown on start and hidden on end. success branches on
     * the ajax id and treats code 1 as success, fail does nothing, and dataSuccess calls
     * toLogin(false).
     */
    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");
            switch (ajaxId) {
                // A failed details request closes the screen, while a failed start request only
                // shows the server's message.
                case 0://预约详情
                    if (code == 1) {
                        JSONObject dt = data.optJSONObject("data");
                        showData(dt);
                    } else {
                        showToast(desc);
                        finish();
                    }
                    break;
                case 1://开始直播
                    if (code == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", obj.toString());
                        BaseStartActivity(LiveRoomServiceAct.class, bundle);
                    } else {
                        showToast(desc);
                    }
                    break;
            }
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {

        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }
    };

    /**
     * Shows a dialog that counts down for time ms, refreshing once a second; closing it cancels
     * the timer and dismisses the dialog.
     */
    private void showTip(final JSONObject obj, final long time) {
        builder2 = new MyDialog.Builder(act, R.layout.d_tip_1);
        builder2.create().show();
        final AQuery aqu = new AQuery(builder2.dialogView());
        aqu.id(R.id.tvTip).text("");
        aqu.id(R.id.ivCancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                builder2.dismiss1();
            }
        });
        final Date date = new Date();
        // The remaining milliseconds go into a Date so this pattern prints minutes and seconds;
        // hours are computed separately in onTick. For example, 5430000 ms gives hour 1.
        final SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");

        String startTime = this.obj.optString("startTime");
        String endTime = this.obj.optString("endTime");
        String osTime = "";
        if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
            // Needs both strings to be at least 16 characters. It prints the date part through its
            // trailing space, then the start's HH:mm and the end's HH:mm joined by a dash.
            osTime = startTime.subSequence(0, 11) + " " + startTime.subSequence(11, 16) + "-" + endTime.subSequence(11, 16);
        }
        final String finalOsTime = osTime;
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                date.setTime(millisUntilFinished);
                int hour=(int) (millisUntilFinished/1000/60/60);
                aqu.id(R.id.tvTip).text("预约的服务时间为：\n" + finalOsTime + "\n距服务时间还剩" + hour + "时"+sdf.format(date));
            }

            @Override
            public void onFinish() {
                // At zero the text switches to the parameter's "osStartTime" and a zeroed time.
                date.setTime(0);
                aqu.id(R.id.tvTip).text("您所预约的服务时间为：\n" + obj.optString("osStartTime") + "\n距服务时间还剩" + sdf.format(date));
            }
        };
        countDownTimer.start();
    }

    /**
     * 查看图片
     */
    private void Images(JSONObject obj, int position) {
        // Collects the non-empty result image URLs in slot order for the viewer.
        ArrayList<String> paths = new ArrayList<>();
        String image1 = obj.optString("resultImg1");
        String image2 = obj.optString("resultImg2");
        String image3 = obj.optString("resultImg3");
        if (!StringUtils.isEmpty(image1))
            paths.add(CloubApi.SERVLET_URL_IMAGE + image1);
        if (!StringUtils.isEmpty(image2))
            paths.add(CloubApi.SERVLET_URL_IMAGE + image2);
        if (!StringUtils.isEmpty(image3))
            paths.add(CloubApi.SERVLET_URL_IMAGE + image3);
        // The slot index is lowered by one only when it exceeds the number of collected URLs.
        position = position > paths.size() ? position - 1 : position;
        showBigImage(paths, position);
    }

    /**
     * 图片查看器
     *
     * @param path 图片地址列表
     * @param p    当前图片索引
     */
    public void showBigImage(ArrayList<String> path, int p) {
        // Opens the full-screen viewer on the given list, starting at index p.
        BigImageAct.ShowBigImage(act, p, path, 0, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the dialog after the screen is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
