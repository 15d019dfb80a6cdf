package com.cn.ralronor.yzxds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.socket.bg.IMTool;
import com.cn.ralronor.yzxds.utils.Constants;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app's server stand-in runs on 127.0.0.1:18080 (where the build's
 * yzxds.host points the app) and is reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Seed user ids passed to loginAs.
     */
    public static final int MASTER = 1;
    public static final int ADVISER = 2;

    protected static AppServer server;

    /**
     * One server serves all tests of a class on the fixed port; per-test state comes from reset().
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        server.start(18080);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * A new list for each test, since JUnit makes a new instance per test; closeWindows reads it.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void resetState() {
        // Registered before the test body runs, so every activity the test creates, including ones
        // the app starts itself, is recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCreated() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }
        });
        // Brings the server's tables back to the seed, so rows edited by an earlier test do not
        // leak into this one.
        server.reset();
    }

    /**
     * The session ends with the test and the app closes its websocket. A new test's application
     * opens a websocket at start with the session it finds; the server refuses an old one, and
     * the app's reconnect loop would then log in again in the middle of a later test.
     */
    @After
    public void endSession() {
        UserData.getInstance().setLogin(false);
        UserData.getInstance().setSessionId("");
        UserData.getInstance().setUserObj(null);
        IMTool.getInstance().stopWebSocket();
    }

    /**
     * Closes the windows of the test's activities. Screens with a code countdown run a
     * java.util.Timer for 60 s that keeps posting to the main looper after the test; without a
     * window its ticks lay nothing out. Dialogs keep theirs, for a dismiss still on its way.
     */
    @After
    public void closeWindows() {
        for (Activity a : activities) {
            View decor = a.getWindow().getDecorView();
            // Only attached windows are removed; removing an unattached view throws.
            if (decor.isAttachedToWindow()) {
                a.getWindowManager().removeViewImmediate(decor);
            }
        }
    }

    /** Opens a session on the server for a seed user and fills UserData the way LoginAct does. */
    protected String loginAs(int userId) throws Exception {
        // The session is opened first so its id can go into the user object as LoginAct stores it.
        String sessionId = server.openSession(userId);
        JsonObject user = AppServer.publicUser(server.user(userId));
        user.addProperty("sessionId", sessionId);
        // Gson's object is turned into org.json's, since UserData keeps a JSONObject.
        JSONObject userObj = new JSONObject(user.toString());
        UserData data = UserData.getInstance();
        data.setLogin(true);
        data.setSessionId(sessionId);
        data.setMobile(userObj.optString("mobile"));
        data.setAreaCode(userObj.optString("areaCode"));
        data.setPayPwd(userObj.optBoolean("payPwd"));
        data.setUserObj(userObj);
        // Screens read the role from Constants, not from UserData.
        Constants.role = userObj.optInt("role");
        return sessionId;
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Bundle());
    }

    protected <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras);
        // setup() runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A budget of 10 s of real time, about 500 rounds. The looper is idled before each check
        // so posted callbacks land before the condition is read.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Real sleep, so the request threads can make progress between rounds.
            Thread.sleep(20);
        }
        // fail throws AssertionError, which ends the test.
        fail("timed out waiting for " + what);
    }

    /** Waits until a toast with this text shows, and takes it, so the same text later waits for a new one. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Clears the shown toasts, so a later wait for the same text cannot match this one.
        ShadowToast.reset();
    }

    /** Waits until the activity starts another one, and returns that one's class name. */
    protected static String waitForStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Takes the started intent off the queue; a later call sees the next one.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0].getComponent().getClassName();
    }

    /**
     * The id must name a TextView on the activity, or this throws.
     */
    protected static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Lifecycle callbacks of which only onActivityCreated is wanted. */
    private abstract static class ActivityCreated implements android.app.Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity a) {
        }

        public void onActivityResumed(Activity a) {
        }

        public void onActivityPaused(Activity a) {
        }

        public void onActivityStopped(Activity a) {
        }

        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        public void onActivityDestroyed(Activity a) {
        }
    }
}
