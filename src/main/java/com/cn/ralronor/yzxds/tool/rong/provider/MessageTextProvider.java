/*
 * Extends the stock text item provider so message text is recoloured before the default binding
 * runs: white for sent messages and grey for received ones.
 */
package com.cn.ralronor.yzxds.tool.rong.provider;

import android.graphics.Color;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 文本消息的自定义的提供者，按消息方向设置文字颜色
 */

@ProviderTag(messageContent = TextMessage.class, showPortrait = true, showSummaryWithName = true)
public class MessageTextProvider extends TextMessageItemProvider {

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage data) {
        // Expects the stock layout's text view to use id android.R.id.text1 and to be an
        // AutoLinkTextView; a different view type would fail the cast.
        AutoLinkTextView tv = (AutoLinkTextView) v.findViewById(android.R.id.text1);
        //按消息方向设置文字颜色
        Message.MessageDirection messageDirection = data.getMessageDirection();
        if (messageDirection == Message.MessageDirection.SEND) {
            tv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv.setTextColor(Color.parseColor("#666666"));
        }
        // The colour is set before super.bindView runs, so any colour the superclass sets
        // afterwards would take precedence.
        super.bindView(v, position, content, data);
    }
}
