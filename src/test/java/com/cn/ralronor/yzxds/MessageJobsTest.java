/*
 * Robolectric tests that drive the messaging and ask screens against the `server` inherited from
 * ServerTest. The screens covered are the notice lists, RongCloud conversations and chat, the ask
 * letter box and its detail, mail replies, the ask rules and the websocket online thread. Each
 * test logs in as a test user, then builds or starts activities. Instead of asserting at once, it
 * waits for text, toasts or server table changes to appear. Helpers search view trees, including
 * list rows rebuilt from their adapters, and read or write private fields by reflection so the
 * tests can reach screen state the UI does not expose.
 */
package com.cn.ralronor.yzxds;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.ralronor.yzxds.socket.WebSocketWsStatusListener;
import com.cn.ralronor.yzxds.socket.bg.IMTool;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.tool.rong.msg.GoodsMessage;
import com.cn.ralronor.yzxds.ui.common.two.RongChatAct;
import com.cn.ralronor.yzxds.ui.four.act.UserDataAct;
import com.cn.ralronor.yzxds.ui.four.two.act.OrderDescAct;
import com.cn.ralronor.yzxds.ui.one.act.MyMailAct;
import com.cn.ralronor.yzxds.ui.one.act.WantWS1Act;
import com.cn.ralronor.yzxds.ui.one2.act.LetterBoxAct;
import com.cn.ralronor.yzxds.ui.one2.act.LetterBoxDescAct;
import com.cn.ralronor.yzxds.ui.one2.act.WSDescAct;
import com.cn.ralronor.yzxds.ui.one2.act.WSNoticeAct;
import com.cn.ralronor.yzxds.ui.one2.act.WSReplyAct;
import com.cn.ralronor.yzxds.ui.three.act.ShopLibraryAct;
import com.cn.ralronor.yzxds.ui.main.HomeTest;
import com.cn.ralronor.yzxds.ui.two.act.NewsDescAct;
import com.cn.ralronor.yzxds.ui.two.fgm.NewsActivityFgm;
import com.cn.ralronor.yzxds.ui.two.fgm.NewsSystemFgm;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages tab and asks: notices, conversations, chat, asks, replies, rules, online thread. */
public class MessageJobsTest extends ServerTest {

    /**
     * One goods row in JSON, fed back through goods() as the GoodsList extra of a picked result in
     * both the chat test and the mail reply test.
     */
    private static final String GOODS = "{\"id\":1,\"name\":\"开光手串\",\"price\":199.0,\"remark\":\"紫檀木\"}";

    @Before
    public void freshRong() {
        // Runs before every test and before its login, so each test starts from a logged-out
        // RongCloud session instead of one left over from an earlier test.
        RCloudTool.getInstance().LogOut();
    }

    /** The first visible TextView under root whose text contains text (list rows drawn from their adapter), or null. */
    private static View find(View root, String text) {
        // The match is a substring test, and the root itself is checked before any children, so an
        // outer label containing the text wins over an inner one.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        // A ListView's children cover only its laid-out rows, so its rows are rebuilt from the
        // adapter by row(). On a hit the list itself is returned, not the row, and tapRow relies
        // on that when it casts.
        if (root instanceof ListView) {
            return row((ListView) root, text) < 0 ? null : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View c = ((ViewGroup) root).getChildAt(i);
                // An invisible or gone child is skipped together with its whole subtree, so pages
                // behind hidden tabs never match.
                View v = c.getVisibility() == View.VISIBLE ? find(c, text) : null;
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The position of the list row showing text, or -1. */
    private static int row(ListView list, String text) {
        // A null adapter gives -1 at once. Each row is inflated fresh with a null convertView up
        // to the first match, and nested lists recurse back through find.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits until the text appears anywhere under root, then searches again to return the match.
     * When the text is in a list row, the ListView is what comes back.
     */
    private static View waitForText(final View root, final String text) throws Exception {
        waitFor("text " + text, () -> find(root, text) != null);
        return find(root, text);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the list row showing text: the row's own click listener, else the list's item click. */
    private static void tapRow(View root, String text) throws Exception {
        // The cast holds only for text in a list row, because find returns the list in that case.
        // Text found in an ordinary view makes this throw ClassCastException.
        ListView list = (ListView) waitForText(root, text);
        int pos = row(list, text);
        // The row is a new adapter view, not attached to the list. performClick returns false when
        // the row has no click listener, and only then is the list's item click driven with the
        // adapter's id for that position.
        View item = list.getAdapter().getView(pos, null, list);
        if (!item.performClick()) {
            list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
        }
    }

    /** Clicks the submit button of the latest TipDialog. */
    private static void confirm() {
        // Takes the most recently shown dialog, so it must run right after the action that opened
        // the confirmation.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * Copies the intent another screen started, keeping its extras and data, and retargets it at
     * cls in this application. The activity then runs through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent started) {
        return Robolectric.buildActivity(cls, new Intent(started).setClass(
                RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static Intent goods(String... rows) {
        // Puts the JSON rows into the GoodsList string-array extra, the shape the chat and reply
        // screens read in onActivityResult.
        return new Intent().putStringArrayListExtra("GoodsList", new ArrayList<>(Arrays.asList(rows)));
    }

    private JsonObject ask(int id) {
        // Ask ids start at 1 while the table is indexed from 0, so ask(1) is element 0.
        return server.table("asks").get(id - 1).getAsJsonObject();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class of o, not its superclasses, so the
        // field must be declared on that exact class.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Writes private state directly, which lets a test skip UI steps such as recording a voice
        // message.
        f.set(o, value);
    }

    @Test
    public void orderNoticesRefreshWithRowsShown() throws Exception {
        loginAs(MASTER);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Tab 1 holds the messages fragment, reached here through main.twoFgm.
        main.showTab(1);
        View two = main.twoFgm.getView();
        // The unread system mark only shows after the notices have loaded. Waiting for it first
        // means the list already has data before the tab switch.
        waitFor("system mark", () -> two.findViewById(R.id.ivReadSystem).getVisibility() == View.VISIBLE);
        two.findViewById(R.id.tab_text_2).performClick();
        ListView news = (ListView) waitForText(two, "您有一个新的服务订单");
        // The pull starts a refresh. The list is then laid out before the server answers, and once
        // the answer lands the order notice must still be shown.
        HomeTest.pull((View) news.getParent());
        HomeTest.relayout(news); // before the reply
        waitForText(two, "您有一个新的服务订单");
    }

    @Test
    public void noticesListOpenAndClearTheUnreadMark() throws Exception {
        loginAs(MASTER);
        // The controller is kept so that the same activity can be paused and resumed at the end of
        // the test.
        ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = c.get();
        main.showTab(1);
        View two = main.twoFgm.getView();
        waitFor("system mark", () -> two.findViewById(R.id.ivReadSystem).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, two.findViewById(R.id.ivReadAct).getVisibility());

        two.findViewById(R.id.tab_text_2).performClick();
        tapRow(two, "您有一个新的服务订单");
        // Started intents are queued in order, so reading the next one right after each tap yields
        // the intent from that tap.
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDescAct.class.getName(), order.getComponent().getClassName());
        // The order notice passes its order as a JSON string under "data". Only the id is checked
        // here.
        assertEquals("1", new JSONObject(order.getStringExtra("data")).optString("id"));
        tapRow(two, "用户王小明向您问事");
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(LetterBoxDescAct.class.getName(), ask.getComponent().getClassName());
        // -1 is the default and would show that the extra is missing. The ask notice opens the
        // detail with state 0.
        assertEquals(0, ask.getIntExtra("state", -1));

        two.findViewById(R.id.tab_text_3).performClick();
        waitForText(two, "新版大师守则已发布");
        tapRow(two, "凌晨2点至4点维护升级");
        Intent desc = shadowOf(main).getNextStartedActivity();
        assertEquals(1, desc.getIntExtra("id", 0));
        // The started intent carries only the notice id, and the detail screen loads everything
        // else from that id.
        NewsDescAct news = open(NewsDescAct.class, desc);
        waitFor("title", () -> text(news, R.id.tvTitle).equals("系统维护通知"));
        assertEquals("发布于2026-12-08 ", text(news, R.id.tvTime));
        // The page body is checked through the shadow's last loadDataWithBaseURL call, because
        // Robolectric does not render HTML.
        assertTrue(shadowOf((android.webkit.WebView) news.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data.contains("<b>12月20日</b>"));

        // Pausing and resuming the main screen makes it check the unread state again. The system
        // mark then clears because a notice was read.
        c.pause().resume();
        waitFor("mark cleared", () -> two.findViewById(R.id.ivReadSystem).getVisibility() == View.GONE);
    }

    /** A notice list on a screen of its own, its first page shown. */
    private static ActivityController<Activity> showNotices(Fragment f) throws Exception {
        // A bare Activity hosts the fragment so the list runs outside MainAct's tabs. commitNow
        // attaches the fragment synchronously before the wait begins.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        c.get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // A full first page is 10 rows.
        waitFor("page 1", () -> rows(f) == 10);
        return c;
    }

    private static int rows(Fragment f) {
        ListView list = (ListView) f.getView().findViewById(R.id.listView);
        // The load-more footer is subtracted so that only data rows are counted.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the list's end and lets it settle there, which asks for the next page. */
    private static void scrollToEnd(Fragment f) {
        ListView list = (ListView) f.getView().findViewById(R.id.listView);
        // Idling the main looper lets the list measure and lay out. Before that it has no visible
        // rows to scroll through.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // laid out
        // Scrolls 100 px at a time, at most 100 times, until the last position, footer included,
        // is visible.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(100);
        }
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A finger drags the list up. */
    private static void drag(Fragment f) {
        View list = f.getView().findViewById(R.id.listView);
        // Each pair is an action and a y coordinate: down at 300, move to 100, up at 100. That is
        // a 200 px upward drag at x = 10.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) {
            // The arguments are downTime, eventTime, action, x, y and metaState, with both times
            // set to 0.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 10, m[1], 0));
        }
    }

    @Test
    public void noticeListsSurviveFailedRequests() throws Exception {
        loginAs(MASTER);
        // Adds notices 100 to 119. Even values of i get contentType 0 and odd ones contentType 1,
        // so each type gains ten notices, which fills its list past one page.
        for (int i = 0; i < 20; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", 100 + i);
            n.addProperty("contentType", i % 2);
            n.addProperty("content", "通知" + i);
            n.addProperty("createTime", "2026-10-01 10:00:00");
            n.add("readBy", new com.google.gson.JsonArray());
            server.table("notices").add(n);
        }
        Fragment[] lists = {new NewsSystemFgm(), new NewsActivityFgm()};
        for (int k = 0; k < 2; k++) {
            final Fragment f = lists[k];
            // With the 10 rows of page 1 already shown, page 2 adds 2 rows for the system list
            // (12) and 1 row for the activity list (11).
            final int all = 12 - k; // 2 + 10 system notices, 1 + 10 activity notices
            ActivityController<Activity> c = showNotices(f);
            // Only the next request to this path fails, so the retry after the toast goes through.
            server.failNext("apim/notice/page");
            scrollToEnd(f);
            waitForToast("网络连接失败");
            scrollToEnd(f); // the failed page is asked for again
            waitFor("page 2", () -> rows(f) == all);

            server.failNext("apim/notice/page");
            c.pause().resume(); // back on the screen, the reload fails
            waitForToast("网络连接失败");
            // After the failed reload the list is empty. A drag over it must not bring rows back,
            // so the count stays at zero.
            drag(f);
            assertEquals(0, rows(f));
        }
    }

    @Test
    public void conversationsAreListedWithNamesAndOpenTheChat() throws Exception {
        loginAs(MASTER);
        // Sends a text to customer 101 first, with no callbacks, so the conversation list has a
        // row to tap.
        RongIMClient.getInstance().sendMessage(Message.obtain("101", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("大师，我的问题您看了吗")), null, null, null);
        LetterBoxAct box = start(LetterBoxAct.class);
        tapRow(root(box), "王小明");
        Intent chat = shadowOf(box).getNextStartedActivity();
        assertEquals("rong://com.cn.ralronor.yzxds/conversation/private?targetId=101&title=%E7%8E%8B%E5%B0%8F%E6%98%8E",
                chat.getData().toString());
        assertEquals(RongChatAct.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        // Reaches the conversation list fragment inside the box's first page by reflection and
        // checks the URI it was built with.
        Object list = field(field(box, "one"), "listFragment");
        assertTrue(String.valueOf(field(list, "uri")).startsWith("rong://com.cn.ralronor.yzxds/conversationlist?"));

        // The adviser writes to order 3's customer from the order (私聊): the messages tab names them.
        loginAs(ADVISER);
        Bundle b = new Bundle();
        b.putString("data", "{\"id\":3}");
        OrderDescAct order = start(OrderDescAct.class, b);
        // Waits until the service name shows, meaning order 3 has loaded, before tapping its chat
        // button.
        waitFor("the order", () -> text(order, R.id.tvServiceName).length() > 0);
        order.findViewById(R.id.btnChat).performClick();
        // Sending one message creates the conversation that the adviser's messages tab then lists.
        say(open(RongChatAct.class, shadowOf(order).getNextStartedActivity()), "您好");
        MainGWAct gw = start(MainGWAct.class);
        gw.showTab(1);
        tapRow(gw.twoFgm.getView(), "赵强");
        // The tapped row's intent carries the customer's name as the title query parameter.
        assertEquals("赵强", shadowOf(gw).getNextStartedActivity().getData().getQueryParameter("title"));
    }

    private RongChatAct chat() {
        // The same conversation URI the list builds, written here with the title unencoded, which
        // Uri.parse accepts.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "rong://com.cn.ralronor.yzxds/conversation/private?targetId=101&title=王小明"));
        return open(RongChatAct.class, i);
    }

    /** The messages the RongCloud stand-in holds for the chat with customer 101, oldest first. */
    private static List<Message> stored() {
        final List<Message> l = new ArrayList<>();
        // Asks for up to 99 of the latest messages. The list is returned without waiting, so the
        // counts in the tests depend on onSuccess having run inside this call.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "101", 99,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> m) {
                        l.addAll(m);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        return l;
    }

    /** Types into the chat input and taps its send button. */
    private static void say(Activity chat, String text) {
        // input returns the first EditText in depth-first child order, or null when there is none.
        EditText in = input(root(chat));
        // The send button is taken to be child 1 of the input's parent, so a change to that layout
        // breaks this helper.
        in.setText(text);
        ((ViewGroup) in.getParent()).getChildAt(1).performClick();
    }

    private static EditText input(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText e = input(((ViewGroup) root).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void chatSendsTextAndGoodsEndsTheAskThenRefusesMessages() throws Exception {
        loginAs(MASTER);
        RongChatAct act = chat();
        // The end button only shows this text once the chat has loaded its ask and found it still
        // open.
        waitFor("end button", () -> text(act, R.id.title_sub).equals("结束"));
        say(act, "请把具体情况说说");
        waitForText(root(act), "请把具体情况说说");

        // find returns the view showing the text, and clicking it starts the shop library for a
        // result with type 1.
        find(root(act), "推荐").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ShopLibraryAct.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("type", 0));
        // Delivers the picked goods. The stored messages are then the earlier text followed by the
        // goods message.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, goods(GOODS));
        assertEquals(2, stored().size());
        assertTrue(stored().get(1).getContent() instanceof GoodsMessage);

        act.findViewById(R.id.title_sub).performClick();
        // Confirms the end dialog. The server then marks ask 1 with state 1, and the chat
        // finishes.
        confirm();
        waitForToast("服务已结束");
        assertTrue(act.isFinishing());
        assertEquals(1, ask(1).get("state").getAsInt());

        RongChatAct again = chat();
        // isReply is read by reflection and becomes 1 once the reopened chat has loaded the ended
        // ask. The cast unboxes the Integer field.
        waitFor("ask ended", () -> (int) field(again, "isReply") == 1);
        say(again, "还有一句");
        waitForToast("当前问事已结束，您不能发送消息了!");
        // The refused message is not stored, so the count is still the two from before.
        assertEquals(2, stored().size());
    }

    /** Taps a tab of the letter box and returns the view of its page, once made. */
    private static View page(LetterBoxAct box, int tab, String fgm) throws Exception {
        // Pages are created when their tab is tapped, so the test waits for the support fragment's
        // view. Unlike the notice lists, this uses the support Fragment class.
        box.findViewById(tab).performClick();
        android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) field(box, fgm);
        waitFor(fgm, () -> f.getView() != null);
        return f.getView();
    }

    @Test
    public void asksListByStateShowDetailsAndEnd() throws Exception {
        loginAs(MASTER);
        LetterBoxAct box = start(LetterBoxAct.class);
        // Tab 3 lists only ended asks, so the in-progress customer must be absent from it. Tab 2
        // lists only open asks.
        View ended = page(box, R.id.tab_text_3, "three");
        waitForText(ended, "赵丽");
        assertNull(find(ended, "王小明"));
        View going = page(box, R.id.tab_text_2, "two");
        waitForText(going, "¥ 79.00");
        assertNull(find(going, "赵丽"));
        tapRow(going, "王小明");
        Intent started = shadowOf(box).getNextStartedActivity();
        assertEquals(LetterBoxDescAct.class.getName(), started.getComponent().getClassName());

        LetterBoxDescAct desc = open(LetterBoxDescAct.class, started);
        waitFor("price", () -> text(desc, R.id.tvPrice).equals("¥ 79.00"));
        // The detail shows both the paid price of 79.00 and the original price of 99.00.
        assertEquals("¥ 99.00", text(desc, R.id.tvOriginalPrice));
        waitForText(root(desc), "平安符 x2");
        assertEquals("请尽快回复用户", text(desc, R.id.tvTip));

        Bundle b = new Bundle();
        b.putString("data", "{\"id\":2,\"state\":1}");
        // Ask 2 is opened directly, with its state in the data JSON, to check that its evaluation
        // is shown.
        LetterBoxDescAct evaluated = start(LetterBoxDescAct.class, b);
        waitFor("evaluation", () -> text(evaluated, R.id.tvEva).equals("大师说得很准，谢谢！"));

        // btn1 ends the ask from the detail screen through the same kind of confirmation used in
        // the chat.
        desc.findViewById(R.id.btn1).performClick();
        confirm();
        waitForToast("服务已结束");
        assertTrue(desc.isFinishing());
        assertEquals(1, ask(1).get("state").getAsInt());
    }

    /** Eleven more asks in progress, so that the master's asks take two pages. */
    private void elevenMoreAsks() {
        for (int i = 0; i < 11; i++) {
            // Each copy is a deep copy, so changing its id leaves ask 1 untouched. The copies
            // share ask 1's state and other fields, which puts them in the same lists.
            JsonObject a = ask(1).deepCopy();
            a.addProperty("id", 100 + i);
            server.table("asks").add(a);
        }
    }

    /** A load-more of the list fails, and the next one brings that page. */
    private static void failedPageComesNext(View list, List<?> rows, int all) throws Exception {
        // Reads the list's private load-more listener and calls it directly, skipping scrolling.
        // The first call fails and must not advance the page. The second call fetches that same
        // page, so the row count reaches all.
        LoadMoreListView.OnLoadMoreListener more = (LoadMoreListView.OnLoadMoreListener) field(list, "mOnLoadMoreListener");
        server.failNext("apim/ask/page");
        more.onLoadMore();
        waitForToast("网络连接失败");
        more.onLoadMore();
        waitFor("the failed page", () -> rows.size() == all);
    }

    @Test
    public void askListRefreshesRetriesAFailedPageAndWaitsForTheDetail() throws Exception {
        loginAs(MASTER);
        elevenMoreAsks();
        LetterBoxAct box = start(LetterBoxAct.class);
        View going = page(box, R.id.tab_text_2, "two");
        // The live list behind the adapter. Waiting on its size avoids depending on which rows are
        // laid out.
        final List<?> rows = (List<?>) field(field(box, "two"), "listObject");
        waitFor("first page", () -> rows.size() == 10);
        // A refresh must replace the rows rather than append to them, so the count is back at 10,
        // not 20.
        HomeTest.pull(going.findViewById(R.id.loadMoreView));
        HomeTest.relayout(going.findViewById(R.id.listView)); // before the reply
        waitFor("first page again", () -> rows.size() == 10);
        // 10 rows from page 1 plus 2 from page 2 give 12.
        failedPageComesNext(going.findViewById(R.id.listView), rows, 12);

        // The detail request fails. With no detail loaded, tapping the chat entry starts no
        // activity.
        server.failNext("apim/ask/detail");
        Bundle b = new Bundle();
        b.putString("data", "{\"id\":1,\"state\":0}");
        LetterBoxDescAct desc = start(LetterBoxDescAct.class, b);
        waitForToast("服务器异常");
        click(root(desc), R.id.llChat);
        assertNull(shadowOf(desc).getNextStartedActivity());
    }

    @Test
    public void mailReplyWithTextPhotoAndGoodsShowsOnTheAsk() throws Exception {
        loginAs(MASTER);
        MyMailAct mail = start(MyMailAct.class);
        tapRow(root(mail), "最近事业不顺");
        Intent started = shadowOf(mail).getNextStartedActivity();
        WSDescAct desc = open(WSDescAct.class, started);
        waitForText(root(desc), "请尽快回复客户");

        desc.findViewById(R.id.btnReply).performClick();
        ShadowActivity.IntentForResult toReply = shadowOf(desc).getNextStartedActivityForResult();
        // 100 is the request code the detail screen uses for the reply screen. It is reused below
        // to hand the result back.
        assertEquals(100, toReply.requestCode);
        WSReplyAct reply = open(WSReplyAct.class, toReply.intent);
        // A reply with neither text nor voice is refused with a toast.
        click(root(reply), R.id.btnReply);
        waitForToast("回复消息/语音不能都为空");

        File photo = File.createTempFile("photo", ".png");
        // createTempFile has already made the file, so the copy needs REPLACE_EXISTING.
        Files.copy(new File("stubs/server/files/upload/head/user101.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The photo picker result is delivered directly with request code 12, and the goods picker
        // result with code 3.
        reply.onActivityResult(12, Activity.RESULT_OK,
                new Intent().putExtra("PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        reply.onActivityResult(3, Activity.RESULT_OK, goods(GOODS));
        type(root(reply), R.id.etMessage, "明年宜守不宜攻，秋后转运。");
        click(root(reply), R.id.btnReply);
        waitForToast("回复成功");
        assertTrue(reply.isFinishing());
        JsonObject a = ask(1);
        assertEquals(1, a.get("isReply").getAsInt());
        // The uploaded photo is stored on the server under the path recorded in replyImage1.
        assertNotNull(server.file(a.get("replyImage1").getAsString()));
        assertEquals("开光手串", a.getAsJsonArray("askGoodsList").get(0).getAsJsonObject()
                .getAsJsonObject("goods").get("name").getAsString());

        // Handing RESULT_OK back to the detail makes it reload, so the reply text and goods then
        // show there.
        shadowOf(desc).receiveResult(toReply.intent, Activity.RESULT_OK, null);
        waitForText(root(desc), "明年宜守不宜攻");
        waitForText(root(desc), "开光手串");
    }

    @Test
    public void askWithoutBirthHourShowsAndATappedImageOpensItself() throws Exception {
        loginAs(MASTER);
        // Birth hour 0 must still produce an hour label instead of being dropped. Images 2 and 3
        // give the row more than one picture.
        ask(1).addProperty("birthHour", 0);
        ask(1).addProperty("image2", "upload/ask/a2.png");
        ask(1).addProperty("image3", "upload/ask/a3.png");
        Bundle b = new Bundle();
        b.putString("data", "{\"id\":1}");
        WSDescAct desc = start(WSDescAct.class, b);
        waitForText(root(desc), "生辰: 阳历 1990-05-12 子时 23时");
        ListView ws = (ListView) desc.findViewById(R.id.listViewWs);
        ws.getAdapter().getView(0, null, ws).findViewById(R.id.ivImage3).performClick();
        Intent big = shadowOf(desc).getNextStartedActivity();
        // The viewer gets position 1, and the url at index 1 ends with image3's path, so the
        // position indexes into the urls list sent with it.
        assertEquals(1, big.getIntExtra("position", -1));
        assertTrue(big.getStringArrayListExtra("urls").get(1).endsWith("upload/ask/a3.png"));
    }

    @Test
    public void mailRefreshesAndAFailedReplyKeepsTheRecording() throws Exception {
        loginAs(MASTER);
        elevenMoreAsks();
        MyMailAct mail = start(MyMailAct.class);
        final List<?> rows = (List<?>) field(mail, "listObject");
        waitFor("first page", () -> rows.size() == 10);
        HomeTest.pull(mail.findViewById(R.id.loadMoreView));
        HomeTest.relayout(mail.findViewById(R.id.listView)); // before the reply
        waitFor("first page again", () -> rows.size() == 10);
        // The mail list expects 13 rows after two pages, one more than the in-progress ask list.
        failedPageComesNext(mail.findViewById(R.id.listView), rows, 13);

        Bundle b = new Bundle();
        b.putString("data", "{\"id\":1}");
        WSReplyAct reply = start(WSReplyAct.class, b);
        // The recording lives under the reply screen's parentPath. voicePath holds only the file
        // name relative to that folder.
        File voice = new File(reply.parentPath + "voice_1.aac");
        Files.write(voice.toPath(), new byte[] {1, 2, 3});
        set(reply, "voicePath", "voice_1.aac"); // a 3 s recording made
        set(reply, "voiceTime", 3);
        server.failNext("apim/ask/masterReply");
        click(root(reply), R.id.btnReply);
        waitForToast("服务器异常");
        // After the failed reply the button is enabled again and the recording stays on disk, so
        // the retry uploads the same 3 bytes.
        assertTrue(reply.findViewById(R.id.btnReply).isEnabled());
        assertTrue(voice.isFile());
        click(root(reply), R.id.btnReply);
        waitForToast("回复成功");
        assertEquals(3, server.file(ask(1).get("replyVoice").getAsString()).length);
    }

    @Test
    public void askRulesSaveAndShowOnTheProfile() throws Exception {
        loginAs(MASTER);
        UserDataAct profile = start(UserDataAct.class);
        // Waits for the profile to load before opening the rules editor.
        waitFor("profile", () -> text(profile, R.id.tvName).equals("张大师"));
        click(root(profile), R.id.llMyWSNotice);
        WSNoticeAct rules = open(WSNoticeAct.class, shadowOf(profile).getNextStartedActivity());
        // Empty rules are refused. Saved rules must show when the editor is opened again from a
        // new profile screen.
        type(root(rules), R.id.tvAskRules, "");
        click(root(rules), R.id.btnSave);
        waitForToast("我的问事须知不能为空");
        type(root(rules), R.id.tvAskRules, "问事请写明生辰与所问之事。");
        click(root(rules), R.id.btnSave);
        waitForToast("保存成功");
        assertTrue(rules.isFinishing());

        UserDataAct again = start(UserDataAct.class);
        waitFor("profile", () -> text(again, R.id.tvName).equals("张大师"));
        click(root(again), R.id.llMyWSNotice);
        WSNoticeAct shown = open(WSNoticeAct.class, shadowOf(again).getNextStartedActivity());
        assertEquals("问事请写明生辰与所问之事。", text(shown, R.id.tvAskRules));
    }

    @Test
    public void onlineThreadLoadsSendsAndShowsThePushedMessage() throws Exception {
        final String session = loginAs(MASTER);
        // Opens the websocket, then waits until the server counts a connection for this session.
        IMTool.getInstance().sendLogin();
        waitFor("websocket", () -> server.ws().openCount(session) > 0);
        Bundle b = new Bundle();
        b.putInt("type", 0);
        // Type 0 with the customer's JSON opens the thread. Its earlier messages load from the
        // server, and after a send the input is cleared.
        b.putString("data", "{\"userId\":101,\"name\":\"王小明\",\"head\":\"upload/head/user101.png\"}");
        WantWS1Act act = start(WantWS1Act.class, b);
        waitForText(root(act), "大师您好，在吗？");
        waitForText(root(act), "您好，请说。");
        type(root(act), R.id.etMessage, "明天下午详谈");
        click(root(act), R.id.btnSend);
        waitForToast("发送成功");
        waitForText(root(act), "明天下午详谈");
        assertEquals("", text(act, R.id.etMessage));
    }

    @Test
    public void websocketKeepsOneConnectionAndRetriesAFailureWithoutBlocking() throws Exception {
        final String session = loginAs(MASTER);
        // Nothing open yet: the message is not sent, and one login is started.
        assertFalse(IMTool.getInstance().sendMsg("{}"));
        IMTool.getInstance().sendLogin(); // while that one is still connecting
        waitFor("websocket", () -> server.ws().openCount(session) > 0);
        // Leaves 300 ms for a second connection to appear, then checks that the two login attempts
        // produced only one.
        Thread.sleep(300);
        assertEquals(1, server.ws().openCount(session));

        IMTool.getInstance().stopWebSocket();
        waitFor("closed", () -> server.ws().openCount(session) == 0);
        // onFailure runs on its own thread and must return within 2 s. The reconnect only happens
        // after the main looper is idled for five seconds, leaving exactly one open connection.
        Thread failure = new Thread(() -> new WebSocketWsStatusListener().onFailure(new java.io.IOException(), null));
        failure.start();
        failure.join(2000);
        assertFalse(failure.isAlive());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        waitFor("reconnected", () -> server.ws().openCount(session) == 1);
    }

    @After
    public void closeSocket() {
        // Stops the socket after every test so that no connection stays open into the next test's
        // openCount checks.
        IMTool.getInstance().stopWebSocket();
    }
}
