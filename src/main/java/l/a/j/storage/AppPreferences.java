/*
 * Lazily creates one SharedPreferences handle for the user-config file. It uses a Context that
 * init stores statically, so init must be called before the first getInstance.
 */
package l.a.j.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.shop.constants.CacheKeys;

@SuppressLint("StaticFieldLeak")
public class AppPreferences implements CacheKeys {
    private static volatile AppPreferences instance;
    /**
     * The static handle is shared by every instance and is opened only once.
     */
    private static SharedPreferences prefs;
    private static Context appContext;

    private AppPreferences() {
        if (prefs == null) {
            // appContext must already be set by init, or this line throws a NullPointerException.
            prefs = appContext.getSharedPreferences(USER_CONFIG_PREF, Context.MODE_PRIVATE);
        }
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        // This static Context field is what the StaticFieldLeak suppression on the class covers.
        appContext = context;
    }
}
