/*
 * Stand-in for the Android support library's PagerAdapter (not served at the version the code
 * needs): the page count and how the pager shows one page.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract void showItem(ViewGroup container, int position);
}
