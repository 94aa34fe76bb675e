/*
 * Gives the app's display name and a download folder, creating the folder when it is missing.
 * App-specific external storage is preferred over the internal cache.
 */
package app.util;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * Names and places for downloads made by the app.
 */
public class DownloadDirUtils {

    /** The application's label as shown in the launcher. */
    public static String getAppName(Application application) {
        // loadLabel falls back to the package name when the manifest gives no label.
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

    /**
     * The app's own Download directory on external storage (no permission needed), or its cache
     * directory when external storage is unavailable. The directory is created if missing.
     */
    public static File getDownloadDir(Application application) {
        File dir = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // The system may clear the cache directory, so files placed there may not last.
            dir = application.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
