/* Stand-in for the RongCloud IM SDK (not served by any registry): one conversation's messages and input. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Locale;

/**
 * The stored messages of the conversation named by the URI (setUri, else the hosting activity's
 * intent data: rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..), each drawn by the provider
 * registered for its body (a plain "[Type]" text when none is), with the sender's name above it;
 * below, a RongExtension. Taps go to the ConversationBehaviorListener first, then to the provider.
 * Opening it clears the conversation's unread count.
 */
public class ConversationFragment extends android.support.v4.app.Fragment {
    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<Message> adapter;
    private ListView list;
    private RongExtension extension;
    private final Runnable watcher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        Uri u = uri != null ? uri : (getActivity() != null ? getActivity().getIntent().getData() : null);
        if (u != null && u.getLastPathSegment() != null) {
            type = Conversation.ConversationType.valueOf(u.getLastPathSegment().toUpperCase(Locale.US));
            targetId = u.getQueryParameter("targetId");
        }
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(ctx);
        list.setDivider(null);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<Message>(ctx, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call builds a new row and a new provider view
                // through newView and nothing is recycled while scrolling.
                return row(getContext(), parent, position, getItem(position));
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(ctx);
        extension.setFragment(this);
        extension.setConversation(type, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreWatcher(watcher);
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeStoreWatcher(watcher);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) extension.onActivityResult(requestCode, resultCode, data);
    }

    private void refresh() {
        // Before onCreateView there is no adapter, and without a URI there is no type, so both
        // watcher runs and onResume do nothing until then.
        if (adapter == null || type == null) return;
        // Integer.MAX_VALUE asks for the whole stored history at once, oldest first, with no
        // paging; the empty onError leaves the list as it was.
        RongIMClient.getInstance().getLatestMessages(type, targetId, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                adapter.clear();
                adapter.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private View row(final Context ctx, ViewGroup parent, final int position, final Message m) {
        final boolean sent = m.getMessageDirection() == Message.MessageDirection.SEND;
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(sent ? Gravity.END : Gravity.START);
        row.setPadding(16, 8, 16, 8);
        // No portrait image is drawn, so the portrait click and long-click callbacks below are
        // fired from the sender's name text instead.
        UserInfo found = RongIM.getInstance().getUserInfo(m.getSenderUserId());
        // For an unknown sender, the id serves as both id and name, so the listeners always get a
        // non-null UserInfo.
        final UserInfo sender = found != null ? found : new UserInfo(m.getSenderUserId(), m.getSenderUserId(), null);
        TextView name = new TextView(ctx);
        name.setTextColor(Color.GRAY);
        name.setText((sender.getName() == null ? "" : sender.getName())
                + (m.getSentStatus() == Message.SentStatus.FAILED ? "  (未发送)" : ""));
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if (l != null) l.onUserPortraitClick(ctx, type, sender);
            }
        });
        name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                return l != null && l.onUserPortraitLongClick(ctx, type, sender);
            }
        });
        row.addView(name);
        final UIMessage ui = UIMessage.obtain(m);
        final IContainerItemProvider.MessageProvider p = RongIM.getInstance().getMessageTemplate(m.getContent().getClass());
        final View body;
        if (p != null) {
            body = p.newView(ctx, row);
            p.bindView(body, position, ui);
        } else {
            TextView tv = new TextView(ctx);
            tv.setText("[" + m.getContent().getClass().getSimpleName() + "]");
            body = tv;
        }
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if ((l == null || !l.onMessageClick(ctx, v, m)) && p != null) p.onItemClick(v, position, m.getContent(), ui);
            }
        });
        body.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if ((l == null || !l.onMessageLongClick(ctx, v, m)) && p != null) p.onItemLongClick(v, position, m.getContent(), ui);
                // The long press is always consumed, even when neither the listener nor a provider
                // handled it.
                return true;
            }
        });
        row.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
