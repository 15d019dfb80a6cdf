/*
 * Renders GoodsMessage items in the chat list. newView inflates the goods item layout and stores
 * an AQuery wrapper as the view's tag. bindView reads that tag to fill the image, name and remark.
 * The conversation summary puts the goods name inside a fixed label, and tapping an item does
 * nothing.
 */
package com.cn.ralronor.yzxds.tool.rong.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.tool.rong.msg.GoodsMessage;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Binds this provider to GoodsMessage content and turns on read-state display for these items.
 */
@ProviderTag(messageContent = GoodsMessage.class, showReadState = true)
public class MessageGoodsProvider extends IContainerItemProvider.MessageProvider<GoodsMessage> {
  String tip = "                                                   "; //追加在描述后面的空格
  @Override
  public void bindView(View v, int position, GoodsMessage content, UIMessage message) {
    AQuery aq = (AQuery) v.getTag();
    // bindView depends on newView having set the AQuery tag; a view without that tag is left
    // unfilled.
    if(aq!=null){
      ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
      // The message's image path is prefixed with CloubApi.SERVLET_URL_IMAGE to form the address
      // that is loaded.
      ImageHelper.load(v.getContext(),CloubApi.SERVLET_URL_IMAGE+content.image,ivImage, R.drawable.a39);
      aq.id(R.id.tvName).text(StringUtils.getEmptyStr(content.name,""));
      aq.id(R.id.tvRemark).text(StringUtils.getEmptyStr(content.remark+tip,""));

    }
  }

  @Override
  public Spannable getContentSummary(GoodsMessage data) {
    // The name is concatenated directly, so a null name shows up as "null" inside the parentheses.
    return new SpannableString("推荐商品("+data.name+")");
  }

  @Override
  public void onItemClick(View view, int position, GoodsMessage content, UIMessage message) {
  }
  @Override
  public View newView(Context context, ViewGroup group) {
    View view = View.inflate(context, R.layout.item_rong_goods, null);
    AQuery aq = new AQuery(view);
    view.setTag(aq);
    return view;
  }
}
