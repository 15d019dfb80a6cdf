/*
 * Exercises the master's home tab and the screens it opens against the test server that ServerTest
 * provides. It covers the figures and their pull-to-refresh, keeping the order list when the tab's
 * view is rebuilt, week figures on a Sunday, the online/busy switch, month orders and their
 * details, schedule slots set offline and online, and a V-certification request with a photo.
 * Several tests change server users or tables directly, then drive the UI with synthetic touches
 * and clicks and wait until the screen or the server matches. The static helpers build list rows,
 * send pull and drag gestures, force a layout pass, write a small PNG and page the schedule
 * calendar to a chosen day.
 */
package com.cn.ralronor.yzxds.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.ralronor.yzxds.MainAct;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.ServerTest;
import com.cn.ralronor.yzxds.ui.four.act.AuthProLevelAct;
import com.cn.ralronor.yzxds.ui.four.act.MyEarningsAct;
import com.cn.ralronor.yzxds.ui.four.two.act.OrderDescAct;
import com.cn.ralronor.yzxds.ui.one.act.VCertificationAct;
import com.cn.ralronor.yzxds.ui.one.v3.act.ScheduleMgrAct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.weiget.CalendarView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the master's home tab. */
public class HomeTest extends ServerTest {

    /** The view an adapter makes for a row (bound as the list would bind it). */
    public static View row(AdapterView<?> list, int position) {
        // Passing null as convertView makes the adapter build a fresh row. That row is not
        // attached to the list, so clicks on it reach only the row's own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    /** A pull-to-refresh gesture on the view. */
    public static void pull(View v) {
        // Drags down 200 dp from the top, converted to pixels by the screen density: 200 px at
        // density 1, 600 px at density 3.
        drag(v, 0, 200 * v.getResources().getDisplayMetrics().density);
    }

    /** A touch on the view: down at y0, then move and up at y1. */
    public static void drag(View v, float y0, float y1) {
        // All three events share one timestamp taken from uptimeMillis. x stays at 10, and only
        // the down event uses y0.
        long t = SystemClock.uptimeMillis();
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, a, 10, a == MotionEvent.ACTION_DOWN ? y0 : y1, 0);
            v.dispatchTouchEvent(e);
            // Each obtained event is recycled after dispatch, which returns it to MotionEvent's
            // pool.
            e.recycle();
        }
    }

    /** A layout pass of the list alone (new bounds, no measure), as a parent's relayout makes. */
    public static void relayout(View list) {
        // Growing the bottom by one pixel changes the bounds, so the list runs a real layout pass
        // with changed set, without a measure pass.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
    }

    /**
     * Writes a 4 by 4 ARGB bitmap as a lossless PNG to proof.png in the activity's cache dir,
     * replacing any earlier file. The file is returned so a test can use it as a picked image.
     */
    public static File png(Activity act) throws Exception {
        File f = new File(act.getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void homeShowsTheServerFiguresAndRefreshes() throws Exception {
        loginAs(MASTER);
        final MainAct act = start(MainAct.class);
        // Waits on the balance figure as the sign that home data has arrived; the other fields are
        // checked only after it.
        waitFor("home figures", () -> "880.0".equals(text(act, R.id.tvYFNum)));
        assertEquals("张大师", text(act, R.id.tvName));
        assertEquals("36", text(act, R.id.tvYSNum));
        assertEquals("250.0", text(act, R.id.tvTCNum));
        assertEquals("缘分 88.0", text(act, R.id.tvDayYFNum));
        assertEquals("青龙币 12", text(act, R.id.tvMonthYSNum));

        // A new gift today and a changed balance show after a pull to refresh.
        server.user(MASTER).addProperty("balance", 99.5);
        server.table("records").add(com.google.gson.JsonParser.parseString("{\"id\":8,\"userId\":1,\"type\":1,"
                + "\"payType\":1,\"money\":8,\"createTime\":\"" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) + "\"}"));
        pull(act.findViewById(R.id.loadMoreView));
        waitFor("refreshed figures", () -> "99.5".equals(text(act, R.id.tvYFNum)));
        assertEquals("青龙币 20", text(act, R.id.tvMonthYSNum));

        // The withdrawal, V-certification and schedule buttons open their screens.
        act.findViewById(R.id.btnApplyWithDrawal).performClick();
        // The withdrawal screen is matched by the end of its class name, not by a class.
        assertTrue(waitForStarted(act).endsWith("ApplyWithDrawalAct"));
        act.findViewById(R.id.ivVCertification).performClick();
        assertEquals(AuthProLevelAct.class.getName(), waitForStarted(act));
        act.findViewById(R.id.ivScheduleMgr).performClick();
        assertEquals(ScheduleMgrAct.class.getName(), waitForStarted(act));
    }

    @Test
    public void homeListStaysWholeOnRefreshAndANewView() throws Exception {
        loginAs(MASTER);
        final MainAct act = start(MainAct.class);
        final ListView list = (ListView) act.findViewById(R.id.listView);
        // Waits until the list holds at least one order row beyond its headers and footers.
        waitFor("month orders", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        pull(act.findViewById(R.id.loadMoreView));
        relayout(list); // before the reply

        // A new view of the tab takes the header kept from the old one.
        android.app.Fragment one = null;
        // Keeps the last OneFgm found in the manager's list. Detaching and reattaching it with
        // commitNow destroys and rebuilds its view synchronously.
        for (android.app.Fragment f : act.getFragmentManager().getFragments()) {
            one = f instanceof OneFgm ? f : one;
        }
        act.getFragmentManager().beginTransaction().detach(one).commitNow();
        act.getFragmentManager().beginTransaction().attach(one).commitNow();
        final ListView again = (ListView) one.getView().findViewById(R.id.listView);
        relayout(again);
        // The rebuilt list must reach the same row count as the old one, headers and footers
        // included.
        waitFor("orders in the new view", () -> again.getAdapter().getCount() == list.getAdapter().getCount());
        // The first child of the new list is the kept header, and it must still show the master's
        // name.
        assertEquals("张大师", ((TextView) again.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void thisWeeksFiguresCountTodayOnASunday() throws Exception {
        server.resetAt(new java.util.GregorianCalendar(2026, Calendar.DECEMBER, 13, 12, 0).getTimeInMillis()); // a Sunday
        loginAs(MASTER);
        MainAct home = start(MainAct.class);
        // Both the home's week figure and the earnings screen's week figure must include today's
        // amounts.
        waitFor("this week's figures", () -> "缘分 88.0".equals(text(home, R.id.tvWeekYFNum)));
        MyEarningsAct earnings = start(MyEarningsAct.class);
        waitFor("this week's earnings", () -> "青龙币 12.0".equals(text(earnings, R.id.tvWeekYSNum)));
    }

    @Test
    public void stateButtonSwitchesOnlineAndBusy() throws Exception {
        loginAs(MASTER);
        final MainAct act = start(MainAct.class);
        // Waits for the state the server reports before the first tap.
        waitFor("online", () -> "在线".equals(text(act, R.id.tvState)));
        act.findViewById(R.id.ibLine).performClick();
        waitFor("busy", () -> "忙碌".equals(text(act, R.id.tvState)));
        // The server stores busy as onLine 2 and online as 1, and each tap switches between them.
        assertEquals(2, server.user(MASTER).get("onLine").getAsInt());
        act.findViewById(R.id.ibLine).performClick();
        waitFor("online again", () -> "在线".equals(text(act, R.id.tvState)));
        assertEquals(1, server.user(MASTER).get("onLine").getAsInt());
    }

    @Test
    public void monthOrdersListAndOpenTheirDetails() throws Exception {
        loginAs(MASTER);
        // Collects the names of services whose start time falls in the current month. The yyyy-MM
        // format matches the start of the server's time strings.
        String month = new SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        List<String> names = new ArrayList<>();
        for (JsonElement e : server.table("services")) {
            if (e.getAsJsonObject().get("startTime").getAsString().startsWith(month)) {
                names.add(e.getAsJsonObject().get("name").getAsString());
            }
        }
        final MainAct act = start(MainAct.class);
        final ListView list = (ListView) act.findViewById(R.id.listView);
        // The expected count is headers + footers + matching services; for example, one header,
        // one footer and three services give 5.
        waitFor("month orders", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + names.size());
        // The first row after the headers is the first order. Its shown name carries a label
        // prefix, which is stripped before comparing.
        View first = row(list, list.getHeaderViewsCount());
        String shown = ((TextView) first.findViewById(R.id.tvName)).getText().toString();
        assertTrue(shown, names.contains(shown.replace("预约人：", "")));
        first.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDescAct.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the order as a JSON string extra named data, and its name
        // must match the row.
        assertEquals(shown.replace("预约人：", ""), new JSONObject(next.getStringExtra("data")).getString("name"));
    }

    /** Chooses a day on the schedule's calendar, paging to its month first. The month on screen is
     *  read from the screen's title ("yyyy年M月"), which follows the calendar's page. */
    static void chooseDay(ScheduleMgrAct act, Calendar c) {
        CalendarView cal = (CalendarView) act.findViewById(R.id.calendar);
        TextView title = (TextView) act.findViewById(R.id.title);
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile("(\\d+)年(\\d+)月").matcher(title.getText());
        assertTrue("month title: " + title.getText(), shown.matches());
        // Months are counted as year*12 + month, with January as 1, which is why 1 is added to
        // Calendar's zero-based month. For example, March on screen and May of the same year as
        // target give a move of +2; January of the next year gives +10.
        int target = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) + 1;
        cal.moveSizeMonth(target - Integer.parseInt(shown.group(1)) * 12 - Integer.parseInt(shown.group(2)));
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        // Walks the calendar's view tree breadth-first, appending each group's children to the
        // same list while iterating over it.
        List<View> all = new ArrayList<>();
        all.add(cal);
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            // Only day cells of the current month match, so the same day number shown from a
            // neighbouring month is skipped. If no cell matches, nothing is clicked.
            if (v.getTag() instanceof DateBean && ((DateBean) v.getTag()).getType() == DateBean.TYPE_CURRENT_MONTH
                    && ((DateBean) v.getTag()).getSolar()[2] == c.get(Calendar.DAY_OF_MONTH)) {
                v.performClick();
                return;
            }
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
                all.add(((ViewGroup) v).getChildAt(j));
            }
        }
    }

    /**
     * Searches the trips table for the given day and tripId and returns its islocked as a string.
     * The first match wins, and null is returned when no trip matches.
     */
    private String islocked(String day, int tripId) {
        for (JsonElement e : server.table("trips")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("day").getAsString().equals(day) && t.get("tripId").getAsInt() == tripId) {
                return t.get("islocked").getAsString();
            }
        }
        return null;
    }

    @Test
    public void scheduleSetsSlotsOfflineAndOnline() throws Exception {
        loginAs(MASTER);
        final ScheduleMgrAct act = start(ScheduleMgrAct.class);
        final AdapterView<?> grid = (AdapterView<?>) act.findViewById(R.id.gridView);
        // Today's four slots load first, and setting offline with nothing selected must be refused
        // with a toast.
        waitFor("today's slots", () -> grid.getAdapter().getCount() == 4);
        click(act.getWindow().getDecorView(), R.id.btnOffLine);
        waitForToast("请先选择档期");

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        chooseDay(act, c);
        // Both days have four slots, so the count alone cannot tell the replies apart; slot 1
        // having islocked 1 is what marks tomorrow's data here.
        waitFor("tomorrow's slots", () -> grid.getAdapter().getCount() == 4
                && ((JSONObject) grid.getAdapter().getItem(1)).getInt("islocked") == 1);
        // Selects positions 0 and 2, which the asserts below expect to map to tripIds 1 and 3.
        row(grid, 0).findViewById(R.id.llItem).performClick();
        row(grid, 2).findViewById(R.id.llItem).performClick();
        click(act.getWindow().getDecorView(), R.id.btnOffLine);
        waitForToast("设置成功");
        assertEquals("3", islocked(day, 1));
        assertEquals("3", islocked(day, 3));

        // Keeps the item currently shown so the wait below needs a new object from a fresh load,
        // not the old one.
        final Object shown = grid.getAdapter().getItem(0);
        chooseDay(act, c); // reloaded from the server
        waitFor("slots offline", () -> grid.getAdapter().getItem(0) != shown
                && ((JSONObject) grid.getAdapter().getItem(0)).getInt("islocked") == 3);
        assertEquals("已下线", ((TextView) row(grid, 2).findViewById(R.id.tvStateTip)).getText().toString());
        row(grid, 3).findViewById(R.id.llItem).performClick(); // seeded offline
        row(grid, 0).findViewById(R.id.llItem).performClick();
        click(act.getWindow().getDecorView(), R.id.btnOnLine);
        waitForToast("设置成功");
        // Position 3 maps to tripId 4 and position 0 to tripId 1; both must now be stored as 2.
        assertEquals("2", islocked(day, 4));
        assertEquals("2", islocked(day, 1));

        c.add(Calendar.DAY_OF_MONTH, -2); // yesterday: nothing can change
        chooseDay(act, c);
        // For a past day both buttons must be disabled.
        assertFalse(act.findViewById(R.id.btnOnLine).isEnabled());
        assertFalse(act.findViewById(R.id.btnOffLine).isEnabled());
    }

    @Test
    public void vCertificationSendsTypeAndPhoto() throws Exception {
        loginAs(MASTER);
        AuthProLevelAct level = start(AuthProLevelAct.class);
        click(level.getWindow().getDecorView(), R.id.btnApply);
        // The apply button's intent is reused to build VCertificationAct, so any extras it carries
        // reach the screen.
        Intent intent = shadowOf(level).getNextStartedActivity();
        final VCertificationAct act = Robolectric.buildActivity(VCertificationAct.class, intent).setup().get();
        // Waits for the profile's labels as the sign that the screen has loaded.
        waitFor("profile", () -> "八字精批,姻缘合婚,风水布局".equals(text(act, R.id.tvTecLabel)));

        // Each submit that lacks a required field gives its own toast: first the type, then the
        // proof image.
        click(act.getWindow().getDecorView(), R.id.btnSubmit);
        waitForToast("请选择主播类型");
        click(act.getWindow().getDecorView(), R.id.llYYProject);
        ListView services = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Clicks the service at position 1; the stored request must then carry serviceId 2.
        services.performItemClick(row(services, 1), 1, 1);
        assertEquals("姻缘合婚", text(act, R.id.tvServiceName));
        click(act.getWindow().getDecorView(), R.id.btnSubmit);
        waitForToast("平台证明不能为空");

        click(act.getWindow().getDecorView(), R.id.flImage);
        // The image area opens a popup whose photo button starts a picker. The picker's result is
        // faked with a file Uri for the PNG written by png.
        click(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btnPhoto);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(act))));
        click(act.getWindow().getDecorView(), R.id.btnSubmit);
        // The request counts as sent once the server's vauths table holds one entry, and the
        // uploaded image it names must not be empty.
        waitFor("request kept", () -> server.table("vauths").size() == 1);
        JsonObject v = server.table("vauths").get(0).getAsJsonObject();
        assertEquals(2, v.get("serviceId").getAsInt());
        assertTrue(server.file(v.get("image").getAsString()).length > 0);
    }
}
