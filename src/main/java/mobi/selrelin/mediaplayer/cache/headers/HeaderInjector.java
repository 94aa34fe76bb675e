package mobi.selrelin.mediaplayer.cache.headers;

import java.util.Map;

/**
 * Add some header to each source url.
 */
public interface HeaderInjector {
    /**
     * @param url Source url
     * @return Some headers for specified url
     */
    Map<String, String> addHeaders(String url);
}
