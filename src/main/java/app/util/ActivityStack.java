/*
 * Keeps one process-wide list of Activity instances in a lazily created singleton. Callers push an
 * activity when it starts and remove it when it ends, and finishAll finishes every listed activity
 * and then terminates the process.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 栈集合
 */
public class ActivityStack {
    private static ActivityStack instance = null;
    private List<Activity> activities = new ArrayList<Activity>();

    public synchronized static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }

    /**
     * 退出流程
     */
    public void finishAll() {
        // Null entries are skipped, and finish() only requests closing; the process kill below
        // follows at once.
        for (Activity activity : activities) {
            if (activity != null)
                activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void remove(Activity activity) {
        if (null != activities) {
            activities.remove(activity);
        }
    }
}
