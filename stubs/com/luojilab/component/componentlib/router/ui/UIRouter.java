// Stands in for the luojilab component router (host registration and uri navigation).
package com.luojilab.component.componentlib.router.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class UIRouter {
    private static final UIRouter INSTANCE = new UIRouter();
    private static final String CONTAIN_ACTIVITY = "mobi.selrelin.alrarix.activity.ContainRouterActivity";
    private static final String FRAGMENT_URI_KEY = "reader_router_fragment_uri";
    private final Map<String, BaseCompRouter> routers = new LinkedHashMap<>();

    public static UIRouter getInstance() {
        return INSTANCE;
    }

    /** Loads com.luojilab.gen.router.&lt;Host&gt;UiRouter ("app" -> AppUiRouter); a second call is a no-op. */
    public synchronized void registerUI(String host) {
        if (TextUtils.isEmpty(host) || routers.containsKey(host)) {
            return;
        }
        String name = "com.luojilab.gen.router." + Character.toUpperCase(host.charAt(0)) + host.substring(1) + "UiRouter";
        try {
            BaseCompRouter router = (BaseCompRouter) Class.forName(name).newInstance();
            router.initMap();
            routers.put(host, router);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void unregisterUI(String host) {
        routers.remove(host);
    }

    synchronized Class getClazz(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return null;
        }
        BaseCompRouter router = routers.get(uri.getHost());
        return router == null ? null : router.getTarget(uri);
    }

    public Class getClazz(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return getClazz(Uri.parse(uri));
    }

    public boolean verifyUri(Uri uri) {
        return getClazz(uri) != null;
    }

    public boolean openUri(Context context, String url, Bundle bundle) {
        return openUri(context, -1, url, bundle, -1);
    }

    public boolean openUri(Context context, String url, Bundle bundle, Integer requestCode) {
        return openUri(context, -1, url, bundle, requestCode);
    }

    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        return openUri(context, -1, uri, bundle, -1);
    }

    public boolean openUri(Context context, Uri uri, Bundle bundle, Integer requestCode) {
        return openUri(context, -1, uri, bundle, requestCode);
    }

    public boolean openUri(Context context, int flags, String url, Bundle bundle) {
        return openUri(context, flags, url, bundle, -1);
    }

    public boolean openUri(Context context, int flags, String url, Bundle bundle, Integer requestCode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return openUri(context, flags, Uri.parse(url), bundle, requestCode);
    }

    /**
     * flags -1 adds no flag; requestCode null or negative starts without a result.
     * An Activity target is started directly, a Fragment target inside ContainRouterActivity.
     */
    public boolean openUri(Context context, int flags, Uri uri, Bundle bundle, Integer requestCode) {
        if (context == null) {
            return false;
        }
        Class target = getClazz(uri);
        if (target == null) {
            return false;
        }
        Intent intent;
        if (Activity.class.isAssignableFrom(target)) {
            intent = new Intent(context, target);
        } else if (Fragment.class.isAssignableFrom(target)) {
            intent = new Intent().setClassName(context, CONTAIN_ACTIVITY);
            intent.putExtra(FRAGMENT_URI_KEY, uri.toString());
        } else {
            return false;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        putQuery(intent, uri);
        start(context, intent, flags, requestCode);
        return true;
    }

    public boolean openUriFragment(Context context, String url, Bundle bundle) {
        return openUriFragment(context, url, bundle, -1);
    }

    /** Starts ContainRouterActivity hosting the fragment the uri maps to; an unknown uri answers false. */
    public boolean openUriFragment(Context context, String url, Bundle bundle, int flags) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Class target = getClazz(uri);
        if (target == null || !Fragment.class.isAssignableFrom(target)) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, CONTAIN_ACTIVITY);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        putQuery(intent, uri);
        intent.putExtra(FRAGMENT_URI_KEY, url);
        start(context, intent, flags, -1);
        return true;
    }

    private static void putQuery(Intent intent, Uri uri) {
        if (uri.isOpaque()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
    }

    private static void start(Context context, Intent intent, int flags, Integer requestCode) {
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (context instanceof Activity) {
            if (requestCode != null && requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
