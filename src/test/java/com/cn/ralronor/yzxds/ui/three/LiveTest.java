/*
 * Drives the live-tab screens under Robolectric against the test server inherited from ServerTest.
 * Each test logs in (or opens a websocket through socket), starts an activity, waits for lists or
 * text to reach expected values, clicks rows and dialog buttons, and then checks both the UI and
 * the server's tables. The static helpers find server rows, count and click JSON rows in adapter
 * views, answer pending startActivityForResult calls, and scroll lists to trigger paging. Because
 * row returns the table's own object, a row fetched before an action reflects the server's later
 * changes. The tests rely on fixture ids such as room 101 and service 1, and on the users MASTER
 * and ADVISER.
 */
package com.cn.ralronor.yzxds.ui.three;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn.ralronor.tencentlive.live.ui.act.LinkAct;
import com.cn.ralronor.tencentlive.live.ui.act.PlayAct;
import com.cn.ralronor.tencentlive.live.ui.act.PlugFlowAct;
import com.cn.ralronor.tencentlive.live.tool.LiveTool;
import com.cn.ralronor.tencentlive.live.widget.LinkMicPlayItem;
import com.cn.ralronor.yzxds.MainAct;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.ServerTest;
import com.cn.ralronor.yzxds.socket.bg.IMTool;
import com.cn.ralronor.yzxds.ui.four.two.act.OrderDescAct;
import com.cn.ralronor.yzxds.ui.main.ThreeFgm;
import com.cn.ralronor.yzxds.ui.three.act.CreateLiveRoomAct;
import com.cn.ralronor.yzxds.ui.three.act.EditResultAct;
import com.cn.ralronor.yzxds.ui.three.act.LectureRecordAct;
import com.cn.ralronor.yzxds.ui.three.act.LiveRoomAct;
import com.cn.ralronor.yzxds.ui.three.act.LiveRoomServiceAct;
import com.cn.ralronor.yzxds.ui.three.act.LiveStateAct;
import com.cn.ralronor.yzxds.ui.three.act.ServiceScheduleAct;
import com.cn.ralronor.yzxds.ui.three.act.ShopLibraryAct;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreGridView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;
import com.google.gson.JsonObject;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.LiveApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live tab jobs (issue 12): overview, rooms, the live room, service live room, goods, result. */
public class LiveTest extends ServerTest {

    /**
     * Linear scan of the table by integer id; returns the stored element itself rather than a
     * copy, and null when no row has that id, so a caller chaining .get() on a missing id gets a
     * NullPointerException.
     */
    private static JsonObject row(String table, int id) {
        for (com.google.gson.JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Builds a one-string extras bundle, used here to pass a JSON object under "data" or
     * "PageOrderItem".
     */
    private static Bundle data(String key, String json) {
        Bundle b = new Bundle();
        b.putString(key, json);
        return b;
    }

    /**
     * Grants camera, audio and storage permissions to the Robolectric application so the
     * permission checks in the capture and streaming screens pass.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Count of JSON rows an adapter view shows. */
    private static int rows(AdapterView<?> v) {
        // Only JSONObject items count, so adapter items of any other type are skipped; for
        // example, 10 JSON rows plus one non-JSON item gives 10.
        Adapter a = v.getAdapter();
        int n = 0;
        for (int i = 0; i < a.getCount(); i++) {
            n += a.getItem(i) instanceof JSONObject ? 1 : 0;
        }
        return n;
    }

    /** Clicks view `id` in the row whose JSON `key` is `value` (id 0: the row itself). */
    private static void clickRow(AdapterView<?> v, String key, Object value, int id) {
        // Matches through optString, so an int such as 101 compares equal to the row's "101". Only
        // the first match is clicked. The row view is freshly built by getView, so the click runs
        // whatever listeners the adapter binds on that new view.
        Adapter a = v.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof JSONObject && String.valueOf(value).equals(((JSONObject) o).optString(key))) {
                View row = a.getView(i, null, v);
                (id == 0 ? row : row.findViewById(id)).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + key + "=" + value);
    }

    /**
     * Reads the most recently shown dialog, so a caller must use it right after the click that
     * opened the dialog.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Content of the most recently shown PopupWindow, such as the photo chooser or the close tip.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Consumes the next pending startActivityForResult request and feeds back its result: null
     * data means RESULT_CANCELED, anything else means RESULT_OK. Calls must match requests one for
     * one and in order.
     */
    private static void reply(Activity act, Intent data) {
        Intent req = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(req, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /** Scrolls the list to its end and lets it come to rest, as a user does to load more. */
    private static void scrollToEnd(AbsListView v) {
        // One list-height per item is more than enough to reach the end. The idle state is then
        // delivered directly by casting the list itself to OnScrollListener, so this helper only
        // works on list classes that implement that interface.
        for (int i = 0; i < v.getCount(); i++) {
            v.scrollListBy(v.getHeight());
        }
        ((AbsListView.OnScrollListener) v).onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Adds copies of a table's row with the ids from..to. */
    private static void copies(String table, int id, int from, int to) {
        // Each copy is a deepCopy of the source row, so changing one copy leaves the others
        // unchanged; ids run from..to inclusive, so 111..120 adds 10 rows.
        for (int i = from; i <= to; i++) {
            JsonObject o = row(table, id).deepCopy();
            o.addProperty("id", i);
            server.table(table).add(o);
        }
    }

    /** Page 1 of 10 rows shows; the next page fails once, then comes on the next scroll. */
    private static void failedPageComesNext(final AbsListView list, String path, final int total) throws Exception {
        // Needs more than 10 rows on the server. failNext makes exactly one request to path fail:
        // the first scroll shows the network-failure toast, and the second scroll must retry and
        // bring the list to total, proving that a failed page does not leave the list stuck.
        waitFor("page 1", () -> rows(list) == 10);
        server.failNext(path);
        scrollToEnd(list);
        waitForToast("网络连接失败");
        scrollToEnd(list);
        waitFor("page 2", () -> rows(list) == total);
    }

    /** Countdown (java.util.Timer) threads started since the snapshot that still run. */
    private static long timersSince(Set<Thread> before) {
        // java.util.Timer names its threads "Timer-N" by default, so a result of 0 means every
        // Timer thread started after the snapshot has ended.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
    }

    /**
     * Builds the result Intent a goods picker returns: each string is one goods JSON object in the
     * "GoodsList" extra.
     */
    private static Intent goods(String... json) {
        ArrayList<String> l = new ArrayList<>();
        for (String g : json) {
            l.add(g);
        }
        return new Intent().putStringArrayListExtra("GoodsList", l);
    }

    /**
     * Logs in, sends the IM login and waits until the server sees an open websocket for that
     * session; the returned session id is what server.push addresses.
     */
    private String socket(int user) throws Exception {
        final String sid = loginAs(user);
        IMTool.getInstance().sendLogin();
        waitFor("websocket", () -> server.ws().openCount(sid) > 0);
        return sid;
    }

    @Test
    public void overviewListsRoomsAndServicesAndOpensByState() throws Exception {
        grant();
        loginAs(MASTER);
        MainAct main = start(MainAct.class);
        click(main.getWindow().getDecorView(), R.id.tab3);
        // Keeps the last ThreeFgm among the attached fragments; three stays null if none is
        // attached.
        Fragment three = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            three = f instanceof ThreeFgm ? f : three;
        }
        final Fragment live = three;
        waitFor("the live tab", () -> live.getView().isShown());
        final AdapterView<?> rooms = three.getView().findViewById(R.id.listView_live);
        final AdapterView<?> services = three.getView().findViewById(R.id.listView);
        // Both lists load asynchronously, so the test waits for the fixture counts of 2 rooms and
        // 6 services before clicking.
        waitFor("lists", () -> rows(rooms) == 2 && rows(services) == 6);

        // A room row opens its state screen; each service row opens a different screen depending
        // on the service's state.
        clickRow(rooms, "id", 101, R.id.llItemLive);
        assertEquals(LiveStateAct.class.getName(), waitForStarted(main));
        clickRow(services, "id", 3, R.id.llItemService); // served: order details
        assertEquals(OrderDescAct.class.getName(), waitForStarted(main));
        clickRow(services, "id", 1, R.id.llItemService); // booked, not yet: countdown
        final TextView tip = dialog().findViewById(R.id.tvTip);
        waitFor("countdown", () -> tip.getText().toString().contains("距服务时间还剩"));
        clickRow(services, "id", 5, R.id.llItemService); // state 5: the live notice
        assertEquals("预约项目：起名改名", ((TextView) dialog().findViewById(R.id.tvProject)).getText().toString());
        // The notice dialog is the screen width less 48 dp; for example, 1080 px at density 3
        // gives 1080 - 144 = 936.
        android.util.DisplayMetrics dm = main.getResources().getDisplayMetrics(); // the screen less a margin
        assertEquals(dm.widthPixels - (int) (48 * dm.density), dialog().getWindow().getAttributes().width);
        dialog().findViewById(R.id.btnDStart).performClick();
        // The room is built from the exact started Intent so that it receives the service extras
        // the dialog put there.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomServiceAct.class.getName(), room.getComponent().getClassName());
        LiveRoomServiceAct act = Robolectric.buildActivity(LiveRoomServiceAct.class, room).setup().get();
        waitForToast("开启直播成功");
        click(act.getWindow().getDecorView(), R.id.ivHead); // the customer's info
        assertEquals("周敏", ((TextView) dialog().findViewById(R.id.tvDName)).getText().toString());
        assertEquals("起名改名", ((TextView) dialog().findViewById(R.id.tvServiceName)).getText().toString());
    }

    @Test
    public void createRoomChecksEachFieldThenLectureRecordListsIt() throws Exception {
        grant();
        loginAs(MASTER);
        CreateLiveRoomAct act = start(CreateLiveRoomAct.class);
        View v = act.getWindow().getDecorView();
        // Fields are checked in order: cover, tag, title, price. A cancelled camera shot leaves no
        // cover, so saving stops at the first check.
        click(v, R.id.flPhoto);
        popup().findViewById(R.id.btnCamera).performClick();
        reply(act, null); // shot cancelled
        click(v, R.id.btnOnLight);
        waitForToast("直播封面不能为空");

        click(v, R.id.flPhoto);
        popup().findViewById(R.id.btnCamera).performClick();
        // An OK camera result leads to a crop request. The test peeks at it without consuming it
        // to read EXTRA_OUTPUT, writes a few bytes there so the cropped file exists, then answers
        // it.
        reply(act, new Intent());
        Intent crop = shadowOf(act).peekNextStartedActivityForResult().intent;
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        reply(act, new Intent());
        click(v, R.id.btnOnLight);
        waitForToast("请先选择直播标签");

        click(v, R.id.llLabel);
        final AdapterView<?> tags = dialog().findViewById(R.id.listView);
        waitFor("service tags", () -> rows(tags) == 3);
        // Position 1 picks the second of three tags, which the server stores as serviceId 2.
        tags.performItemClick(null, 1, 0);
        assertEquals("姻缘合婚", text(act, R.id.tvLabel));
        click(v, R.id.btnOnLight);
        waitForToast("直播标题不能为空");
        type(v, R.id.etTitle, "婚恋答疑");
        ((android.widget.RadioButton) act.findViewById(R.id.rbFree)).setChecked(false);
        click(v, R.id.btnOnLight);
        waitForToast("标价不能为空");
        type(v, R.id.etPrice, "19.9");
        click(v, R.id.btnOnLight);
        waitForToast("创建成功");
        assertEquals(LectureRecordAct.class.getName(), waitForStarted(act));
        // The new room gets id 104, and its cover upload must be non-empty on the server.
        JsonObject room = row("rooms", 104);
        assertEquals("婚恋答疑", room.get("title").getAsString());
        assertEquals(2, room.get("serviceId").getAsInt());
        assertEquals(19.9, room.get("price").getAsDouble(), 0.001);
        assertTrue(server.file(room.get("image").getAsString()).length > 0);

        LectureRecordAct rec = start(LectureRecordAct.class);
        final AdapterView<?> list = rec.findViewById(R.id.listView);
        // The list is 3 rows long only once the new room is on the server, and the new room has to
        // come first.
        waitFor("new room listed first", () -> rows(list) == 3
                && ((JSONObject) list.getAdapter().getItem(0)).optString("title").equals("婚恋答疑"));
    }

    @Test
    public void lectureTabsAndRoomDetails() throws Exception {
        loginAs(MASTER);
        LectureRecordAct rec = start(LectureRecordAct.class);
        click(rec.getWindow().getDecorView(), R.id.tab_text_2);
        final android.view.ViewGroup pager = rec.findViewById(R.id.viewPager);
        // A one-element array lets the lambda record a result. Each poll scans the pager's pages
        // for the list that has exactly one row, which is the ended-rooms tab.
        final AdapterView<?>[] ended = new AdapterView<?>[1];
        waitFor("ended rooms", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                AdapterView<?> l = pager.getChildAt(i).findViewById(R.id.listView);
                ended[0] = l != null && rows(l) == 1 ? l : ended[0];
            }
            return ended[0] != null;
        });
        clickRow(ended[0], "id", 103, R.id.llItemLive);
        // The clicked row is passed on as the "data" JSON, here with state 1.
        assertEquals(1, new JSONObject(shadowOf(rec).peekNextStartedActivity().getStringExtra("data")).optInt("state"));
        assertEquals(LiveStateAct.class.getName(), waitForStarted(rec));

        // The details screen gets only the id and loads the rest from the server.
        LiveStateAct state = start(LiveStateAct.class, data("data", "{\"id\":102}"));
        waitFor("details", () -> text(state, R.id.tvTitle).equals("合婚要诀"));
        assertEquals("姻缘合婚", text(state, R.id.tvLabel));
        assertEquals("付费+验证码", text(state, R.id.tvLiveType));
        assertEquals("¥9.9", text(state, R.id.tvPrice));
    }

    @Test
    public void lecturesPageOnAfterAFailure() throws Exception {
        loginAs(MASTER);
        // Ten copies of room 101 make 12 rooms, two pages of 10.
        copies("rooms", 101, 111, 120);
        LectureRecordAct rec = start(LectureRecordAct.class);
        failedPageComesNext(rec.findViewById(R.id.listView), "apim/zb/room/page", 12);
    }

    @Test
    public void liveRoomShowsViewersChatAndGiftsMutesBlacklistsAndCloses() throws Exception {
        grant();
        // The websocket is needed for the join, chat and gift frames the server sends later.
        String sid = socket(MASTER);
        final LiveRoomAct act = start(LiveRoomAct.class, data("data", "{\"id\":101}"));
        final View v = act.getWindow().getDecorView();
        // zb/room/start puts the room live on the server and its answer (rtmp url, reward) is shown.
        waitFor("room started and viewers", () -> row("rooms", 101).get("state").getAsInt() == 2
                && text(act, R.id.tvReward).equals("我已获得 (" + row("rooms", 101).get("reward").getAsInt() + "缘分值)")
                && text(act, R.id.tvNum).equals("2人"));
        // Runs pending main-looper tasks so the push has started before the error views are
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The push of the server's rtmp url began: no reconnect button (shown when a push fails)
        // and no bad-network notice.
        assertEquals(View.GONE, act.findViewById(R.id.btnReloadPusher).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.llLiveState).getVisibility());

        // The server sends these as frames: the viewer count goes from 2 to 3, chat gains 2 rows
        // and the reward text changes.
        LiveApi.join(server, 101, 13, "赵强", "upload/head/user.png");
        LiveApi.chat(server, 101, 11, "大师好");
        LiveApi.gift(server, 101, 12, 2, 3);
        final AdapterView<?> chat = act.findViewById(R.id.listView_chat);
        waitFor("frames", () -> text(act, R.id.tvNum).equals("3人") && rows(chat) == 2
                && text(act, R.id.tvReward).equals("我已获得 (30缘分值)"));
        assertEquals("陈丽", text(act, R.id.tvGiftName));
        assertEquals("X3", text(act, R.id.tvGiftNum));

        final AdapterView<?> people = act.findViewById(R.id.listView_people);
        // A viewer row opens a 280 dp wide dialog with mute and blacklist buttons.
        clickRow(people, "userId", 11, R.id.llItem);
        assertEquals((int) (280 * act.getResources().getDisplayMetrics().density), dialog().getWindow().getAttributes().width);
        dialog().findViewById(R.id.btnBTP).performClick();
        waitForToast("禁言成功");
        // Once muted, that viewer's next message gets 0 back from LiveApi.chat.
        assertEquals(0, LiveApi.chat(server, 101, 11, "还在吗"));
        clickRow(people, "userId", 13, R.id.llItem);
        dialog().findViewById(R.id.btnHO).performClick();
        waitForToast("拉黑成功");
        // Blacklisting removes the viewer, so the count drops back to 2.
        waitFor("blacklisted viewer gone", () -> text(act, R.id.tvNum).equals("2人"));

        // The back key, like the close button, opens the close tip and does not leave by itself.
        act.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(act.isFinishing());
        // Closing through the tip finishes the screen, puts room 101 back to state 1, and sends a
        // type 10004 frame over the socket.
        popup().findViewById(R.id.tvClose).performClick();
        waitForToast("直播已关闭");
        assertTrue(act.isFinishing());
        assertEquals(1, row("rooms", 101).get("state").getAsInt());
        waitFor("frame 10004", () -> server.ws().received().toString().contains("\"type\":10004"));

        // Room 103 has already ended, so opening it shows a toast and finishes at once.
        LiveRoomAct ended = start(LiveRoomAct.class, data("data", "{\"id\":103}"));
        waitForToast("直播已结束");
        assertTrue(ended.isFinishing());
    }

    @Test
    public void giftsInARowLeaveNoCountdownRunning() throws Exception {
        grant();
        socket(MASTER);
        final LiveRoomAct room = start(LiveRoomAct.class, data("data", "{\"id\":101}"));
        waitFor("viewers", () -> text(room, R.id.tvNum).equals("2人"));
        // The snapshot is taken before the gifts, so only countdowns started while showing gifts
        // are counted.
        final Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        LiveApi.gift(server, 101, 12, 2, 3);
        LiveApi.gift(server, 101, 11, 1, 2);
        // The second gift replaces the first one's count on the panel.
        waitFor("second gift", () -> text(room, R.id.tvGiftNum).equals("X2"));
        // Passes only when the gift panel has hidden and every countdown thread started for the
        // two gifts has ended.
        waitFor("gift shown and countdown over", () -> room.findViewById(R.id.llShowGift).getVisibility() == View.GONE
                && timersSince(before) == 0);

        // The same check for the service room, with the adviser's socket.
        socket(ADVISER);
        final LiveRoomServiceAct act = start(LiveRoomServiceAct.class, data("data", row("services", 1).toString()));
        waitForToast("开启直播成功");
        LiveApi.gift(server, 1, 11, 1, 2);
        LiveApi.gift(server, 1, 11, 2, 3);
        waitFor("second service gift", () -> text(act, R.id.tvGiftNum).equals("X3"));
        waitFor("service gift shown and countdown over", () -> act.findViewById(R.id.llShowGift).getVisibility() == View.GONE
                && timersSince(before) == 0);
    }

    @Test
    public void serviceSchedulePagesOnAndAfterAFailure() throws Exception {
        loginAs(MASTER);
        copies("services", 1, 11, 16);
        ServiceScheduleAct sched = start(ServiceScheduleAct.class);
        // Six copies of service 1 plus the 6 fixture services make 12 rows.
        failedPageComesNext(sched.findViewById(R.id.listView), "apim/zb/service/page", 12);
    }

    @Test
    public void serviceScheduleAndServiceLiveRoom() throws Exception {
        grant();
        loginAs(MASTER);
        ServiceScheduleAct sched = start(ServiceScheduleAct.class);
        final AdapterView<?> list = sched.findViewById(R.id.listView);
        waitFor("services", () -> rows(list) == 6);
        // From the schedule, service 1 opens its order details.
        clickRow(list, "id", 1, R.id.llItemService);
        assertEquals(OrderDescAct.class.getName(), waitForStarted(sched));

        String sid = socket(ADVISER);
        JsonObject o = row("services", 1);
        // o is the server's own row, so the asserts below see the changes the server makes to it.
        final LiveRoomServiceAct act = start(LiveRoomServiceAct.class, data("data", o.toString()));
        View v = act.getWindow().getDecorView();
        waitForToast("开启直播成功");
        // At first the master streams: play_layout1 is hidden and play_layout2 holds two players.
        assertEquals(View.GONE, act.findViewById(R.id.play_layout1).getVisibility()); // master streams
        assertEquals(2, ((android.view.ViewGroup) act.findViewById(R.id.play_layout2)).getChildCount());

        // The recommend button opens a goods picker for a result; answering with two goods sends
        // both to the server.
        click(v, R.id.btnRecommend);
        reply(act, goods("{\"id\":2}", "{\"id\":3}"));
        waitForToast("推荐成功");
        assertEquals(2, o.getAsJsonArray("recommendGoods").size());

        // Confirming the role switch sets frameState to 1 and shows play_layout1; a second switch
        // attempt is refused with a toast.
        click(v, R.id.ivRole);
        dialog().findViewById(R.id.btnSubmit).performClick();
        waitForToast("切换成功");
        assertEquals(1, o.get("frameState").getAsInt());
        assertEquals(View.VISIBLE, act.findViewById(R.id.play_layout1).getVisibility());
        click(v, R.id.ivRole);
        waitForToast("您当前正在直播,无需切换");

        // A pushed 30002 frame with frameState 0 tells the screen that the anchor changed.
        JsonObject frame = new JsonObject();
        frame.addProperty("frameState", 0);
        server.push(sid, 30002, frame);
        waitForToast("您当前主播已切换");
        LiveApi.gift(server, 1, 11, 1, 2);
        waitFor("gift", () -> text(act, R.id.tvGiftNum).equals("X2"));

        // Closing ends the service: its state becomes 2 and a type 100040 frame reaches the
        // server.
        click(v, R.id.ivCloseLive);
        popup().findViewById(R.id.tvClose).performClick();
        waitForToast("直播已结束");
        assertEquals(2, o.get("state").getAsInt());
        waitFor("frame 100040", () -> server.ws().received().toString().contains("\"type\":100040"));

        // Toasts are reset so that any toast from service 4 can be detected. That service is
        // refused: some toast other than the success one appears, and its streamState stays 2.
        ShadowToast.reset();
        start(LiveRoomServiceAct.class, data("data", row("services", 4).toString()));
        waitFor("finished service refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!"开启直播成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, row("services", 4).get("streamState").getAsInt());
    }

    @Test
    public void goodsLibrarySearchesPagesAndKeepsTheLimit() throws Exception {
        Bundle b = new Bundle();
        // With type 1 and an empty starting list, the picker allows one item, as its tip shows.
        b.putInt("type", 1);
        b.putStringArrayList("GoodsList", new ArrayList<String>());
        ShopLibraryAct act = start(ShopLibraryAct.class, b);
        final AdapterView<?> grid = act.findViewById(R.id.gridView);
        waitFor("page 1", () -> rows(grid) == 10);
        assertEquals("已推荐（最多可推荐1件）：", text(act, R.id.tvTip));
        type(act.getWindow().getDecorView(), R.id.etSearch, "手");
        click(act.getWindow().getDecorView(), R.id.imgbtnSearchGoods);
        waitFor("search", () -> rows(grid) == 3);
        // The search leaves 3 goods; after id 5 is picked, id 11 is refused, so only the first
        // pick is returned.
        clickRow(grid, "id", 5, 0);
        clickRow(grid, "id", 11, 0);
        waitForToast("最多可推荐一件");
        click(act.getWindow().getDecorView(), R.id.btnSubmit);
        ArrayList<String> chosen = shadowOf(act).getResultIntent().getStringArrayListExtra("GoodsList");
        assertEquals(1, chosen.size());
        assertEquals("桃花手链", new JSONObject(chosen.get(0)).optString("name"));
    }

    @Test
    public void goodsLibraryLoadsAPageAgainAfterItFailed() throws Exception {
        Bundle b = new Bundle();
        // Without a type extra, the library pages 11 goods, 10 on the first page.
        b.putStringArrayList("GoodsList", new ArrayList<String>());
        ShopLibraryAct act = start(ShopLibraryAct.class, b);
        failedPageComesNext(act.findViewById(R.id.gridView), "apim/zb/service/pageGoods", 11);
    }

    @Test
    public void editResultWithoutAnOrderSaysSoOnSave() throws Exception {
        loginAs(MASTER);
        EditResultAct act = start(EditResultAct.class);
        // With no PageOrderItem extra the screen has no order, so saving fails even with goods
        // chosen.
        click(act.getWindow().getDecorView(), R.id.llAddShop);
        reply(act, goods(row("goods", 1).toString()));
        click(act.getWindow().getDecorView(), R.id.btnSaveResult);
        waitForToast("预约信息异常");
    }

    @Test
    public void goodsLibraryLoadsNoPageDuringARefresh() throws Exception {
        Bundle b = new Bundle();
        b.putStringArrayList("GoodsList", new ArrayList<String>());
        ShopLibraryAct act = start(ShopLibraryAct.class, b);
        final LoadMoreGridView grid = act.findViewById(R.id.gridView);
        waitFor("page 1", () -> rows(grid) == 10);
        // Shows the last item so that an idle scroll would normally load more. While the refresh
        // is running, the idle scroll must not start a load.
        grid.setSelection(grid.getCount() - 1);
        waitFor("the end shown", () -> grid.getLastVisiblePosition() == grid.getCount() - 1);
        ((RefreshAndLoadMoreView) act.findViewById(R.id.loadMoreView)).setRefreshing(true);
        grid.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(grid.isLoading());
    }

    @Test
    public void editResultNeedsGoodsAndContentThenServerKeepsIt() throws Exception {
        loginAs(MASTER);
        // The checks run in order: goods, then content. A valid save finishes the screen and
        // writes both to service 3's row.
        EditResultAct act = start(EditResultAct.class, data("PageOrderItem", row("services", 3).toString()));
        View v = act.getWindow().getDecorView();
        click(v, R.id.btnSaveResult);
        waitForToast("请选择商品进行推荐");
        click(v, R.id.llAddShop);
        reply(act, goods(row("goods", 1).toString()));
        click(v, R.id.btnSaveResult);
        waitForToast("服务结果不能为空");
        type(v, R.id.editContent, "宜静不宜动");
        click(v, R.id.btnSaveResult);
        waitFor("saved", act::isFinishing);
        assertEquals("宜静不宜动", row("services", 3).get("result").getAsString());
        assertEquals(1, row("services", 3).getAsJsonArray("goods").get(0).getAsJsonObject().get("id").getAsInt());
    }

    /**
     * Reads a private field declared on the object's own runtime class; getDeclaredField does not
     * look in superclasses.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** LinkAct pushes its side and plays the peer, PlayAct plays its stream; leaving stops them. */
    @Test
    @SuppressWarnings("unchecked")
    public void tencentLiveScreensPlayThePeerAndStopWhenLeft() throws Exception {
        final List<Integer> events = new ArrayList<>();
        // A single list collects events from the LiveTool listener, the link's first play item and
        // PlayAct's player.
        LiveTool.getInstance().setListener((e, p) -> events.add(e));
        // The first pass lets both screens run and expects the push-begin event, then connect and
        // play-begin twice. The second pass destroys the screens before the looper runs and
        // expects no events.
        for (boolean leave : new boolean[] {false, true}) {
            events.clear();
            ActivityController<LinkAct> link = Robolectric.buildActivity(LinkAct.class,
                    new Intent(RuntimeEnvironment.getApplication(), LinkAct.class).putExtra("type", 1)).create();
            ((List<LinkMicPlayItem>) field(link.get(), "mVecPlayItems")).get(0).setItemListener((e, p) -> events.add(e));
            ActivityController<PlayAct> play = Robolectric.buildActivity(PlayAct.class).create();
            ((TXLivePlayer) field(play.get(), "mLivePlayer")).setPlayListener(new ITXLivePlayListener() {
                public void onPlayEvent(int e, Bundle p) { events.add(e); }
                public void onNetStatus(Bundle status) { }
            });
            if (leave) {
                link.destroy();
                play.destroy();
            }
            shadowOf(android.os.Looper.getMainLooper()).idle(); // the stand-in drops events of a stopped push or play
            assertEquals(leave ? List.of() : List.of(TXLiveConstants.PUSH_EVT_PUSH_BEGIN,
                    TXLiveConstants.PLAY_EVT_CONNECT_SUCC, TXLiveConstants.PLAY_EVT_PLAY_BEGIN,
                    TXLiveConstants.PLAY_EVT_CONNECT_SUCC, TXLiveConstants.PLAY_EVT_PLAY_BEGIN), events);
        }
        // The LiveTool singleton outlives this test, so its listener is cleared to keep it from
        // collecting events in other tests.
        LiveTool.getInstance().setListener(null);
    }

    @Test
    public void tencentLiveScreensOpenOverTheStandIn() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), LinkAct.class).putExtra("type", 1);
        // Each screen must build a video view and stay open; PlugFlowAct also needs the looper
        // drained before the check.
        LinkAct linkAct = org.robolectric.Robolectric.buildActivity(LinkAct.class, link).setup().get();
        assertTrue(linkAct.findViewById(R.id.videoView) != null && !linkAct.isFinishing());
        PlayAct play = start(PlayAct.class);
        assertTrue(play.findViewById(R.id.videoView) != null && !play.isFinishing());
        PlugFlowAct plug = start(PlugFlowAct.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(plug.findViewById(R.id.videoView) != null && !plug.isFinishing());
    }
}
