/*
 * Follows activity lifecycles once registered on the Application. It counts started activities to
 * tell whether any is visible, and it keeps the most recently created or resumed activity in a
 * static field. One shared instance comes from getInstance, built lazily under a class lock.
 */
package library.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {


  public static final int STATE_UNSET = -1;
  public static final int STATE_IDLE = 0;
  public static final int STATE_ACTIVE = 1;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_STOPPED = 3;


  private static ActivityTracker instance;

  public static int state = STATE_UNSET;
  /**
   * Static, so getCurrentActivity works without the instance; it holds the activity until that
   * same activity is destroyed.
   */
  private static Activity currentActivity = null;
  private int startedCount = 0;
  private boolean foreground = false;
  private boolean visible = false;

  private ActivityTracker() {
  }

  public static ActivityTracker getInstance() {
    if (instance == null) {
      synchronized (ActivityTracker.class) {
        if (instance == null) {
          instance = new ActivityTracker();
        }
      }
    }
    return instance;
  }

  public static Activity getCurrentActivity() {
    return currentActivity;
  }

  public boolean isForeground() {
    return foreground;
  }

  /**
   * 注册
   *
   * @param application
   */
  public void register(Application application) {
    application.registerActivityLifecycleCallbacks(this);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    startedCount++;
    foreground = true;
    if (!visible) {
      visible = true;
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Example: A started (1), B started (2), A stopped (1) stays foreground; only B stopping drops
    // the count to 0 and marks the app as background.
    startedCount--;
    if (startedCount == 0) {
      foreground = false;
      visible = false;
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Compared by identity, so an older activity's destruction does not clear a newer one already
    // recorded.
    if (currentActivity == activity) {
      currentActivity = null;
    }
  }
}
