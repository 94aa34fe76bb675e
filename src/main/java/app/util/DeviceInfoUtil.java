/*
 * Reads device values from Build and version values from the app's own PackageInfo. Each version
 * getter asks the PackageManager afresh; if the lookup fails, it prints the stack trace and falls
 * back to 0 or an empty string.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device and app version values sent with requests.
 */
public class DeviceInfoUtil {

    /** The device model, e.g. "Pixel 7". */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "14". */
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** The app's version code, or 0 when the package info cannot be read. */
    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // From Android P, getLongVersionCode also carries the major version in its high 32 bits;
        // before P only the int versionCode exists, and it is widened to long.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    /** The app's version name, or "" when the package info cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests the basic package information without extra sections such as
            // activities or signatures.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
