package mobi.selrelin.mediaplayer.cache.file.diskUsage;

import java.io.File;
import java.io.IOException;

/**
 * Strategy hook for cache files; UnlimitedDiskUsage shows an implementation may ignore touches
 * entirely.
 */
public interface DiskUsage {
    /**
     * Touch the cache file
     * @param file The cache file
     * @throws IOException
     */
    void touch(File file) throws IOException;
}
