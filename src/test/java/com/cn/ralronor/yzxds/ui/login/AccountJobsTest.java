/*
 * Drives the app's account screens end to end against the local test server that ServerTest
 * provides. It covers the splash on a later launch, login checks and the home for each role,
 * remembered login, password reset with the server's code, the code check on registration, region
 * picking, and the ways a session ends. Each test starts its activities through start, fills and
 * taps views with type and click, then waits on toasts, started activities or server state,
 * because replies arrive asynchronously. selectRole picks a role in the role dialog, and fillLogin
 * opens a fresh LoginAct on each call. Singletons such as UserData and DescriptionTool keep their
 * values across screens within a test, so later steps read what earlier logins left there.
 */
package com.cn.ralronor.yzxds.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.ralronor.yzxds.MainAct;
import com.cn.ralronor.yzxds.MainGWAct;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.ServerTest;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.DescriptionTool;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.tool.rong.listener.RCloudConnectionStatusListener;
import com.cn.ralronor.yzxds.ui.common.two.DescriptionAct;
import com.cn.ralronor.yzxds.ui.four.act.UserDataAct;
import com.cn.ralronor.yzxds.ui.four.act.UserDataGWAct;
import com.cn.ralronor.yzxds.utils.SharedAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs against the server stand-in: splash, login, forgotten password, logout. */
public class AccountJobsTest extends ServerTest {

    /** Picks a role in the SelectRoleView dialog: 0 master, 1 adviser. */
    private static void selectRole(Activity act, int role) {
        // Opens the role dialog from the current screen. Its buttons live in the dialog's own
        // window, not the activity's, so the dialog's decor view is looked up. Any role other than
        // 0 picks the second button.
        click(act.getWindow().getDecorView(), R.id.tvRole);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, role == 0 ? R.id.rbOne : R.id.rbTwo);
        click(dialog, R.id.btnSubmit);
    }

    /**
     * Starts a new LoginAct on each call and types into both fields. The role is left unchosen, so
     * the caller decides whether to pick one.
     */
    private LoginAct fillLogin(String mobile, String pwd) {
        LoginAct act = start(LoginAct.class);
        View root = act.getWindow().getDecorView();
        type(root, R.id.login_edit_phone, mobile);
        type(root, R.id.login_edit_pwd, pwd);
        return act;
    }

    /**
     * The flag saved before start makes SplashAct run as a later launch: it shows the server's
     * image through Glide, then moves on to LoginAct after its delay.
     */
    @Test
    public void laterLaunchShowsTheServersSplashImageThenLogin() throws Exception {
        SharedAccount.getInstance(RuntimeEnvironment.getApplication()).save(true);
        final SplashAct splash = start(SplashAct.class);
        // The drawable is a GlideDrawable only after Glide has set the server's image, so this
        // waits for that load.
        waitFor("the server's splash image",
                () -> ((ImageView) splash.findViewById(R.id.imageView)).getDrawable() instanceof GlideDrawable);
        // Moves the main looper's clock three seconds forward so the splash's delayed step to
        // login runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(LoginAct.class.getName(), waitForStarted(splash));
    }

    @Test
    public void loginRefusesBadInputThenOpensEachRolesHome() throws Exception {
        LoginAct act = fillLogin("", "");
        View root = act.getWindow().getDecorView();
        // Each row holds a phone, a password and the expected toast. Each row passes the checks
        // that the earlier rows failed and fails only the next one. For example, "138" is not
        // empty but has the wrong format, and "123" is not empty but is shorter than six
        // characters. The last row is valid except that no role has been chosen yet.
        String[][] refused = {{"", "", "手机号码不能为空"}, {"138", "", "手机号码格式不正确"},
                {"13800000001", "", "密码不能为空"}, {"13800000001", "123", "密码长度在6~16位之间"},
                {"13800000001", "123456", "请先选择角色"}};
        for (String[] c : refused) {
            type(root, R.id.login_edit_phone, c[0]);
            type(root, R.id.login_edit_pwd, c[1]);
            click(root, R.id.btnLogin);
            waitForToast(c[2]);
        }
        // The phone field still holds 13800000001 from the last row, so only the role and password
        // change from here. 999999 has a valid length but is the wrong password.
        selectRole(act, 0);
        type(root, R.id.login_edit_pwd, "999999");
        click(root, R.id.btnLogin);
        waitForToast("账号或密码错误");

        type(root, R.id.login_edit_pwd, "123456");
        click(root, R.id.btnLogin);
        assertEquals(MainAct.class.getName(), waitForStarted(act));
        // The session id the app stored must map to a user on the server, which proves the login
        // reached the server and the app kept the result.
        final String sid = UserData.getInstance().getSessionId();
        assertNotNull(server.userOfSession(sid));
        // The login must also have filled in RongCloud's user info for id "1".
        assertEquals("1", RCloudTool.getInstance().getUserInfo("1").getUserId());
        // Exactly one websocket must be open for this session; a second open would fail the wait.
        waitFor("the websocket", () -> server.ws().openCount(sid) == 1);

        // The second account with role 1 must land on the adviser home, MainGWAct, not MainAct.
        LoginAct adviser = fillLogin("13800000002", "654321");
        selectRole(adviser, 1);
        click(adviser.getWindow().getDecorView(), R.id.btnLogin);
        assertEquals(MainGWAct.class.getName(), waitForStarted(adviser));
    }

    @Test
    public void rememberedAccountLogsInByItself() throws Exception {
        LoginAct act = fillLogin("13800000001", "123456");
        selectRole(act, 0);
        // The remember box is ticked before login; the second start below depends on it.
        click(act.getWindow().getDecorView(), R.id.cbRemenber);
        click(act.getWindow().getDecorView(), R.id.btnLogin);
        assertEquals(MainAct.class.getName(), waitForStarted(act));

        // A brand-new LoginAct must go straight to MainAct with no typing or click, showing that
        // the remembered account is used by itself.
        assertEquals(MainAct.class.getName(), waitForStarted(start(LoginAct.class)));
    }

    @Test
    public void forgottenPasswordIsResetWithTheServersCode() throws Exception {
        ForgetPwdAct act = start(ForgetPwdAct.class);
        View root = act.getWindow().getDecorView();
        // The region row asks for DescriptionAct. Robolectric only records that intent and does
        // not run the activity, so the test starts the picker itself and hands back its result by
        // hand.
        click(root, R.id.llDescription);
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(DescriptionAct.class.getName(), pick.getComponent().getClassName());
        DescriptionAct areas = start(DescriptionAct.class);
        // Picks the first region row and confirms through title_sub; that row is expected to give
        // +86.
        shadowOf((ListView) areas.findViewById(R.id.listView)).performItemClick(0);
        click(areas.getWindow().getDecorView(), R.id.title_sub);
        // Delivers the picker's result intent to the reset screen as if DescriptionAct had
        // returned it.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals("+86", text(act, R.id.tvDescription));

        type(root, R.id.register_edit_phone, "13800000001");
        click(root, R.id.register_btn_get_code);
        waitForToast("获取验证码成功");
        // Reads the code the server issued for this phone, so the test never hardcodes it.
        String code = server.lastCode("13800000001");
        selectRole(act, 0);
        type(root, R.id.register_edit_pwd, "abcdef");
        // Types a code that must differ from the server's: 111111 if the server's code is 000000,
        // otherwise 000000.
        type(root, R.id.register_edit_code, code.equals("000000") ? "111111" : "000000");
        click(root, R.id.register_btn_post);
        waitForToast("验证码错误");
        // A wrong code must leave the reset screen open.
        assertFalse(act.isFinishing());

        type(root, R.id.register_edit_code, code);
        click(root, R.id.register_btn_post);
        // The screen finishes only after the server accepts the reset.
        waitFor("the reset", act::isFinishing);

        // Logging in with the new password abcdef proves the server stored the reset.
        LoginAct login = fillLogin("13800000001", "abcdef");
        selectRole(login, 0);
        click(login.getWindow().getDecorView(), R.id.btnLogin);
        assertEquals(MainAct.class.getName(), waitForStarted(login));
    }

    @Test
    public void aNewUsersRegistrationChecksTheTypedNumber() throws Exception {
        UserData.getInstance().setMobile(""); // logged out, no account on this device
        RegisterAct act = start(RegisterAct.class);
        View root = act.getWindow().getDecorView();
        type(root, R.id.register_edit_phone, "13900000099");
        click(root, R.id.register_btn_get_code);
        waitForToast("获取验证码成功");
        // The code request above is accepted for the typed number. Posting with the code field
        // still empty then stops at the empty-code check.
        click(root, R.id.register_btn_post);
        waitForToast("验证码不能为空");
    }

    @Test
    public void ethiopiaPickedFromTheRegionsGivesItsOwnCode() throws Exception {
        ForgetPwdAct act = start(ForgetPwdAct.class);
        click(act.getWindow().getDecorView(), R.id.llDescription);
        Intent pick = shadowOf(act).getNextStartedActivity();
        DescriptionAct areas = start(DescriptionAct.class);
        ListView l = (ListView) areas.findViewById(R.id.listView);
        int i = 0;
        // Walks the adapter rows until one's address matches the wanted region. The loop has no
        // upper bound, so it depends on that region being present in the list.
        while (!((JSONObject) l.getAdapter().getItem(i)).optString("address").equals("埃塞俄比亚")) {
            i++;
        }
        // Builds the row view from the adapter and clicks its llItem directly. The pick therefore
        // goes through the row's own click listener, not the list's item-click path.
        l.getAdapter().getView(i, null, l).findViewById(R.id.llItem).performClick();
        click(areas.getWindow().getDecorView(), R.id.title_sub);
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        // The picked region's dialing code, +251, must replace +86 on the reset screen.
        assertEquals("+251", text(act, R.id.tvDescription));
        // DescriptionTool comes from getInstance and outlives this test, so its selection is set
        // back to China and +86 for later tests.
        DescriptionTool.getInstance().setDescriptionObj("中国", "+86");
    }

    @Test
    public void logoutAndAnExpiredSessionReturnToLogin() throws Exception {
        final String sid = loginAs(MASTER);
        UserDataAct profile = start(UserDataAct.class);
        // Sign-out asks for confirmation in a dialog; only that dialog's submit button logs out.
        click(profile.getWindow().getDecorView(), R.id.btnSignOut);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals(LoginAct.class.getName(), waitForStarted(profile));
        // The server must drop the old session, not just the app forgetting it.
        waitFor("the session to end", () -> server.userOfSession(sid) == null);

        final String adviser = loginAs(ADVISER);
        // The adviser's home is started before the profile so the test can check that signing out
        // also finishes that home.
        final MainGWAct home = start(MainGWAct.class);
        UserDataGWAct gwProfile = start(UserDataGWAct.class);
        click(gwProfile.getWindow().getDecorView(), R.id.btnSignOut);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals(LoginAct.class.getName(), waitForStarted(gwProfile));
        waitFor("the adviser's home to close", home::isFinishing);
        assertNull(server.userOfSession(adviser));

        // Signed in elsewhere: RongCloud reports the kick, and the master's home returns to login.
        loginAs(MASTER);
        MainAct kicked = start(MainAct.class);
        // Calls the connection listener directly with the kicked-offline status, as RongCloud
        // would report it, so no real connection is needed.
        new RCloudConnectionStatusListener().onChanged(
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        assertEquals(LoginAct.class.getName(), waitForStarted(kicked));

        // One login per account: a login on another device ends this one's session (code 2).
        loginAs(MASTER);
        // Sends a second login for the same account straight to the server over HTTP, as another
        // device would. The response is closed at once because only its effect on the existing
        // session matters.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("http://" + server.host() + "/apim/account/login")
                .post(new okhttp3.FormBody.Builder().add("mobile", "13800000001").add("password", "123456").add("role", "0").build())
                .build()).execute().close();
        MainAct main = start(MainAct.class);
        // Starting the home with the ended session must send the app back to LoginAct and clear
        // the stored session id to an empty string.
        assertEquals(LoginAct.class.getName(), waitForStarted(main));
        assertEquals("", UserData.getInstance().getSessionId());
    }
}
