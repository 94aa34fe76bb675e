/*
 * Stores nothing: lookups always return null, while puts and release do nothing.
 */
package mobi.selrelin.mediaplayer.cache.sourcestorage;

import mobi.selrelin.mediaplayer.cache.SourceInfo;

/**
 * <pre>
 *     desc   : 不提供视频源的存储
 * </pre>
 */
public class NoSourceInfoStorage implements SourceInfoStorage {
    @Override
    public SourceInfo getSourceById(String id) {
        // Callers must treat this null as no stored source.
        return null;
    }

    @Override
    public void putSourceById(String id, SourceInfo sourceInfo) {
    }

    @Override
    public void release() {
    }
}
