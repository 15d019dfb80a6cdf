/*
 * Robolectric tests drive the profile tab's screens (profile, avatar, login and pay passwords, QR
 * codes, bank cards, earnings, withdrawals, fans and rules) against the server object from
 * ServerTest. They check both what the screens show and what lands in the server's tables.
 * Activities launched for a result are opened from the recorded intent, and their result is handed
 * back to the caller with giveResult before the caller's views are checked. Tests change server
 * tables before starting a screen, because lists load when the screen starts. Holding the server's
 * lock keeps a reply pending, so taps made during a request can be tested.
 */
package com.cn.ralronor.yzxds.ui.four;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.ralronor.yzxds.MainAct;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.ServerTest;
import com.cn.ralronor.yzxds.adapter.BankCardAdapter;
import com.cn.ralronor.yzxds.adapter.MyBankCardAdapter;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.four.act.*;
import com.cn.ralronor.yzxds.ui.four.fgm.EarningsDetailFgm;
import com.cn.ralronor.yzxds.ui.four.two.act.PayPwdAct;
import com.cn.ralronor.yzxds.ui.four.two.fgm.ResetPayPwdFgm;
import com.cn.ralronor.yzxds.ui.four.two.fgm.UpdatePayPwdFgm;
import com.cn.ralronor.yzxds.ui.gw.InviteAct;
import com.cn.ralronor.yzxds.ui.login.LoginAct;
import com.cn.ralronor.yzxds.ui.main.HomeTest;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;
import com.cn.ralronor.yzxds.widget.time.DateView;
import com.cn.ralronor.yzxds.utils.PermissionUtils;
import com.cn.ralronor.yzxds.utils.SharedAccount;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the profile tab and money screens against the server stand-in. */
public class ProfileTest extends ServerTest {

    /**
     * The decor view is the root that click, type and the other view helpers search for ids.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * title_sub is the title bar's right-hand action: here it saves an edit, opens the card list
     * or opens the query screen.
     */
    private static void clickRight(Activity a) {
        click(root(a), R.id.title_sub);
    }

    /** Clicks, then waits for the toast. */
    private static void clickFor(View root, int id, String toast) throws Exception {
        // Clicks first, so the toast being waited for can only come from this click or later.
        click(root, id);
        waitForToast(toast);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // and are laid out when it returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String html(Activity a) {
        // Reads the HTML last passed to loadDataWithBaseURL; an empty string before any load lets
        // waitFor keep polling instead of failing on null.
        Object d = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return d == null ? "" : ((ShadowWebView.LoadDataWithBaseURL) d).data;
    }

    private static IntentForResult startedFor(Activity a) {
        // Takes the next startActivityForResult call off the queue, so each call uses up one
        // request; a second call returns the following one or null.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void giveResult(Activity from, IntentForResult req, Activity to) {
        // The request intent carries the request code the caller is matched on; the result code
        // and data are whatever the finished activity passed to setResult.
        shadowOf(to).receiveResult(req.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static ListView list(View root) {
        return (ListView) root.findViewById(R.id.listView);
    }

    private static int rows(View root) {
        ListView l = list(root);
        // Returns -1 while no adapter is set, so waitRows(v, 0) cannot pass early; otherwise it
        // counts adapter entries minus headers and footers, e.g. 11 entries with one footer give
        // 10 rows.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static void waitRows(final View root, final int n) throws Exception {
        waitFor(n + " rows", () -> rows(root) == n);
    }

    /** A row's view as the list shows it (adapter rows, headers not counted). */
    private static View row(View root, int position) {
        ListView l = list(root);
        // Adds the header count because the ListView's adapter counts headers too; a null
        // convertView builds a fresh view, so it reflects the adapter's current data and
        // listeners.
        return l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
    }

    private static void submitDialog() {
        // Clicks the submit button of the most recent dialog, such as a delete or withdrawal
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    private static View popup() {
        // The latest popup window is the avatar source chooser or the pay password keypad,
        // depending on the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Button button(View v, String label) {
        // Searches depth first and returns the first Button whose text equals label, or null if
        // there is none.
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), label);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static View fragment(Activity a, Class<?> cls) {
        // Returns the view of the first attached fragment of that class, and throws if there is
        // none, so a missing page fails the test at once.
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    /** The view of the earnings page of this payType (-1 all). */
    private static View earnings(Activity a, int type) throws Exception {
        // Pages are told apart only by the private type field, so it is read by reflection; -1 is
        // the page listing every type.
        Field f = EarningsDetailFgm.class.getDeclaredField("type");
        f.setAccessible(true);
        for (Fragment g : a.getFragmentManager().getFragments()) {
            // A page whose view is not created yet is skipped, so callers get null and waitFor
            // keeps polling.
            if (g instanceof EarningsDetailFgm && f.getInt(g) == type && g.getView() != null) {
                return g.getView();
            }
        }
        return null;
    }

    private static String code() throws Exception {
        // Polls until the server has recorded a code for the test account's mobile, then returns
        // the latest one.
        waitFor("a code", () -> server.lastCode("13800000001") != null);
        return server.lastCode("13800000001");
    }

    private static void waitImage(final ImageView v) throws Exception {
        // Glide sets a GlideDrawable only once its load finishes, so this waits for the image
        // itself and not for a placeholder.
        waitFor("image", () -> v.getDrawable() instanceof GlideDrawable);
    }

    private static int count(String table, int userId) {
        int n = 0;
        for (JsonElement e : server.table(table)) {
            // Counts only rows whose userId matches, e.g. the master's two seeded cards plus one
            // added give 3.
            n += e.getAsJsonObject().get("userId").getAsInt() == userId ? 1 : 0;
        }
        return n;
    }

    /** Adds n copies of the table's first row (the master's), with new ids. */
    private static void copies(String table, int n) {
        // Changes the server's table in place; ids from 100 up stay clear of the seeded rows, and
        // each copy is a deep copy, so rows stay separate.
        JsonArray t = server.table(table);
        for (int i = 0; i < n; i++) {
            JsonObject o = t.get(0).getAsJsonObject().deepCopy();
            o.addProperty("id", 100 + i);
            t.add(o);
        }
    }

    /** Scrolls the list to its end and stops there, which asks for the next page. */
    private static void loadMore(View root) {
        ListView l = list(root);
        // Scrolls half a list height at a time until the last entry, footer included, is visible;
        // the item count bounds the loop if scrolling stalls.
        for (int i = 0; i < l.getCount() && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
            l.scrollListBy(l.getHeight() / 2);
        }
        ((LoadMoreListView) l).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * A list screen of 11 to 20 rows on the server: a pull to refresh, with a tap on the list's end
     * while its reply waits; then a failed refresh and a failed page, each asked for again.
     */
    private static void refreshesAndPages(View v, String path, int total) throws Exception {
        // Pages hold 10 rows, so 11 to 20 rows means exactly one further page.
        View pullable = v.findViewById(R.id.loadMoreView);
        // 200dp converted to pixels, a pull long enough to start a refresh.
        float down = 200 * v.getResources().getDisplayMetrics().density;
        // Both drags run before the server can answer the refresh, so the tap on the last visible
        // row lands while the refresh is still pending.
        synchronized (server) { // requests are answered under this lock
            HomeTest.drag(pullable, 0, down);
            View end = list(v).getChildAt(list(v).getChildCount() - 1);
            HomeTest.drag(list(v), end.getTop() + 1, end.getTop() + 1);
        }
        // Only the first page shows after the refresh, so the tap made during it loaded no extra
        // page.
        waitRows(v, 10);
        // failNext makes the next request on this path fail, which the screen reports with the
        // network-failure toast.
        server.failNext(path);
        HomeTest.drag(pullable, 0, down);
        waitForToast("网络连接失败");
        // A second pull after the failure must succeed, which shows a failed refresh does not
        // block the next one.
        HomeTest.drag(pullable, 0, down);
        // A list that keeps its rows while it refreshes has 10 before the reply: wait for the reply.
        waitFor("refreshed", () -> !((RefreshAndLoadMoreView) pullable).isRefreshing() && rows(v) == 10);
        server.failNext(path);
        loadMore(v);
        waitForToast("网络连接失败");
        loadMore(v);
        // After the failed page, a new scroll to the end loads the rest, e.g. 12 rows for 2 cards
        // plus 10 copies.
        waitRows(v, total);
    }

    /** Picks a picture in the gallery; the crop writes it where it is asked to, then the upload. */
    private static byte[] avatarFromGallery(Activity act) throws Exception {
        // Grants every permission PermissionUtils asks for, so choosing a source goes straight to
        // the picker without a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permission(true, true, true, true));
        click(root(act), R.id.llHead);
        popup().findViewById(R.id.btnPhoto).performClick();
        // The gallery's reply is a file Uri pointing at the fixture picture.
        File pic = new File("stubs/server/files/upload/head/master1.png").getAbsoluteFile();
        shadowOf(act).receiveResult(startedFor(act).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        IntentForResult crop = startedFor(act);
        byte[] png = Files.readAllBytes(pic.toPath());
        // The screen names the crop's output file in EXTRA_OUTPUT; writing the picture there and
        // returning OK acts as the crop, and the screen then uploads that file.
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png);
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitForToast("头像修改成功");
        // Returns the bytes written, so callers can compare them with the file the server stored.
        return png;
    }

    @Test
    public void userDataShowsProfileTogglesStateAndKeepsNewAvatar() throws Exception {
        loginAs(MASTER);
        UserDataAct act = start(UserDataAct.class);
        // The profile arrives asynchronously, so the name is polled before the other fields are
        // read.
        waitFor("profile", () -> "张大师".equals(text(act, R.id.tvName)));
        assertEquals("八字精批,姻缘合婚,风水布局", text(act, R.id.tvTecLabel));
        assertEquals("男", text(act, R.id.user_message_nickname));
        assertEquals("加V", text(act, R.id.tvLevel));
        assertEquals("在线", text(act, R.id.tvState));

        // The state toggle sends the change to the server; onLine 2 is what the server stores for
        // busy.
        click(root(act), R.id.ivState);
        waitFor("busy", () -> "忙碌".equals(text(act, R.id.tvState)));
        assertEquals(2, server.user(MASTER).get("onLine").getAsInt());

        click(root(act), R.id.llProLevel);
        // The level screen is built from the started intent, so it gets the same extras the
        // profile screen sent.
        AuthProLevelAct level = open(AuthProLevelAct.class, shadowOf(act).getNextStartedActivity());
        assertEquals("您当前已经加入VIP认证", text(level, R.id.tvLevel));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permission(true, true, true, true));
        click(root(act), R.id.llHead);
        popup().findViewById(R.id.btnCamera).performClick();
        // The camera returns OK with an empty intent; the screen then starts the crop on its own
        // capture file.
        shadowOf(act).receiveResult(startedFor(act).intent, Activity.RESULT_OK, new Intent());
        IntentForResult crop = startedFor(act);
        byte[] png = Files.readAllBytes(new File("stubs/server/files/upload/head/master1.png").toPath());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), png);
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitForToast("头像修改成功");
        String head = server.user(MASTER).get("head").getAsString();
        // The server stores the upload under a new path, so head differs from the fixture path
        // while its bytes match.
        assertNotEquals("upload/head/master1.png", head);
        assertArrayEquals(png, server.file(head));
    }

    @Test
    public void userDataNoticeWaitsForTheProfileAndAvatarComesFromTheGallery() throws Exception {
        loginAs(MASTER);
        UserDataAct act;
        // The profile's reply stays pending while the lock is held, so the notice tap is made
        // before any profile data exists.
        synchronized (server) { // the profile's reply waits
            act = start(UserDataAct.class);
            click(root(act), R.id.llMyWSNotice);
        }
        // Nothing starts on that tap, so the notice screen cannot open without the rules text.
        assertNull(shadowOf(act).getNextStartedActivity());
        waitFor("profile", () -> "张大师".equals(text(act, R.id.tvName)));
        click(root(act), R.id.llMyWSNotice);
        assertEquals(server.user(MASTER).get("askRules").getAsString(),
                shadowOf(act).getNextStartedActivity().getStringExtra("data"));
        assertArrayEquals(avatarFromGallery(act), server.file(server.user(MASTER).get("head").getAsString()));
    }

    @Test
    public void adviserChangesMobile() throws Exception {
        loginAs(ADVISER);
        UserDataGWAct act = start(UserDataGWAct.class);
        waitFor("profile", () -> "李顾问".equals(text(act, R.id.tvName)));
        assertEquals("女", text(act, R.id.user_message_nickname));

        click(root(act), R.id.llBindMobild);
        // The edit screen is started for a result, which carries the new number back to the
        // profile.
        IntentForResult req = startedFor(act);
        EditUserDataAct edit = open(EditUserDataAct.class, req.intent);
        clickRight(edit);
        // The checks run in order: an empty number, a bad format, then a save.
        waitForToast("手机号码不能为空");
        type(root(edit), R.id.edit_message, "12345");
        clickRight(edit);
        waitForToast("手机号码格式不正确");
        type(root(edit), R.id.edit_message, "13900000002");
        clickRight(edit);
        waitForToast("手机号码修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("13900000002", server.user(ADVISER).get("mobile").getAsString());
        // The edit screen finishes on success, and its result is handed back so the profile shows
        // the number with the +86 prefix.
        giveResult(edit, req, act);
        assertEquals("+86 13900000002", text(act, R.id.tvMobile));
    }

    @Test
    public void adviserAvatarComesFromTheGallery() throws Exception {
        loginAs(ADVISER);
        UserDataGWAct act = start(UserDataGWAct.class);
        waitFor("profile", () -> "李顾问".equals(text(act, R.id.tvName)));
        assertArrayEquals(avatarFromGallery(act), server.file(server.user(ADVISER).get("head").getAsString()));
    }

    @Test
    public void loginPasswordChangesByOldPasswordAndByCode() throws Exception {
        loginAs(MASTER);
        // Stores the account with its old password, so the login screen at the end starts from a
        // saved account.
        SharedAccount.getInstance(RuntimeEnvironment.getApplication()).save("13800000001", "123456", 0);
        EditPwdAct act = start(EditPwdAct.class);
        View v = root(act);
        // Validation order: old password empty, new password empty, the two entries differ, length
        // outside 6 to 16, then a wrong old password checked by the server.
        clickFor(v, R.id.login_btn, "原密码不能为空");
        type(v, R.id.editPsw, "000000");
        clickFor(v, R.id.login_btn, "新密码不能为空");
        type(v, R.id.editNewPsw, "abc123");
        type(v, R.id.editNewPsw2, "abc124");
        clickFor(v, R.id.login_btn, "两次输入密码不一致");
        type(v, R.id.editNewPsw, "abc");
        type(v, R.id.editNewPsw2, "abc");
        clickFor(v, R.id.login_btn, "密码长度在6~16位之间");
        type(v, R.id.editNewPsw, "abc12345");
        type(v, R.id.editNewPsw2, "abc12345");
        clickFor(v, R.id.login_btn, "旧密码不正确");
        type(v, R.id.editPsw, "123456");
        click(v, R.id.login_btn);
        waitFor("saved", act::isFinishing);
        // The 0 argument is the same value passed to save above.
        assertEquals("abc12345", server.password("13800000001", 0));

        EditPwdAct byCode = start(EditPwdAct.class);
        View c = root(byCode);
        // Switches the screen to the code-based form, which has its own fields and button.
        click(c, R.id.edit_password_mobile_validate);
        type(c, R.id.register_edit_pwd, "newpass1");
        type(c, R.id.register_edit_pwd2, "newpass1");
        // The new password is filled in, so the refusal comes from the empty code alone.
        clickFor(c, R.id.btnModifyPsw, "验证码不能为空");
        click(c, R.id.register_btn_get_code);
        type(c, R.id.register_edit_code, code());
        click(c, R.id.btnModifyPsw);
        waitFor("saved", byCode::isFinishing);
        assertEquals("newpass1", server.password("13800000001", 0));

        // The saved account now holds the new password, and it logs in.
        LoginAct login = start(LoginAct.class);
        // The login screen finishes by starting MainAct, which shows the saved account now holds
        // the new password.
        assertEquals(MainAct.class.getName(), waitForStarted(login));
    }

    @Test
    public void payPasswordIsSetByCodeThenChanged() throws Exception {
        loginAs(MASTER);
        Bundle reset = new Bundle();
        // type 1 opens the reset-by-code page; PayPwdAct started without it shows the
        // change-by-old-password page, as below.
        reset.putInt("type", 1);
        PayPwdAct act = start(PayPwdAct.class, reset);
        View v = fragment(act, ResetPayPwdFgm.class);
        clickFor(v, R.id.btnEnter, "验证码不能为空");
        click(v, R.id.btnCode);
        String code = code();
        type(v, R.id.etCode, code);
        type(v, R.id.etNewPwd, "12345");
        type(v, R.id.etNewPwd1, "12345");
        // The checks run in order: a missing code, a length other than six, a mismatch, then a
        // wrong code.
        clickFor(v, R.id.btnEnter, "支付密码必须6位");
        type(v, R.id.etNewPwd, "135790");
        type(v, R.id.etNewPwd1, "135791");
        clickFor(v, R.id.btnEnter, "两次密码不一致");
        type(v, R.id.etNewPwd1, "135790");
        // Picks a six-digit code that is sure to differ from the real one.
        type(v, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        clickFor(v, R.id.btnEnter, "验证码错误");
        type(v, R.id.etCode, code);
        clickFor(v, R.id.btnEnter, "重置密码成功");
        assertEquals("135790", server.user(MASTER).get("payPassword").getAsString());
        // A successful reset also sets the local flag that a pay password exists, which the
        // withdrawal flow reads.
        assertTrue(UserData.getInstance().getPayPwd());

        View u = fragment(start(PayPwdAct.class), UpdatePayPwdFgm.class);
        type(u, R.id.etOldPwd, "111111");
        type(u, R.id.etNewPwd, "246810");
        type(u, R.id.etNewPwd1, "246810");
        // The old pay password is checked before the change is saved.
        clickFor(u, R.id.btnEnter, "原支付密码错误");
        type(u, R.id.etOldPwd, "135790");
        clickFor(u, R.id.btnEnter, "修改密码成功");
        assertEquals("246810", server.user(MASTER).get("payPassword").getAsString());
    }

    @Test
    public void qrCodeAndInviteCodeShowTheAdvisersImages() throws Exception {
        loginAs(ADVISER);
        MyQrCodeAct qr = start(MyQrCodeAct.class);
        assertEquals("李顾问", text(qr, R.id.tvName));
        // The QR code on both screens is loaded by Glide, so each image is awaited.
        waitImage((ImageView) qr.findViewById(R.id.ivQrCode));
        waitImage((ImageView) start(InviteAct.class).findViewById(R.id.ivQrCode));
    }

    @Test
    public void bankCardsAreAddedEditedChosenAndDeleted() throws Exception {
        loginAs(MASTER);
        BankCardAct cards = start(BankCardAct.class);
        View v = root(cards);
        // The master starts with two seeded cards.
        waitRows(v, 2);

        click(v, R.id.btnCreate);
        IntentForResult addReq = startedFor(cards);
        AddBankCardAct add = open(AddBankCardAct.class, addReq.intent);
        View a = root(add);
        // The fields are checked in order: name, branch, number, bank, then the agreement.
        clickFor(a, R.id.btnAddBankCard, "姓名不能为空");
        type(a, R.id.bankcard_edit_name, "张大师");
        clickFor(a, R.id.btnAddBankCard, "支行不能为空");
        type(a, R.id.bankcard_edit_branch, "深圳南山支行");
        clickFor(a, R.id.btnAddBankCard, "银行卡号不能为空");
        type(a, R.id.bankcard_edit_number, "6225880133334444");
        clickFor(a, R.id.btnAddBankCard, "请选择银行");

        click(a, R.id.llBankList);
        IntentForResult bankReq = startedFor(add);
        SelectBankAct banks = open(SelectBankAct.class, bankReq.intent);
        View b = root(banks);
        // The bank list holds three banks; saving with none picked is refused.
        waitRows(b, 3);
        clickFor(b, R.id.btnSave, "请先选择银行");
        // Position 2 in the bank list is the one named on the next check.
        row(b, 2).performClick();
        click(b, R.id.btnSave);
        giveResult(banks, bankReq, add);
        assertEquals("招商银行", text(add, R.id.tvNameBank));
        clickFor(a, R.id.btnAddBankCard, "请先同意银行用户服务协议");

        click(a, R.id.tvDeal);
        BankCardDealAct deal = open(BankCardDealAct.class, shadowOf(add).getNextStartedActivity());
        // The agreement is loaded as HTML into the WebView, so it is polled.
        waitFor("agreement", () -> html(deal).contains("银行用户服务协议"));

        ((CheckBox) add.findViewById(R.id.cbDeal)).setChecked(true);
        clickFor(a, R.id.btnAddBankCard, "添加成功");
        assertEquals(3, count("bankCards", MASTER));
        // The add screen's result makes the card list reload and show the new card.
        giveResult(add, addReq, cards);
        waitRows(v, 3);

        // Edit the new card (the newest, listed after the default one).
        row(v, 1).findViewById(R.id.llItem).performClick();
        IntentForResult editReq = startedFor(cards);
        AddBankCardAct edit = open(AddBankCardAct.class, editReq.intent);
        assertEquals("6225880133334444", text(edit, R.id.bankcard_edit_number));
        type(root(edit), R.id.bankcard_edit_branch, "深圳福田支行");
        clickFor(root(edit), R.id.btnAddBankCard, "修改成功");
        // The added card is stored as the table's fourth row.
        JsonObject card4 = server.table("bankCards").get(3).getAsJsonObject();
        assertEquals("深圳福田支行", card4.get("branch").getAsString());

        // Make it the default, then delete it: the other card becomes the default again.
        row(v, 1).findViewById(R.id.flChoice).performClick();
        waitForToast("已设为默认银行卡");
        assertEquals(1, card4.get("isChoice").getAsInt());
        // Only one card is the default: choosing the new one clears the flag on the first card.
        assertEquals(0, server.table("bankCards").get(0).getAsJsonObject().get("isChoice").getAsInt());
        row(v, 1).findViewById(R.id.tvDel).performClick();
        // Deletion needs a confirmation in a dialog.
        submitDialog();
        waitForToast("删除成功");
        assertEquals(2, count("bankCards", MASTER));
        assertEquals(2, rows(v));

        Bundle desc = new Bundle();
        // BankDescAct reads the card from a JSON string under BankData.
        desc.putString("BankData", "{\"id\":1,\"bankId\":1,\"isChoice\":1,\"name\":\"张大师\",\"branch\":\"北京海淀支行\","
                + "\"number\":\"6222020200112233445\",\"bank\":{\"id\":1,\"name\":\"中国工商银行\",\"image\":\"upload/bank/icbc.png\"}}");
        BankDescAct one = start(BankDescAct.class, desc);
        assertEquals("6222020200112233445", text(one, R.id.tvNum));
    }

    @Test
    public void cardsWithoutABankShowOneBankStaysPickedAndNoPageLoadsDuringARefresh() throws Exception {
        loginAs(MASTER);
        SelectBankAct banks = start(SelectBankAct.class);
        waitRows(root(banks), 3);
        // The adapters take org.json objects, so the Gson row is converted through its text.
        JSONObject card = new JSONObject(server.table("bankCards").get(0).toString());
        // A null parent builds one row on its own, enough to read what the adapter puts in each
        // field.
        View c = new MyBankCardAdapter(banks, Collections.singletonList(card), R.layout.a_apply_withdrawal_1).getView(0, null, null);
        assertEquals("6222020200112233445", ((TextView) c.findViewById(R.id.tvBankCardNum)).getText().toString());
        c = new BankCardAdapter(banks, Collections.singletonList(card), R.layout.item_bank_card).getView(0, null, null);
        assertEquals("(北京海淀支行)", ((TextView) c.findViewById(R.id.tvName)).getText().toString());

        // Bank 0 is picked, its view is reused for bank 1, bank 0 shows again in another, bank 2 is picked.
        ListView l = list(root(banks));
        View first = l.getAdapter().getView(0, null, l);
        first.performClick();
        l.getAdapter().getView(1, first, l);
        View again = l.getAdapter().getView(0, null, l);
        l.getAdapter().getView(2, null, l).performClick();
        // The checkbox state must follow the bank's position and not a reused view, so bank 0
        // shows unchecked after bank 2 is picked.
        assertFalse(((CheckBox) again.findViewById(R.id.cbCheck)).isChecked());

        // Eleven cards: the list's first page, scrolled to its end while a pull-to-refresh runs,
        // starts no page load beside it.
        copies("bankCards", 9);
        BankCardAct cards = start(BankCardAct.class);
        waitRows(root(cards), 10);
        final LoadMoreListView cl = (LoadMoreListView) list(root(cards));
        cl.setSelection(cl.getCount() - 2); // the last card; the footer takes no selection
        waitFor("the end shown", () -> cl.getLastVisiblePosition() == cl.getCount() - 1);
        ((RefreshAndLoadMoreView) cards.findViewById(R.id.loadMoreView)).setRefreshing(true);
        // The idle scroll at the end would normally start a page load; isLoading stays false
        // because a refresh is running.
        cl.onScrollStateChanged(cl, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(cl.isLoading());
    }

    @Test
    public void bankCardsRefreshAndPageAfterFailures() throws Exception {
        loginAs(MASTER);
        BankCardAct cards = start(BankCardAct.class);
        waitRows(root(cards), 2);
        // 2 cards plus 10 copies make 12: a page of 10, then 2.
        copies("bankCards", 10);
        refreshesAndPages(root(cards), "apim/bankCard/page", 12);
    }

    @Test
    public void earningsShowProfitAndRecordsByTypeAndDate() throws Exception {
        loginAs(MASTER);
        MyEarningsAct act = start(MyEarningsAct.class);
        // The profit values come from the server, so the first one is polled before the rest are
        // read.
        waitFor("profit", () -> "250.0".equals(text(act, R.id.tvTCNum)));
        assertEquals("880.0", text(act, R.id.tvYFNum));
        assertEquals("36", text(act, R.id.tvYSNum));
        assertEquals("388.0", text(act, R.id.tvServiceNum));

        EarningsDetailAct detail = start(EarningsDetailAct.class);
        // The all-types page shows 6 records.
        waitRows(earnings(detail, -1), 6);
        click(root(detail), R.id.tab_text_4);
        waitFor("commission page", () -> earnings(detail, 2) != null);
        View roll = detail.findViewById(R.id.roll); // the underline sits under the fourth tab
        assertTrue(roll.getWidth() > 0);
        // A left margin of three tab widths puts the underline under the fourth tab, index 3.
        assertEquals(3 * roll.getWidth(), ((ViewGroup.MarginLayoutParams) roll.getLayoutParams()).leftMargin);
        View commission = earnings(detail, 2);
        waitRows(commission, 2);
        // The row text joins the sign, the type name and the amount.
        assertEquals("-提成¥150.0", ((TextView) row(commission, 0).findViewById(R.id.tvMessage)).getText().toString());
        click(root(detail), R.id.tab_text_1);

        // Pick 2024-05-11 in the date picker: only the records up to that day stay.
        click(root(detail), R.id.llTime);
        // The date picker's listener is private, so it is read by reflection and called as if the
        // user confirmed a date.
        Field l = DateView.class.getDeclaredField("listener");
        l.setAccessible(true);
        ((DateView.BDResultListener) l.get(DateView.getInstance())).onResultListener("", 2024, 5, 11, 0, 0);
        assertEquals("2024-05-11", text(detail, R.id.tvTime));
        waitRows(earnings(detail, -1), 2);
        click(root(detail), R.id.tab_text_3); // 青龙币, first opened after the pick: 1 record up to that day
        waitFor("青龙币 page", () -> earnings(detail, 1) != null);
        waitRows(earnings(detail, 1), 1);

        // Logging in again switches the user before the adviser's screen starts.
        loginAs(ADVISER);
        MyEarningsGWAct gw = start(MyEarningsGWAct.class);
        waitRows(root(gw), 1);
        // The adviser's commission total is polled once its single record shows.
        waitFor("commission", () -> "120.5".equals(text(gw, R.id.tvNum)));
    }

    @Test
    public void earningsRecordsRefreshAndPageAndADayStartsAtPageOne() throws Exception {
        loginAs(MASTER);
        EarningsDetailAct detail = start(EarningsDetailAct.class);
        View all = earnings(detail, -1);
        waitRows(all, 6);
        // 6 records plus 10 copies make 16: a page of 10, then 6.
        copies("records", 10); // dated 2024-05-10
        refreshesAndPages(all, "apim/account/record/page", 16);
        click(root(detail), R.id.llTime);
        Field l = DateView.class.getDeclaredField("listener");
        l.setAccessible(true);
        ((DateView.BDResultListener) l.get(DateView.getInstance())).onResultListener("", 2024, 5, 11, 0, 0);
        // Picking a day reloads from page one: 2 records up to that day plus 10 copies give 12,
        // shown as 10 and then 2 after loadMore.
        waitRows(all, 10);
        loadMore(all);
        waitRows(all, 12);
    }

    @Test
    public void withdrawalRefusalsThenAWithdrawalToAPickedCard() throws Exception {
        // Empties the card table but keeps a copy, so the screen starts with no card and the cards
        // can be put back.
        JsonArray cards = server.table("bankCards");
        JsonArray kept = cards.deepCopy();
        while (cards.size() > 0) {
            cards.remove(0);
        }
        loginAs(MASTER);
        ApplyWithDrawalAct act = start(ApplyWithDrawalAct.class);
        View v = root(act);
        // No card: the card list opens for a pick; the withdrawal is refused meanwhile.
        waitFor("card list", () -> shadowOf(act).peekNextStartedActivityForResult() != null);
        IntentForResult pickReq = startedFor(act);
        assertEquals(BankCardAct.class.getName(), pickReq.intent.getComponent().getClassName());
        clickFor(v, R.id.btnEnter, "请先选择提现到的银行卡");

        // The cards are put back before the list is built, so it loads both.
        cards.addAll(kept);
        BankCardAct pick = open(BankCardAct.class, pickReq.intent);
        waitRows(root(pick), 2);
        // Picking row 1 chooses the second card, whose number is shown below.
        row(root(pick), 1).findViewById(R.id.llItem).performClick();
        giveResult(pick, pickReq, act);
        assertEquals("6217000010002223334", text(act, R.id.tvBankCardNum));

        // The balance appears in the amount field's hint once loaded.
        waitFor("balance", () -> ((TextView) act.findViewById(R.id.etPrice)).getHint().toString().contains("250.0"));
        clickFor(v, R.id.btnEnter, "提现的金额不能为空");
        // The amount checks run in order: empty, above the balance of 250.0, below 100; a lone "."
        // also counts as below 100.
        type(v, R.id.etPrice, "300");
        clickFor(v, R.id.btnEnter, "提现的金额不能比拥有的金额大");
        type(v, R.id.etPrice, "99");
        clickFor(v, R.id.btnEnter, "金额要>=100才能提现");
        type(v, R.id.etPrice, ".");
        clickFor(v, R.id.btnEnter, "金额要>=100才能提现");
        // The code button checks the amount too, so no code is sent for an invalid amount.
        clickFor(v, R.id.btnCode, "金额要>=100才能提现");
        type(v, R.id.etPrice, "120");
        clickFor(v, R.id.btnEnter, "验证码不能为空");
        click(v, R.id.btnCode);
        type(v, R.id.etCode, code());
        click(v, R.id.btnEnter);
        // Without a pay password the confirmation sends the user to PayPwdAct with type 1 to set
        // one by code.
        submitDialog();
        Intent payPwd = shadowOf(act).getNextStartedActivity();
        assertEquals(PayPwdAct.class.getName(), payPwd.getComponent().getClassName());
        assertEquals(1, payPwd.getIntExtra("type", 0));

        // With a pay password set, the pop-up takes it and the withdrawal goes through.
        server.user(MASTER).addProperty("payPassword", "135790");
        UserData.getInstance().setPayPwd(true);
        click(v, R.id.btnEnter);
        for (char c : "135790".toCharArray()) {
            // Each digit is typed by clicking the keypad button labelled with it.
            button(popup(), String.valueOf(c)).performClick();
        }
        waitForToast("提现申请已提交");
        assertTrue(act.isFinishing());
        // 250.0 minus the 120 withdrawn leaves 130.0.
        assertEquals(130.0, server.user(MASTER).get("commission").getAsDouble(), 0.001);
        // The new withdrawal is stored after the one seeded row, with state 0.
        JsonObject e = server.table("extracts").get(1).getAsJsonObject();
        assertEquals("6217000010002223334", e.get("bankNumber").getAsString());
        assertEquals(0, e.get("state").getAsInt());
        // The records list now shows the seeded withdrawal and the new one.
        waitRows(root(start(WithdrawalRecordAct.class)), 2);
    }

    @Test
    public void withdrawalKeepsItsCardWhenTheCardListReturnsNoneAndClosesWithoutAny() throws Exception {
        loginAs(MASTER);
        ApplyWithDrawalAct act = start(ApplyWithDrawalAct.class);
        // With cards present, the screen fills in the first card itself.
        waitFor("card", () -> "6222020200112233445".equals(text(act, R.id.tvBankCardNum)));
        clickRight(act);
        IntentForResult req = startedFor(act);
        BankCardAct pick = open(BankCardAct.class, req.intent);
        pick.onBackPressed(); // OK with no intent
        giveResult(pick, req, act);
        // A result without card data keeps the current card, and the screen stays open.
        assertEquals("6222020200112233445", text(act, R.id.tvBankCardNum));
        assertFalse(act.isFinishing());

        // Removing index 1 before index 0 keeps index 0 pointing at the first row, so both seeded
        // cards go.
        server.table("bankCards").remove(1);
        server.table("bankCards").remove(0);
        ApplyWithDrawalAct none = start(ApplyWithDrawalAct.class);
        waitFor("card list", () -> shadowOf(none).peekNextStartedActivityForResult() != null);
        // A result carrying only a type and no card data is reported as invalid, and the screen
        // closes.
        shadowOf(none).receiveResult(startedFor(none).intent, Activity.RESULT_OK, new Intent().putExtra("type", 1));
        waitForToast("选择的银行卡数据异常");
        assertTrue(none.isFinishing());
    }

    @Test
    public void withdrawalRecordsCancelAPendingOneAndQueryByNumber() throws Exception {
        loginAs(MASTER);
        WithdrawalRecordAct act = start(WithdrawalRecordAct.class);
        View v = root(act);
        waitRows(v, 1);
        // A pending withdrawal shows a cancel button.
        assertEquals("取消提现", ((TextView) row(v, 0).findViewById(R.id.btnCancel)).getText().toString());
        row(v, 0).findViewById(R.id.btnCancel).performClick();
        submitDialog();
        waitForToast("已取消提现");
        // After cancelling, the server stores state 3 for the withdrawal and the commission reads
        // 400.0.
        assertEquals(3, server.table("extracts").get(0).getAsJsonObject().get("state").getAsInt());
        assertEquals(400.0, server.user(MASTER).get("commission").getAsDouble(), 0.001);
        // The row is built again from the adapter, so its button now shows the cancelled label.
        assertEquals("已取消提现", ((TextView) row(v, 0).findViewById(R.id.btnCancel)).getText().toString());

        clickRight(act);
        MoneyToAct query = open(MoneyToAct.class, shadowOf(act).getNextStartedActivity());
        clickFor(root(query), R.id.btnApplyWithDrawal, "单号不能为空");
        type(root(query), R.id.editSaveQuery, "20240520150000001");
        // The query reply joins the number and the withdrawal's state.
        clickFor(root(query), R.id.btnApplyWithDrawal, "单号20240520150000001:已取消提现");
    }

    @Test
    public void withdrawalRecordsRefreshAndPageAfterFailures() throws Exception {
        loginAs(MASTER);
        WithdrawalRecordAct act = start(WithdrawalRecordAct.class);
        waitRows(root(act), 1);
        copies("extracts", 10);
        // 1 seeded withdrawal plus 10 copies make 11: a page of 10, then 1.
        refreshesAndPages(root(act), "apim/account/extract/page", 11);
    }

    @Test
    public void fansRulesAndRewardPunishmentShowTheServersData() throws Exception {
        loginAs(MASTER);
        MyFansAct fans = start(MyFansAct.class);
        waitRows(root(fans), 2);
        copies("fans", 10);
        // 2 fans plus 10 copies make 12: a page of 10, then 2.
        refreshesAndPages(root(fans), "apim/user/myFans", 12);

        MasterRulesAct rules = start(MasterRulesAct.class);
        // The rules page is HTML loaded into the WebView, so it is polled.
        waitFor("rules", () -> html(rules).contains("大师守则"));

        RewardPunishAct rp = start(RewardPunishAct.class);
        waitRows(root(rp), 3);
        // Each reward and punishment row is a TextView itself, so its text is read directly.
        assertEquals("迟到超过 15 分钟：扣除缘分值 20", ((TextView) row(root(rp), 1)).getText().toString());
    }
}
