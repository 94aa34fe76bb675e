/*
 * Keeps the media cache in one folder under the app's cache directory, and answers two questions
 * about it: how to empty it and whether an id already has a finished download. Both static checks
 * take the context from ApplicationMediaPlayer and return quietly when it is null. Both reach the
 * folder through getIndividualCacheDirectory, which also creates the folder on first use.
 */
package mobi.selrelin.mediaplayer.cache.file;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import mobi.selrelin.mediaplayer.ApplicationMediaPlayer;
import mobi.selrelin.mediaplayer.cache.ProxyCacheUtils;

/**
 * Location of the media cache files and checks on them.
 */
public class StorageUtils {

    private static final String CACHE_DIR_NAME = "read-media-cache";

    /**
     * The cache folder inside the app's cache directory; created when missing.
     */
    public static File getIndividualCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so a folder that could not be made shows up later
            // only as a null listFiles.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes every cached media file, complete or partial.
     */
    public static void clearCacheFile() {
        Context context = ApplicationMediaPlayer.INSTANCE.getMApplication();
        if (context == null) {
            return;
        }
        File[] files = getIndividualCacheDirectory(context).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then there is nothing
        // to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * True when a complete cache file (md5 of the id, with any extension, not ".download") exists.
     */
    public static boolean isCachedFile(String id) {
        Context context = ApplicationMediaPlayer.INSTANCE.getMApplication();
        if (context == null || TextUtils.isEmpty(id)) {
            return false;
        }
        String name = ProxyCacheUtils.computeMD5(id);
        File[] files = getIndividualCacheDirectory(context).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            String fileName = file.getName();
            // With hash h, the files h and h.mp4 match while h.mp4.download does not, and hx.mp4
            // does not either because the dot after h is required.
            if ((fileName.equals(name) || fileName.startsWith(name + "."))
                    && !fileName.endsWith(".download")) {
                return true;
            }
        }
        return false;
    }
}
