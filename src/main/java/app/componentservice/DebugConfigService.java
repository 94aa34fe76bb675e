/*
 * Declares the settings other components read through this interface: whether debug features and
 * logging are on, whether a screen is already running, the toolbar colours and up indicator, and
 * the authority of the app's FileProvider.
 */
package app.componentservice;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Build-dependent switches and toolbar styling, fetched through the component Router.
 */
public interface DebugConfigService {
    boolean isDebugEnabled();

    boolean isLogEnabled();

    /** Whether the app already has a screen running. */
    boolean isRun(Context context);

    /** Colour resource of toolbar and status bar backgrounds. */
    int getBackgroundColor();

    /** Colour resource of toolbar titles. */
    int getTitleColor();

    /** Up indicator of toolbars; null keeps the theme's. */
    Drawable getHomeIndicator();

    String getFileProviderAuthority();
}
