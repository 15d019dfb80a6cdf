/*
 * Stand-in for the Android support library's Fragment (the version the code needs is not served
 * by any registry): the framework's own android.app.Fragment under the support name.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
