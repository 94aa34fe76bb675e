/*
 * Builds directory paths under the app's cache and files directories, each ending in a separator.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class CachePaths {

	private static final String JSON_SUBDIR = "json";

	public static String getDefaultJsonCachePath(Context context) {
		return getJsonCachePath(context, true);
	}
	
	public static String getJsonCachePath(Context context, boolean useExternalCacheDir) {
		File baseDir = useExternalCacheDir ? context.getExternalCacheDir() : context.getCacheDir();
		// For example, a cache dir of /c gives "/c/json/"; the directory itself isn't created.
		return appendSeparator(baseDir.getAbsolutePath()) + JSON_SUBDIR + File.separator;
	}
	
	public static String getFilesDirPath(Context context) {
		return appendSeparator(context.getApplicationContext().getFilesDir().getAbsolutePath());
	}
	
	public static String appendSeparator(String path) {
		// A null or empty path is returned unchanged, and a path that already ends in the
		// separator doesn't get a second one.
		if(!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
			path += File.separator;
		}
		return path;
	}
	
}
