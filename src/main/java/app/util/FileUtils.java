/*
 * Gathers the file-system steps used around downloading and installing an apk. These cover
 * checking and creating directories, renaming the downloaded file, building a Uri an installer can
 * read, and sending the user to the per-app install permission screen. The methods share no state
 * and can be called in any order.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.luojilab.component.componentlib.router.Router;

import java.io.File;

import app.componentservice.DebugConfigService;

/**
 * File helpers: the external storage root, directory checks, renaming a downloaded file, the
 * content Uri for installing an apk and the "install unknown apps" settings screen.
 */
public class FileUtils {

    /** Request code the recommend screens check in onActivityResult after the settings screen. */
    public static final int REQUEST_CODE_UNKNOWN_SOURCES = 1001;

    /** The external storage root, ending with a separator so a relative path can be appended. */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static boolean isExists(String path) {
        // A null path returns false before it reaches the File constructor, which does not accept
        // null.
        return path != null && new File(path).exists();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // mkdirs also creates any missing parent directories; a path that already exists returns
        // true without being touched.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Renames the file at oldPath within its directory to newName, keeping the old extension
     * (".apk" stays ".apk"). Returns false when the file is missing or the rename fails.
     */
    public static boolean renameFile(String oldPath, String newName) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }
        String name = oldFile.getName();
        int dot = name.lastIndexOf('.');
        // Only the part from the last dot is kept: app-1.2.apk renamed to shop becomes shop.apk,
        // and a name without a dot gets no extension.
        String extension = dot >= 0 ? name.substring(dot) : "";
        File newFile = new File(oldFile.getParentFile(), newName + extension);
        return oldFile.renameTo(newFile);
    }

    /**
     * Opens the system screen where the user allows this app to install packages (Android 8+),
     * for result REQUEST_CODE_UNKNOWN_SOURCES.
     */
    public static void openUnknownSourcesSettings(Activity activity) {
        // The per-app install permission screen exists from Android 8. Below that, or with no
        // activity, nothing opens.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_UNKNOWN_SOURCES);
    }

    /**
     * A Uri another app can read: a FileProvider content Uri (authority from DebugConfigService,
     * as the recommend screens use it) on Android 7+, a file Uri before that.
     */
    public static Uri getFileUri(Context context, File file) {
        // From Android 7, handing a file Uri to another app throws FileUriExposedException, so a
        // content Uri is built instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DebugConfigService config = Router.getInstance().getService(DebugConfigService.class);
            String authority = config == null ? "" : config.getFileProviderAuthority();
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // the provider is configured to share.
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }
}
