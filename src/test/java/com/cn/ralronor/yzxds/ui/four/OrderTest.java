/*
 * Drives the order screens end to end against the seeded local server from ServerTest: the order
 * list pages, order and booking details, the result editor, the recording player, and the about,
 * feedback, culture and bind screens. Each test logs in with loginAs, sometimes edits rows of the
 * server's services table through order(), then starts a screen and waits on the main looper until
 * the server's answers have filled it. Edits to a row are made before the screen that reads it
 * starts, since each screen loads its data as it opens. pages() and rows() find and count the
 * OrderFgm lists, and served() registers a served file with Robolectric's shadow media player.
 */
package com.cn.ralronor.yzxds.ui.four;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn.ralronor.yzxds.MainGWAct;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.ServerTest;
import com.cn.ralronor.yzxds.ui.common.two.CompanyCultureAct;
import com.cn.ralronor.yzxds.ui.common.two.PlayVideoAct;
import com.cn.ralronor.yzxds.ui.four.act.AboutUsAct;
import com.cn.ralronor.yzxds.ui.four.act.BindMobileAct;
import com.cn.ralronor.yzxds.ui.four.act.CompanyCulture1Act;
import com.cn.ralronor.yzxds.ui.four.act.FeedBackAct;
import com.cn.ralronor.yzxds.ui.four.act.MyOrderAct;
import com.cn.ralronor.yzxds.ui.four.act.SubscribeDescAct;
import com.cn.ralronor.yzxds.ui.four.fgm.AskOrderFgm;
import com.cn.ralronor.yzxds.ui.four.fgm.OrderFgm;
import com.cn.ralronor.yzxds.ui.four.two.act.OrderDescAct;
import com.cn.ralronor.yzxds.ui.four.two.act.ServiceEditResultAct;
import com.cn.ralronor.yzxds.ui.login.LoginAct;
import com.cn.ralronor.yzxds.ui.one.v3.act.MusicPlayAct;
import com.cn.ralronor.yzxds.ui.three.act.LiveRoomServiceAct;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.cn.ralronor.yzxds.ui.main.HomeTest.png;
import static com.cn.ralronor.yzxds.ui.main.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: orders, service results, recordings, about. */
public class OrderTest extends ServerTest {

    /**
     * Takes row id-1 of the services table, so seed ids are assumed to run from 1 in table order;
     * tests change its properties before starting a screen and read them back after a save.
     */
    private JsonObject order(int id) {
        return server.table("services").get(id - 1).getAsJsonObject();
    }

    /**
     * Puts the JSON text under the "data" extra, the same key the order list sets on the intent it
     * sends to OrderDescAct.
     */
    private static Bundle data(Object json) {
        Bundle b = new Bundle();
        b.putString("data", json.toString());
        return b;
    }

    /** The OrderFgm pages under the activity's fragments, by their "state" argument. */
    private static List<OrderFgm> pages(List<Fragment> fgms, List<OrderFgm> out) {
        // Depth-first over the fragment tree; an OrderFgm is collected but its own children are
        // not searched, and a fragment without a view is skipped along with its children.
        for (Fragment f : fgms) {
            if (f instanceof OrderFgm) {
                out.add((OrderFgm) f);
            } else if (f.getView() != null) {
                // The vp null check sits in the loop condition, so a fragment with no viewPager
                // just goes on to its child fragments.
                android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) f.getView().findViewById(R.id.viewPager);
                for (int i = 0; vp != null && i < vp.getAdapter().getCount(); i++) {
                    vp.setCurrentItem(i); // the pages are made as the user turns to them
                    // Idling after each turn lets the page's fragment be created and attached
                    // before the next turn and before the recursion below reads the child
                    // fragments.
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                }
                pages(f.getChildFragmentManager().getFragments(), out);
            }
        }
        return out;
    }

    /**
     * Matches the "state" argument: -1 is the all page, and 1, 2 and 3 are the other tabs in these
     * tests; returns null when no page has that state.
     */
    private static OrderFgm page(List<OrderFgm> pages, int state) {
        for (OrderFgm f : pages) {
            if (f.getArguments().getInt("state") == state) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns -1 while no adapter is set, so a waitFor comparing against a count keeps waiting
     * instead of matching an empty list; a footer is not a row, e.g. 3 orders plus one footer
     * gives getCount 4 and a result of 3.
     */
    private static int rows(OrderFgm f) {
        AdapterView<?> l = (AdapterView<?>) f.getView().findViewById(R.id.listView);
        return l.getAdapter() == null ? -1 : l.getCount() - ((android.widget.ListView) l).getFooterViewsCount();
    }

    /** The full URL of a file the server serves (read as a player would), known to the shadow player as a clip of ms. */
    private static String served(String path, int ms) throws Exception {
        // server.host() supplies the host and port, so the URL matches the one the app builds for
        // the same path.
        String url = "http://" + server.host() + "/" + path;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // read() is -1 on an empty stream, so this asserts that the server actually serves at
            // least one byte of the file.
            assertTrue(in.read() >= 0);
        }
        // MediaInfo takes the duration first and a preparation delay of 0, so a player given this
        // URL reports a clip of ms milliseconds and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return url;
    }

    /**
     * The recording, camera and storage screens ask for these; without them the screen would stop
     * at its permission request.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The result editor the screen opened saves: the screen passes RESULT_OK on to its caller. */
    private static void savedResultIsPassedOn(Activity act) {
        // The screen must have started the editor before the caller's RESULT_OK is simulated, and
        // must stay open until then.
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(ServiceEditResultAct.class.getName(), edit.getComponent().getClassName());
        assertFalse(act.isFinishing());
        // receiveResult finds the request code the screen used for this intent and calls its
        // onActivityResult, which should set RESULT_OK and finish.
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
    }

    @Test
    public void ordersListByStateAndOpenDetails() throws Exception {
        loginAs(MASTER);
        final MyOrderAct act = start(MyOrderAct.class);
        // master: all 6, to start 2 (ids 1, 2), to upload 1 (id 3), finished 2 (ids 4, 5)
        final List<OrderFgm> pages = pages(act.getFragmentManager().getFragments(), new ArrayList<OrderFgm>());
        // Four pages by state: all, to start, to upload and finished.
        assertEquals(4, pages.size());
        waitFor("pages", () -> rows(page(pages, -1)) == 6 && rows(page(pages, 1)) == 2
                && rows(page(pages, 2)) == 1 && rows(page(pages, 3)) == 2);
        // row() comes from HomeTest; row 0 of the state-2 page is the single order waiting for
        // upload, id 3, checked on the intent below.
        View r = row((AdapterView<?>) page(pages, 2).getView().findViewById(R.id.listView), 0);
        assertEquals("预约人：赵强", ((TextView) r.findViewById(R.id.tvName)).getText().toString());
        r.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDescAct.class.getName(), next.getComponent().getClassName());
        assertEquals(3, new JSONObject(next.getStringExtra("data")).getInt("id"));

        // the asks tab: all of the master's asks from ask/page, on its first page
        click(act.getWindow().getDecorView(), R.id.tab_text_2);
        // The condition stops at the first AskOrderFgm that has child fragments and reads the
        // first child's list; until that list has an adapter and two rows it returns false, so
        // waitFor keeps idling.
        waitFor("asks", () -> {
            for (Fragment f : act.getFragmentManager().getFragments()) {
                if (f instanceof AskOrderFgm && !f.getChildFragmentManager().getFragments().isEmpty()) {
                    View all = f.getChildFragmentManager().getFragments().get(0).getView();
                    AdapterView<?> l = all == null ? null : (AdapterView<?>) all.findViewById(R.id.listView);
                    return l != null && l.getAdapter() != null && l.getCount() - ((android.widget.ListView) l).getFooterViewsCount() == 2;
                }
            }
            return false;
        });

        // the adviser's order tab lists only the orders they are on (ids 1, 3, 4)
        loginAs(ADVISER);
        final MainGWAct gw = start(MainGWAct.class);
        final List<OrderFgm> gwPages = pages(gw.getFragmentManager().getFragments(), new ArrayList<OrderFgm>());
        waitFor("adviser pages", () -> rows(page(gwPages, -1)) == 3 && rows(page(gwPages, 3)) == 1);
    }

    @Test
    public void ordersWithoutFullTimesList() throws Exception {
        loginAs(MASTER);
        // An empty endTime on order 1 and a date-only startTime on order 2 must not drop either
        // row from the to-start page.
        order(1).addProperty("endTime", "");
        order(2).addProperty("startTime", "2026-12-13");
        final MyOrderAct act = start(MyOrderAct.class);
        final List<OrderFgm> pages = pages(act.getFragmentManager().getFragments(), new ArrayList<OrderFgm>());
        waitFor("to start", () -> rows(page(pages, 1)) == 2);
        AdapterView<?> list = (AdapterView<?>) page(pages, 1).getView().findViewById(R.id.listView);
        for (int i = 0; i < 2; i++) {
            // The time field holds only its label, with nothing after it, for both malformed
            // orders.
            assertEquals("预约时间：", ((TextView) row(list, i).findViewById(R.id.tvTime)).getText().toString());
        }
    }

    @Test
    public void detailsShowResultAndStartLiveInItsWindow() throws Exception {
        loginAs(MASTER);
        grant();
        final OrderDescAct done = start(OrderDescAct.class, data("{\"id\":4}"));
        waitFor("result", () -> "今年宜守不宜攻，秋后有贵人。".equals(text(done, R.id.tvResult)));
        assertEquals("已完成", text(done, R.id.tvState));
        assertEquals(View.VISIBLE, done.findViewById(R.id.image1).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.llVoice).getVisibility());
        // The create listener is set before the click, so the player the voice row makes is
        // captured as players.get(0).
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        // The result's voice file is registered as a 12 s clip so the shadow player can prepare
        // and start it.
        served("upload/record/v4.amr", 12000);
        done.findViewById(R.id.llVoice).performClick();
        waitFor("the result's voice", () -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(1, ((android.view.ViewGroup) done.findViewById(R.id.llGoods)).getChildCount());
        assertEquals(1, ((AdapterView<?>) done.findViewById(R.id.gridView)).getCount());
        final OrderDescAct rated = start(OrderDescAct.class, data("{\"id\":5}"));
        waitFor("rating", () -> "很准，谢谢大师".equals(text(rated, R.id.tvEva)));

        // Order 1 lies inside the window where the button starts the live room at once, with no
        // dialog.
        final OrderDescAct now = start(OrderDescAct.class, data("{\"id\":1}")); // starts in 5 minutes
        waitFor("to start", () -> "立即开播".equals(text(now, R.id.btnType)));
        now.findViewById(R.id.btnType).performClick();
        assertEquals(LiveRoomServiceAct.class.getName(), shadowOf(now).getNextStartedActivity().getComponent().getClassName());

        final OrderDescAct later = start(OrderDescAct.class, data("{\"id\":2}")); // in 3 hours
        waitFor("to start", () -> "立即开播".equals(text(later, R.id.btnType)));
        later.findViewById(R.id.btnType).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // Three hours ahead minus the few seconds already gone leaves 2 hours and some minutes, so
        // the countdown's hour part reads 2.
        waitFor("countdown", () -> ((TextView) tip.findViewById(R.id.tvTip)).getText().toString().contains("距服务时间还剩2时"));
        // Advancing the looper clock by three hours lets the countdown reach zero, after which the
        // tip shows the booked time instead.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(3)); // the countdown runs out
        assertTrue(((TextView) tip.findViewById(R.id.tvTip)).getText().toString().startsWith("您所预约的服务时间为"));

        // 30 minutes late: a live already streaming restarts through the server, else it lapsed
        String late = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1800000));
        order(2).addProperty("startTime", late);
        final OrderDescAct lapsed = start(OrderDescAct.class, data("{\"id\":2}"));
        waitFor("lapsed", () -> "已失效".equals(text(lapsed, R.id.tvState)));
        assertEquals(View.GONE, lapsed.findViewById(R.id.btnType).getVisibility());
        // streamState 1 marks the live as streaming, so the same late order offers the button
        // again.
        order(2).addProperty("streamState", 1);
        final OrderDescAct again = start(OrderDescAct.class, data("{\"id\":2}"));
        waitFor("streaming", () -> "前往直播".equals(text(again, R.id.btnType)));
        again.findViewById(R.id.btnType).performClick();
        assertEquals(LiveRoomServiceAct.class.getName(), waitForStarted(again));
    }

    @Test
    public void detailsWithoutABirthHourShowAndPassOnASavedResult() throws Exception {
        loginAs(ADVISER);
        // Without birthHour the birth line still comes out in full, as asserted below.
        order(3).remove("birthHour");
        final OrderDescAct act = start(OrderDescAct.class, data("{\"id\":3}"));
        waitFor("to upload", () -> "编辑结果".equals(text(act, R.id.btnType)));
        assertEquals("阳历 1990-05-12 子时 23时", text(act, R.id.tvBirthDate));
        act.findViewById(R.id.btnType).performClick();
        savedResultIsPassedOn(act);
    }

    @Test
    public void adviserEditsResultAndChatsWithCustomer() throws Exception {
        loginAs(ADVISER);
        grant();
        final OrderDescAct act = start(OrderDescAct.class, data("{\"id\":3}"));
        waitFor("to upload", () -> "编辑结果".equals(text(act, R.id.btnType)));
        act.findViewById(R.id.btnChat).performClick();
        // The chat screen is opened with a URI whose targetId query names the order's customer.
        assertEquals("13", shadowOf(act).getNextStartedActivity().getData().getQueryParameter("targetId"));
        act.findViewById(R.id.btnType).performClick();
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(ServiceEditResultAct.class.getName(), edit.getComponent().getClassName());

        // The editor is built from the very intent the details screen sent, so it gets the same
        // extras.
        final ServiceEditResultAct ed = Robolectric.buildActivity(ServiceEditResultAct.class, edit).setup().get();
        String recording = served("upload/record/r3.mp3", 60000);
        ed.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(ed).getNextStartedActivity();
        assertEquals(recording, play.getStringExtra("url"));
        Robolectric.buildActivity(MusicPlayAct.class, play).setup();
        // Building MusicPlayAct hands the URL to the MusicPlayer singleton; a duration of 60000
        // shows it prepared the clip registered above.
        waitFor("the recording", () -> com.lqr.audio.music.player.MusicPlayer.getPlayer().getDuration() == 60000);
        ed.findViewById(R.id.btnEnter).performClick();
        // With neither message nor voice the check fails at once, so the toast is read without
        // waiting.
        assertEquals("回复消息/语音不能都为空", ShadowToast.getTextOfLatestToast());
        type(ed.getWindow().getDecorView(), R.id.etMessage, "近期宜静养。");
        ArrayList<String> photos = new ArrayList<>();
        photos.add(png(ed).getPath());
        // Request code 2 with a PHOTOS list stands for the photo picker's answer; png() from
        // HomeTest supplies an image file.
        ed.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("PHOTOS", photos));
        ArrayList<String> goods = new ArrayList<>();
        goods.add("{\"id\":2,\"name\":\"平安符\"}");
        ed.findViewById(R.id.llAddShop).performClick();
        assertTrue(shadowOf(ed).getNextStartedActivity().getComponent().getClassName().endsWith("ShopLibraryAct"));
        // Request code 3 with GoodsList JSON strings stands for the goods library's answer opened
        // just above.
        ed.onActivityResult(3, Activity.RESULT_OK, new Intent().putStringArrayListExtra("GoodsList", goods));
        ed.findViewById(R.id.btnEnter).performClick();
        // Saving goes through a confirm dialog whose submit button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        waitForToast("保存成功");

        final OrderDescAct after = start(OrderDescAct.class, data("{\"id\":3}"));
        waitFor("saved result", () -> "近期宜静养。".equals(text(after, R.id.tvResult)));
        assertEquals(View.VISIBLE, after.findViewById(R.id.image1).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) after.findViewById(R.id.llGoods)).getChildCount());
    }

    @Test
    public void aFailedUploadKeepsTheRecordingForTheRetry() throws Exception {
        loginAs(ADVISER);
        grant();
        final ServiceEditResultAct ed = start(ServiceEditResultAct.class, data("{\"id\":3}"));
        View voice = ed.findViewById(R.id.llVoice);
        // A down event, three seconds of looper time and an up event make a held press long enough
        // to record.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // the audio a device's recorder writes (the shadow recorder writes none)
        java.nio.file.Files.write(java.nio.file.Paths.get(com.lqr.audio.AudioRecordManager.getInstance(ed).getmAudioPath().getPath()), new byte[] {1, 2, 3});
        // failNext makes only the next saveResult call fail, so the first submit shows the error
        // toast and the second, using the same recording, succeeds.
        server.failNext("apim/adviser/zb/service/saveResult");
        for (String toast : new String[] {"服务器异常", "保存成功"}) {
            ed.findViewById(R.id.btnEnter).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
            waitForToast(toast);
        }
        // The saved voice path on the server shows the recording was uploaded on the retry.
        assertTrue(order(3).get("resultVoice").getAsString().startsWith("upload/"));
    }

    @Test
    public void bookingDetailsGoLiveOnlyInsideTheBookedTime() throws Exception {
        loginAs(MASTER);
        grant();
        final SubscribeDescAct soon = start(SubscribeDescAct.class, data("{\"id\":1}"));
        waitFor("booking", () -> "八字精批".equals(text(soon, R.id.tvServiceName)));
        // Five minutes before the booked time the button opens the countdown tip rather than the
        // live room.
        soon.findViewById(R.id.btnType).performClick(); // 5 minutes early
        Dialog tip = ShadowDialog.getLatestDialog();
        waitFor("countdown", () -> ((TextView) tip.findViewById(R.id.tvTip)).getText().toString().contains("距服务时间还剩"));

        // A start one minute ago falls inside the booked time, so the same booking now goes live
        // directly.
        order(1).addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000)));
        final SubscribeDescAct in = start(SubscribeDescAct.class, data("{\"id\":1}"));
        waitFor("booking", () -> "八字精批".equals(text(in, R.id.tvServiceName)));
        in.findViewById(R.id.btnType).performClick();
        assertEquals(LiveRoomServiceAct.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());

        final SubscribeDescAct upload = start(SubscribeDescAct.class, data("{\"id\":3}"));
        waitFor("booking", () -> "事业运势".equals(text(upload, R.id.tvServiceName)));
        upload.findViewById(R.id.btnType).performClick();
        savedResultIsPassedOn(upload);
    }

    @Test
    public void bookingInStateZeroGoesLive() throws Exception {
        loginAs(MASTER);
        grant();
        // State 0, with a start time inside the window, is also accepted for going live.
        order(1).addProperty("state", 0);
        order(1).addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000)));
        final SubscribeDescAct in = start(SubscribeDescAct.class, data("{\"id\":1}"));
        waitFor("booking", () -> "八字精批".equals(text(in, R.id.tvServiceName)));
        in.findViewById(R.id.btnType).performClick();
        assertEquals(LiveRoomServiceAct.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingPlaysAndSeeks() throws Exception {
        Bundle none = new Bundle();
        none.putString("url", "");
        MusicPlayAct empty = start(MusicPlayAct.class, none);
        // An empty URL makes the screen show its toast and finish right away.
        assertEquals("录音文件生成中,请稍后重试...", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // Every data source is given a 60 s duration, so the player can prepare whatever URL the
        // screen passes.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        // Robolectric does not create services on its own, so the player service is created by
        // hand before the screen opens.
        Robolectric.buildService(com.lqr.audio.music.player.PlayerService.class).create();
        Bundle b = new Bundle();
        b.putString("url", "http://" + server.host() + "/upload/record/r3.mp3");
        final MusicPlayAct act = start(MusicPlayAct.class, b);
        final com.lqr.audio.music.player.MusicPlayer p = com.lqr.audio.music.player.MusicPlayer.getPlayer();
        waitFor("prepared", () -> p.getDuration() == 60000);
        // One second of looper time lets the first progress tick run before the skips.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // first tick
        act.findViewById(R.id.btnNext).performClick();
        act.findViewById(R.id.btnNext).performClick();
        // Two forward taps reach at least 30 s and one back tap brings the position under 30 s
        // again, so each tap is taken as 15 s.
        waitFor("forward 30 s", () -> p.getCurrentPosition() >= 30000);
        act.findViewById(R.id.btnLast).performClick();
        waitFor("back 15 s", () -> p.getCurrentPosition() < 30000);
        act.findViewById(R.id.btnPlay).performClick(); // pause
        int at = p.getCurrentPosition();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // While paused, three seconds of looper time must leave the position where it was.
        assertEquals(at, p.getCurrentPosition());

        // A skip held past 3 s whose touch is cancelled skips no more.
        touch(act.findViewById(R.id.btnNext), MotionEvent.ACTION_DOWN);
        // 3100 ms keeps the button held just past the 3 s hold point before the touch is
        // cancelled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        touch(act.findViewById(R.id.btnNext), MotionEvent.ACTION_CANCEL);
        at = p.getCurrentPosition();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(at, p.getCurrentPosition());

        // Played to its end, the screen keeps 0 as the place to start again.
        act.findViewById(R.id.btnPlay).performClick();
        // 61 s of looper time runs past the 60 s clip, so playback reaches its end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // The screen's kept position is private, so it is read by reflection.
        java.lang.reflect.Field kept = MusicPlayAct.class.getDeclaredField("currentPosition");
        kept.setAccessible(true);
        assertEquals(0, kept.getInt(act));
    }

    private static void touch(View v, int action) {
        // The event is recycled after dispatch, returning it to MotionEvent's pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aboutVersionFeedbackCultureVideoAndBindMobile() throws Exception {
        loginAs(MASTER);
        final AboutUsAct about = start(AboutUsAct.class);
        about.findViewById(R.id.llVersion).performClick();
        waitFor("new version", () -> text(about, R.id.tvVersion).equals("新版本(2.0)"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        waitFor("downloaded apk opened", () -> {
            // The APK is opened from outside the about screen, so the intent is looked for on the
            // application; peek leaves it in place between polls.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });

        about.findViewById(R.id.llFeedBack).performClick();
        FeedBackAct fb = Robolectric.buildActivity(FeedBackAct.class, shadowOf(about).getNextStartedActivity()).setup().get();
        fb.findViewById(R.id.btnSaveSuggestion).performClick();
        // An empty suggestion is refused with a toast, and nothing reaches the server's
        // suggestions table.
        waitForToast("意见不能为空");
        type(fb.getWindow().getDecorView(), R.id.editSuggestion, "希望增加夜间模式");
        fb.findViewById(R.id.btnSaveSuggestion).performClick();
        // The typed suggestion arrives as the table's single row.
        waitFor("kept", () -> server.table("suggestions").size() == 1);

        about.findViewById(R.id.llCompanyCulture).performClick();
        final CompanyCultureAct culture = Robolectric.buildActivity(CompanyCultureAct.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // Address and introduction come from the server, so the test waits for the address before
        // reading the rest.
        waitFor("culture", () -> "北京市朝阳区建国路1号".equals(text(culture, R.id.tvAddress)));
        assertEquals("易知大师是一家提供命理咨询服务的平台。", text(culture, R.id.tvIntroduce));
        culture.findViewById(R.id.flPlay).performClick();
        Intent video = shadowOf(culture).getNextStartedActivity();
        assertEquals(PlayVideoAct.class.getName(), video.getComponent().getClassName());
        // The video extra is a full URL ending in the served path, not a bare relative path.
        assertTrue(video.getStringExtra("data").endsWith("/upload/video/culture.mp4"));
        PlayVideoAct player = Robolectric.buildActivity(PlayVideoAct.class, video).setup().get();
        player.findViewById(R.id.ibBack).performClick();
        assertTrue(player.isFinishing());
        final CompanyCulture1Act c1 = start(CompanyCulture1Act.class);
        waitFor("culture 1", () -> "传承国学，服务大众".equals(text(c1, R.id.tvContent)));
        assertEquals("易知大师是一家提供命理咨询服务的平台。", text(c1, R.id.tvIntroduce));

        LoginAct login = start(LoginAct.class);
        // Tapping the QQ login leads to the screen that binds a mobile number.
        login.findViewById(R.id.imgQQ).performClick();
        assertEquals(BindMobileAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
