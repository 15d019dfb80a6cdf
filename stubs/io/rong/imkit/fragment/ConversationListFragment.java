/* Stand-in for the RongCloud IM SDK (not served by any registry): the stored conversations in a ListView. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the conversations of the types named as query parameters of the URI given to setUri
 * (rong://&lt;package&gt;/conversationlist?private=false&amp;system=true...; every named type is shown,
 * the true/false value (aggregate or not) is ignored; no URI: every type). A row shows the title
 * (user or group name, else the target id), the latest body's summary from its provider, and the unread
 * count; a tap opens the conversation through RongIM.startConversation (the app's rong:// URI).
 */
public class ConversationListFragment extends android.support.v4.app.Fragment {
    private Uri uri;
    private ArrayAdapter<Conversation> adapter;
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
        final Context ctx = inflater.getContext();
        ListView list = new ListView(ctx);
        adapter = new ArrayAdapter<Conversation>(ctx, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Conversation c = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(titleOf(c)
                        + (c.getUnreadMessageCount() > 0 ? "  (" + c.getUnreadMessageCount() + ")" : ""));
                ((TextView) row.findViewById(android.R.id.text2)).setText(summaryOf(c.getLatestMessage())
                        + "  " + DateFormat.format("MM-dd HH:mm", c.getSentTime()));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = adapter.getItem(position);
                // Opening a conversation does not reset its unread count here;
                // ConversationFragment.onResume does.
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), titleOf(c));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreWatcher(watcher);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeStoreWatcher(watcher);
        super.onPause();
    }

    private void refresh() {
        if (adapter == null) return;
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                adapter.clear();
                adapter.addAll(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, shownTypes());
    }

    private Conversation.ConversationType[] shownTypes() {
        if (uri == null) return Conversation.ConversationType.values();
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            // A URI that names none of the types gives an empty array, so getConversationList
            // matches nothing and the list stays empty.
            if (uri.getQueryParameter(t.getName()) != null) types.add(t);
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    private static String titleOf(Conversation c) {
        String name = null;
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = RongIM.getInstance().getGroupInfo(c.getTargetId());
            if (g != null) name = g.getName();
        } else {
            UserInfo u = RongIM.getInstance().getUserInfo(c.getTargetId());
            if (u != null) name = u.getName();
        }
        // An empty name counts as missing, just like null.
        return name == null || name.length() == 0 ? c.getTargetId() : name;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static CharSequence summaryOf(MessageContent content) {
        if (content == null) return "";
        IContainerItemProvider.MessageProvider p = RongIM.getInstance().getMessageTemplate(content.getClass());
        if (p != null) return p.getContentSummary(content);
        return "[" + content.getClass().getSimpleName() + "]";
    }
}
