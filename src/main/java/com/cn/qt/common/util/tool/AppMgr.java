package com.cn.qt.common.util.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities (BaseActivity adds each one in onCreate and drops it in onDestroy).
 */
public class AppMgr {

    /**
     * Created once, when the class loads.
     */
    private static final AppMgr instance = new AppMgr();

    private final List<Activity> activities = new ArrayList<Activity>();

    private AppMgr() {
    }

    public static AppMgr getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // No duplicate check: an activity added twice keeps one entry after a single
        // finishActivity.
        activities.add(activity);
    }

    /** Drops the activity from the stack and finishes it unless it is already finishing. */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        // An activity already finishing is only removed from the stack.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every activity of this class on the stack. */
    public synchronized void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity removes from the list.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Exact class match; subclasses are left open.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** Finishes every activity on the stack and empties it. */
    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finishActivity(activity);
        }
        activities.clear();
    }
}
