/*
 * Checked exception for proxy cache failures, carrying a message and optionally the underlying
 * cause.
 */
package mobi.selrelin.mediaplayer.cache;

/**
 * Failure inside the local proxy cache (reading the source or the cache file).
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
