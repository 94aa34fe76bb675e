/*
 * Runs one eviction pass on each touch. First the touched file's modification time is set to now.
 * Then its sibling files are sorted by last modification, and each file in turn is offered to the
 * subclass's accept along with the running folder size and count. A file that accept refuses is
 * deleted. The method is synchronized, so two touches on the same instance never run their passes
 * at once.
 */
package mobi.selrelin.mediaplayer.cache.file.diskUsage;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Marks a touched file as just used, then deletes the least recently used files of its folder
 * that the subclass does not accept.
 */
public abstract class LruDiskUsage implements DiskUsage {

    @Override
    public synchronized void touch(File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Error setting last modified date of " + file);
        }
        File dir = file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        // Oldest first, so those are the first ones removed.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long totalSize = 0;
        for (File f : files) {
            totalSize += f.length();
        }
        int totalCount = files.length;
        // The totals shrink only when a delete succeeds, so a file that could not be removed still
        // counts against the limits checked for the newer files after it.
        for (File f : files) {
            if (!accept(f, totalSize, totalCount)) {
                long size = f.length();
                if (f.delete()) {
                    totalSize -= size;
                    totalCount--;
                }
            }
        }
    }

    /**
     * Decides whether file may stay, given the folder's current total bytes and file count; it is
     * called oldest file first, the touched file included.
     */
    protected abstract boolean accept(File file, long totalSize, int totalCount);
}
