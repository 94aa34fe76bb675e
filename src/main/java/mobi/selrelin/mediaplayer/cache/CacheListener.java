/*
 * Callback reporting a cache file, its url and the percentage available so far.
 */
package mobi.selrelin.mediaplayer.cache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
