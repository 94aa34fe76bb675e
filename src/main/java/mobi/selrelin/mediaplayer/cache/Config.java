/*
 * Immutable bundle of cache settings, built by HttpProxyCacheServer.Builder and shared by the
 * server and each of its clients.
 */
package mobi.selrelin.mediaplayer.cache;

import java.io.File;

import mobi.selrelin.mediaplayer.cache.file.diskUsage.DiskUsage;
import mobi.selrelin.mediaplayer.cache.file.filename.FileNameGenerator;

/**
 * Settings of the proxy cache server: cache folder, file naming and disk usage policy.
 */
public class Config {

    public final File cacheRoot;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;

    Config(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
    }

    /**
     * Names the file for a key through the generator, under cacheRoot. Clients pass the full key,
     * data id included.
     */
    File generateCacheFile(String key) {
        return new File(cacheRoot, fileNameGenerator.generate(key));
    }
}
