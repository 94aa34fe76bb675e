package mobi.selrelin.mediaplayer.cache.file.diskUsage;

import java.io.File;

import mobi.selrelin.mediaplayer.ReadPlayerConfig;

/**
 * <pre>
 *     desc   : 视频/音频的缓存策略
 * </pre>
 */
public class ReadDiskUsage extends TotalSizeLruDiskUsage {
    @Override
    public boolean accept(File file, long totalSize, int totalCount) {
        long lastModifyTime = file.lastModified();
        long nowTime = System.currentTimeMillis();
        // lastModified is 0 for a missing file, so the gap is huge and only the size check
        // decides.
        long gapTime = nowTime - lastModifyTime;
        // Files within the max cache age are always accepted; older ones fall back to the size limit
        if (gapTime <= ReadPlayerConfig.get().getMaxCacheMillis()) {
            return true;
        }
        return super.accept(file, totalSize, totalCount);
    }
}
