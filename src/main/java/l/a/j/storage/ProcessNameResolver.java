/*
 * Finds the current process name by trying three sources in order and caching the first non-empty
 * result in a static field. The first source is the public Application API on Android P and later.
 * The second is a reflective call to ActivityThread.currentProcessName. The last is a scan of the
 * running processes for this process's pid. If every source fails, null is returned. Because an
 * empty value is not treated as cached, the next call tries all three sources again.
 */
package l.a.j.storage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessNameResolver {
    private static String cachedProcessName = null;

    @Nullable
    public static String getProcessName(@NonNull Context context) {
        // TextUtils.isEmpty treats both null and "" as not cached.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getCurrentProcessNameReflect();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // This is the last source, so its result is returned and cached even when it is null.
        cachedProcessName = getProcessNameFromActivityManager(context);
        return cachedProcessName;
    }

    private static String getProcessNameFromActivityManager(@NonNull Context context) {
        int currentPID = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo procInfo : runningProcesses) {
                    // Processes are matched by pid, and the first entry with this process's pid
                    // supplies the name.
                    if (procInfo.pid == currentPID) {
                        return procInfo.processName;
                    }
                }
            }
        }
        return null;
    }

    private static String getCurrentProcessNameReflect() {
        String processName = null;
        try {
            // Passing false loads the class without running its static initialisers. The method is
            // static, so it is invoked with a null receiver.
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            // instanceof also rejects a null result, which leaves processName null.
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getProcessNameFromApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28, hence the version check.
            return Application.getProcessName();
        }
        return null;
    }
}
