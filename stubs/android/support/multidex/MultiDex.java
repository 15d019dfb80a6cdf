/*
 * Stand-in for the Android multidex support library (not served by any registry): on the JVM and
 * on Android 5 and later all classes are loaded already, so there is nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    /**
     * This stub is empty; the library loads secondary dex files below Android 5.
     */
    public static void install(Context context) {
    }
}
