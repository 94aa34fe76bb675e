/*
 * Process-wide settings for the reader media player, reached through get(). init stores the
 * application context and a service intent in static fields, and may start the player service
 * through ReadPlayCommand; checkNullObject throws until both fields are set. The class also holds
 * the cache limits and the encryption switch, builds the HTTP proxy cache server on first use, and
 * keeps a static, duplicate-free list of PlayerDefaultListener objects shared by every caller.
 */
package mobi.selrelin.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import mobi.selrelin.mediaplayer.cache.HttpProxyCacheServer;
import mobi.selrelin.mediaplayer.cache.file.StorageUtils;
import mobi.selrelin.mediaplayer.cache.file.filename.ReadFileNameGenerator;
import mobi.selrelin.mediaplayer.service.ReadMediaPlayService;
import mobi.selrelin.mediaplayer.service.ReadPlayCommand;

/**
 * MediaPlayer 配置
 */
public class ReadPlayerConfig {

    private static final String TAG = "ReadMediaPlayer$" + ReadPlayerConfig.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private static Intent playIntent;

    /**
     * 设置缓存最大为50MB
     */
    public static final long DEFAULT_MAX_CACHE_SIZE = 1024 * 1024 * 50;
    /**
     * Share of free internal storage the cache may use when a size is set through setMaxCacheSize.
     */
    public static final float ALLOWABLE_CACHE_SIZE_FACTOR = 0.75f;

    private HttpProxyCacheServer proxy;
    /**
     * The caching time can be configured
     */
    private long mMaxCacheMillis = 0;
    private long mMaxCacheSize = DEFAULT_MAX_CACHE_SIZE;
    /**
     * Cache encryption switch
     */
    private boolean cacheEncrypt = true;

    /**
     * Static, so every caller sees the same listeners; getListeners returns this very list.
     */
    private static final List<PlayerDefaultListener> listeners = new ArrayList<>();

    public void addPlayerDefaultListener(PlayerDefaultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void cacheEncrypt(boolean cacheEncrypt) {
        // Cache files are cleared on each change, so none written under the earlier setting
        // remain.
        this.cacheEncrypt = cacheEncrypt;
        /**
         * Invalid cache clean up
         */
        StorageUtils.clearCacheFile();
    }

    /**
     * Whether to encrypt the cache
     */
    public boolean isCacheEncrypt() {
        return cacheEncrypt;
    }

    /**
     * 设置以小时为单位的缓存时间。only local file to use
     *
     * @param hours 小时
     */
    public void setMaxCacheMillis(int hours) {
        // The 60L makes the product long, so large hour counts don't wrap; 2 hours gives 7,200,000
        // ms.
        this.mMaxCacheMillis = hours * 60L * 60 * 1000;
    }

    /**
     * 设置缓存最大值
     *
     * @param maxCacheSize MB
     */
    public void setMaxCacheSize(long maxCacheSize) {
        // Megabytes become bytes and are then clamped: 100 gives 104,857,600 bytes, which drops to
        // 75,000,000 when 100,000,000 bytes are free.
        this.mMaxCacheSize = calculateCacheSize(maxCacheSize * 1024 * 1024);
    }

    /**
     * 缓存大小不超过可用内部存储的75%
     */
    private long calculateCacheSize(long maxCacheSize) {
        Long internalMemorySize = PlayerKits.getInternalMemorySize();
        long allowable = (long) (internalMemorySize * ALLOWABLE_CACHE_SIZE_FACTOR);

        return Math.min(allowable, maxCacheSize);
    }

    public List<PlayerDefaultListener> getListeners() {
        return listeners;
    }

    public long getMaxCacheMillis() {
        return mMaxCacheMillis;
    }

    public long getMaxCacheSize() {
        return mMaxCacheSize;
    }

    public Context getContext() {
        return mContext;
    }

    public Intent getPlayIntent() {
        return playIntent;
    }

    /**
     * Lazily creates the proxy; returns null if it can't be created
     */
    @Nullable
    public HttpProxyCacheServer getProxy() {
        try {
            // A failed build leaves the field null, so the next call tries again.
            return this.proxy == null ? (this.proxy = newProxy()) : this.proxy;
        }
        catch (IllegalStateException e) {
            return null;
        }
    }

    public void init(Context context) {
        init(context, true);
    }

    /**
     * 获取实例
     */
    public static ReadPlayerConfig get() {
        return ReadPlayerConfig.SingletonHolder.instance;
    }

    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static ReadPlayerConfig instance = new ReadPlayerConfig();
        private SingletonHolder() { }
    }

    /**
     * 创建缓存代理服务
     */
    private HttpProxyCacheServer newProxy() {

        return new HttpProxyCacheServer.Builder(mContext)
                .maxCacheSize()
                .fileNameGenerator(new ReadFileNameGenerator())
                .build();
    }

    /**
     * 检查是否已初始化
     **/
    public void checkNullObject() {
        if (playIntent == null || mContext == null) {
            throw new NullPointerException("需要调用初始化 ReadPlayerConfig#init()");
        }
    }


    /**
     * Clear all event listener
     */
    public void clearEventListener() {
        listeners.clear();
    }

    /**
     *  removeOnPlayEventListener - 移除监听
     */
    public void removeOnPlayEventListener(PlayerDefaultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Context and intent are set only on the first call, and later calls keep them. The service
     * starts only when startServer is true and ReadPlayCommand has no service yet.
     */
    public void init(Context context, boolean startServer) {
        //避免Context泄露
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        // 初始化service
        if (playIntent == null) {
            playIntent = new Intent(context.getApplicationContext(), ReadMediaPlayService.class);
        }
        if (ReadPlayCommand.get().getPlayerService() == null && startServer) {
            ReadPlayCommand.get().startPlayerService();
        }
    }

}
