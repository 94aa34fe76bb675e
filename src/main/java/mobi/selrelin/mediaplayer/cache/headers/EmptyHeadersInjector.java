package mobi.selrelin.mediaplayer.cache.headers;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation for {@link HeaderInjector}. It returns an empty headers map.
 */
public class EmptyHeadersInjector implements HeaderInjector {
    @Override
    public Map<String, String> addHeaders(String url) {
        // A fresh map each call, so adding to it never affects other callers.
        return new HashMap<>();
    }
}
