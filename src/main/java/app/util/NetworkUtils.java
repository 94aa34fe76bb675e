/*
 * Answers connectivity questions from Android system services and JVM state: whether any network
 * is up, whether Wi-Fi is connected, whether a tunnel interface is up, and whether an HTTP proxy
 * is set. isNetworkAvailable takes its context from LibraryInitializer's application, while the
 * Wi-Fi and proxy checks use the caller's Context; the methods share no state.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.core.LibraryInitializer;

public class NetworkUtils {

    /**
     * 检测网络是否可用。注意， 即便有网络仍然可能发生策略阻止而无法连接，这时必须提示用户。
     * 只能判定无网络连接时才阻止加载，检测出错时视为可用。
     */
    public static boolean isNetworkAvailable() {
        try {
            // Needs LibraryInitializer to hold an application; if it is null or the lookup fails,
            // the catch below leads to true.
            ConnectivityManager connectivity = (ConnectivityManager) LibraryInitializer.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                // The active network counts even when it is only available and not yet connecting.
                if (info.isConnectedOrConnecting() || info.isAvailable()) {
                    return true;
                }
            }
            // Fallbacks when the active network did not qualify: mobile first, then Wi-Fi, each
            // only if connected or connecting.
            info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnectedOrConnecting()) {
                return true;
            }
            info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
        }
        return true;
    }

    public static boolean isVpnConnected() {
        List<String> networkList = new ArrayList<>();
        try {
            // Any failure while listing interfaces is swallowed, leaving the list empty and the
            // result false.
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                if (ni.isUp()) {
                    networkList.add(ni.getName());
                }
            }
        } catch (Exception ex) {
        }

        // Only interfaces that are up and named exactly tun0 or ppp0 count.
        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    /**
     * 检测WIFI是否可用。注意， 即便有网络仍然可能发生策略阻止而无法连接，这时必须提示用户。
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                // isConnected is stricter than the connected-or-connecting checks in
                // isNetworkAvailable.
                return wifiNetworkInfo.isConnected();
            }
        }
        return false;
    }


    public static boolean isProxyEnabled(Context context) {
        String ip;
        int port;
        // From API 14 the proxy comes from JVM system properties; a missing port becomes -1, while
        // a non-numeric one makes parseInt throw out of this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ip = System.getProperty("http.proxyHost");
            port = Integer.parseInt(System.getProperty("http.proxyPort") == null ? "-1" : System.getProperty("http.proxyPort"));
        } else {
            ip = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }
        // A proxy counts only with both a non-empty host and a port other than -1.
        return !(TextUtils.isEmpty(ip) || port == -1);
    }



}
