/* Stand-in for the RongCloud IM SDK (not served by any registry): the default text message item. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** An AutoLinkTextView with id android.R.id.text1; sent bubbles are dark, received ones light. */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        AutoLinkTextView tv = new AutoLinkTextView(context);
        tv.setId(android.R.id.text1);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tv;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        // findViewById also matches the view itself, and newView gives the returned view the id
        // text1, so this finds it.
        AutoLinkTextView tv = (AutoLinkTextView) v.findViewById(android.R.id.text1);
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        tv.setBackgroundColor(sent ? Color.parseColor("#4A7DC0") : Color.parseColor("#EEEEEE"));
        tv.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
