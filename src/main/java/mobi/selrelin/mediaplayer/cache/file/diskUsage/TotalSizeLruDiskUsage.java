package mobi.selrelin.mediaplayer.cache.file.diskUsage;

import java.io.File;

import mobi.selrelin.mediaplayer.ReadPlayerConfig;

/**
 * Limit cache by total file size using LRU. Least recent used file will be deleted first if cache size exceeds limit.
 */
public class TotalSizeLruDiskUsage extends LruDiskUsage {

    /**
     * Inclusive limit: accepts while totalSize is at or below the configured max; file and count
     * are ignored.
     */
    @Override
    public boolean accept(File file, long totalSize, int totalCount) {
        return totalSize <= ReadPlayerConfig.get().getMaxCacheSize();
    }
}
