/*
 * Checks the launch sequence with plain Robolectric and no test server. The package's launcher
 * intent must target SplashAct. On the first run the app goes from SplashAct to WelcomeAct to
 * LoginAct; on a later run the splash waits before starting LoginAct. Started activities are read
 * from each activity's shadow, because Robolectric records them without running them.
 */
package com.cn.ralronor.yzxds.ui.login;

import android.content.Intent;
import android.os.Looper;

import com.cn.ralronor.yzxds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the real launcher intent from the package manager and fails at once if it does not
     * point to SplashAct, so both launches start from the manifest's entry.
     */
    private Intent launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashAct.class.getName(), launch.getComponent().getClassName());
        return launch;
    }

    /** The first launch goes through WelcomeAct, which ends the first open: the next launch shows the splash, then LoginAct. */
    @Test
    public void firstRunGoesThroughWelcomeAndLaterRunsFromSplashToLogin() {
        // On the first run the splash starts WelcomeAct right after setup.
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, launch()).setup().get();
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeAct.class.getName(), welcome.getComponent().getClassName());

        WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class, welcome).setup().get();
        act.findViewById(R.id.btnStart).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // The second launch starts nothing at once, so the welcome step is not repeated. Only
        // after the looper's clock moves three seconds does it start LoginAct.
        SplashAct later = Robolectric.buildActivity(SplashAct.class, launch()).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(LoginAct.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
