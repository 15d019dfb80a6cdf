/*
 * Stand-in for the Android support library's FragmentActivity (not served at the version the code
 * needs): the framework Activity, whose fragment manager serves as the support one.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    /**
     * Framework manager here; the library returns its own support one.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
