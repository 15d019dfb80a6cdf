/*
 * Renders live-room chat lines. Each row's msg is Base64-decoded through Base64Tool, and then the
 * type code decides the text. Type 10001 keeps the decoded message after the user name and a
 * separator. Types 10002, 10003, 10005 and 10006 replace the message with a fixed notice. The line
 * is built as one string split into two colour spans at the end of the name part. Row taps are
 * forwarded to ViewClick1 with the position.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.utils.Base64Tool;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 直播间聊天填充器
 */

public class ChatAdapter extends QTBaseAdapter {

    public ChatAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);

    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }
        JSONObject obj = listObject.get(position);
        if (obj != null) {
            int type = obj.optInt("type");
            String userName = obj.optString("userName");
            String msg = obj.optString("msg");
            // Decoding happens before the switch, so for the notice types the decoded text is
            // thrown away. A type outside the switch shows the raw userName followed directly by
            // the decoded message, with no separator.
            msg = Base64Tool.decode(msg);
            switch (type) {
                case 10001:
                    //发送聊天信息
                    if (StringUtils.isEmpty(userName)) {
                        // An empty name still gets the ASCII colon, so the line reads ":message".
                        // A present name gets the full-width "：", as in "A：hi".
                        userName = ":";
                    } else {
                        userName = userName + "：";
                    }
                    break;
                case 10002:
                    //加入直播间
                    if (StringUtils.isEmpty(userName)) {
                        userName = "";
                    }
                    msg = "加入直播间";
                    break;
                case 10003:
                    //退出直播间
                    if (StringUtils.isEmpty(userName)) {
                        userName = "";
                    }
                    msg = "退出直播间";
                    break;
                case 10005:
                    //被禁言
                    if (StringUtils.isEmpty(userName)) {
                        userName = "";
                    }
                    msg = "被禁言";
                    break;
                case 10006:
                    //被移交管理员
                    if (StringUtils.isEmpty(userName)) {
                        userName = "";
                    }
                    msg = "被移交管理员";
                    break;
            }
            // The name length is the split point. For "A：hi", the first span covers indexes 0 to 2
            // and the second covers 2 to 4.
            String str = userName + msg;
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // With an empty name the first span has zero length, so the whole line takes the
            // second colour.
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorBA952B)), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //用户消息颜色（灰色）
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorC7C7C7)), userName.length(), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //显示聊天信息
            aq.id(R.id.tvMsg).text(style);
            // The listener is attached only for non-null rows and reports the position captured at
            // bind time.
            aq.id(R.id.llItem).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (viewClick != null){
                       viewClick.onViewClick(v,position);
                   }
                }
            });
        }
        return convertView;
    }

    private ViewClick1 viewClick;

    public void setViewClick(ViewClick1 viewClick) {
        this.viewClick = viewClick;
    }

    public interface ViewClick1{
        void onViewClick(View view,int position);
    }
}
