// Stands in for the luojilab component router (base of the generated per-host route tables).
package com.luojilab.component.componentlib.router.ui;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCompRouter {
    protected Map<String, Class> routeMapper = new HashMap<>();

    public abstract String getHost();

    public void initMap() {
    }

    /** The target of scheme://host/path when host is this router's host; the scheme is not checked. */
    public Class getTarget(Uri uri) {
        if (uri == null || !getHost().equals(uri.getHost())) {
            return null;
        }
        return routeMapper.get(uri.getPath());
    }
}
