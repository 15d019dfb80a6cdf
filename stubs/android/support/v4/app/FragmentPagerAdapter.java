/*
 * Stand-in for the Android support library's FragmentPagerAdapter (not served at the version the
 * code needs): adds each page's fragment to the pager once through the framework fragment manager
 * and shows only the current one.
 */
package android.support.v4.app;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fm;
    private final Map<Integer, Fragment> added = new HashMap<Integer, Fragment>();

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void showItem(ViewGroup container, int position) {
        android.app.FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            Fragment f = added.get(i);
            if (i == position) {
                if (f == null) {
                    f = getItem(i);
                    added.put(i, f);
                    ft.add(container.getId(), f);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                // Hidden only, never detached as in the library.
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
