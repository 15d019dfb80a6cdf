/*
 * Stand-in for the Android support library's FragmentPagerAdapter (not served at the version the
 * code needs): adds each page's fragment to the pager once through the framework fragment manager
 * and shows only the current one.
 */
package android.support.v4.app;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void showItem(ViewGroup container, int position) {
        android.app.FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            String tag = "pager:" + container.getId() + ":" + i;
            android.app.Fragment f = fm.findFragmentByTag(tag);
            if (i == position) {
                if (f == null) {
                    ft.add(container.getId(), getItem(i), tag);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
