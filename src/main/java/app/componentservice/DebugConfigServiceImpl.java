/*
 * Supplies the values of DebugConfigService. Both the debug and log switches follow the build's
 * DEBUG flag, and a screen counts as running when ActivityTracker reports a current activity. The
 * FileProvider authority is built from the application's package name.
 */
package app.componentservice;

import android.content.Context;
import android.graphics.drawable.Drawable;

import library.core.ActivityTracker;
import library.core.LibraryInitializer;

/**
 * Release values of DebugConfigService: no debug bridge, no http logging.
 */
public class DebugConfigServiceImpl implements DebugConfigService {
    @Override
    public boolean isDebugEnabled() {
        return ComponentServiceBuildConfig.DEBUG;
    }

    @Override
    public boolean isLogEnabled() {
        return ComponentServiceBuildConfig.DEBUG;
    }

    @Override
    public boolean isRun(Context context) {
        return ActivityTracker.getCurrentActivity() != null;
    }

    @Override
    public int getBackgroundColor() {
        return mobi.selrelin.alrarix.R.color.backgroundColor;
    }

    @Override
    public int getTitleColor() {
        return android.R.color.black;
    }

    @Override
    public Drawable getHomeIndicator() {
        return null;
    }

    @Override
    public String getFileProviderAuthority() {
        // For a package named app.example this gives "app.example.fileprovider". It has to equal
        // the authority declared for the FileProvider, or content URIs for shared files cannot be
        // built.
        return LibraryInitializer.getApplication().getPackageName() + ".fileprovider";
    }
}
