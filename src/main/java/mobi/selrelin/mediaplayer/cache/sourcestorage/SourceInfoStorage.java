package mobi.selrelin.mediaplayer.cache.sourcestorage;

import mobi.selrelin.mediaplayer.cache.SourceInfo;

/**
 * <pre>
 *     desc   : 提供视频源存储和获取
 * </pre>
 */
public interface SourceInfoStorage {
    /**
     * 通过id返回视频源
     */
    SourceInfo getSourceById(String id);

    /**
     * 存储视频源
     */
    void putSourceById(String id, SourceInfo sourceInfo);

    /**
     * 释放资源
     */
    void release();
}
