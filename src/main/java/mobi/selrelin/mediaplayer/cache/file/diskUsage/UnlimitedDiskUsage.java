package mobi.selrelin.mediaplayer.cache.file.diskUsage;

import java.io.File;
import java.io.IOException;

/**
 * Default implementation for {@link DiskUsage}. It doesn't limit disk usage. In fact it does nothing with files. So files
 * will be cached forever (until you clear cache folder but proxy don't know when you do it).
 */
public class UnlimitedDiskUsage implements DiskUsage {

    /**
     * No-op, so files are never tracked or deleted here and no IOException is thrown.
     */
    @Override
    public void touch(File file) throws IOException {
        // do nothing
    }

}
