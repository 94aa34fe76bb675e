/*
 * Typed access to one private SharedPreferences file that holds login-related keys. Readers pick
 * the typed getter from the runtime type of the default value, and writers pick it from the value
 * being stored. Every write hands its editor to EditorCompat, which applies when it can and
 * commits otherwise. Lists are stored as Gson JSON strings and read back with TypeTokens. Methods
 * that take a Context use it; the rest use AppHolder.getContext().
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.login.AppHolder;

//保存配置信息
public class LoginPrefs {
    /**
     * Every method opens this same file, so a value written through one method is visible to all
     * the others.
     */
    public static final String PREFS_NAME = "qm_login_sp_data";

    /**
     * A key must be read with the same type it was written with, because SharedPreferences throws
     * ClassCastException when a key holds another type.
     */
    public static final String USER_INFO = "USERINFO";
    public static final String USER_INFO_UID = "user_info_uid";
    public static final String QMID = "qmid";
    public static final String HEAD_IMG_URL = "headimgurl";
    public static final String NICKNAME = "nickname";
    public static final String OPEN_ID = "openid";
    public static final String USER_ID = "userId";
    public static final String QMD_USER_ID = "QmdUserId";
    public static final String QMQ_USER_ID = "QmqUserId";
    public static final String WX_USER_GENDER = "wx_user_gender";
    public static final String QMQ_USER_NAME = "QmqUserName";
    public static final String IMEI = "IMEI";
    public static final String MOBILE = "mobile";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String XM_ACCESS_TOKEN_REFRESH = "xm_accesstoken_refresh";

    /**
     * 获取偏好设置的值
     */
    public static Object getPref(Context context, String key, Object defaultObject) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The branch is chosen by the default's runtime class: with a String default you get the
        // stored String or that default. A null or Double default returns null without reading
        // anything. A key stored as a String but read with an Integer default throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return settings.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return settings.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return settings.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return settings.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 通过应用上下文获取偏好设置的值
     */
    public static Object getPrefFromApp(String key, Object defaultObject) {
        SharedPreferences settings = AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Same type dispatch as getPref, but through AppHolder's context instead of a caller's.
        if (defaultObject instanceof String) {
            return settings.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return settings.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return settings.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return settings.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 获取 boolean 值
     */
    public static boolean getBooleanPref(String key, Object defaultObject) {
        SharedPreferences settings = AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // defaultObject must be a non-null Boolean: another type fails the cast, and null fails
        // unboxing into getBoolean's primitive parameter.
        return settings.getBoolean(key, (Boolean) defaultObject);
    }

    /**
     * 获取list数据
     */
    public static List<Map<String, String>> getMapList(String key) {
        List<Map<String, String>> exists = new ArrayList<Map<String, String>>();
        SharedPreferences sp = AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        // A missing key gives a new empty list rather than null; stored text must be a JSON array
        // of string maps, as putList writes, or Gson throws JsonSyntaxException.
        if (json == null) {
            return exists;
        }
        Gson mGson = new Gson();
        exists = mGson.fromJson(json, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        return exists;
    }

    public static String getString(String key) {
        SharedPreferences sp = AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, so callers cannot tell an absent key from a
        // stored empty value.
        return sp.getString(key, "");
    }

    public static String getStringWithDefault(String key, String defaultObject) {
        SharedPreferences sp = AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default is returned only when the key is absent; a stored empty string comes back as
        // is.
        return sp.getString(key, defaultObject);
    }

    public static List<String> getStringList(String key) {
        List<String> exists = new ArrayList<String>();
        SharedPreferences sp = AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        // Same contract as getMapList: an absent key gives an empty list, and stored JSON must be
        // an array of strings.
        if (json == null) {
            return exists;
        }
        Gson mGson = new Gson();
        exists = mGson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return exists;
    }


    public static void putPref(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The type dispatch mirrors getPref, so each value must later be read with a default of
        // the same type.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as text, so a Double 1.5 becomes the String "1.5" and must
            // be read with a String default; a null object throws NullPointerException here.
            editor.putString(key, object.toString());
        }
        // Every writer ends here; without this call the edit would be discarded rather than saved.
        EditorCompat.applyOrCommit(editor);
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        // A null list writes nothing and keeps any old value; an empty list is stored as "[]".
        if (list == null || list.size() < 0) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Plain Gson without GsonUtils' adapters, which matches the plain Gson that getMapList and
        // getStringList use to read the value back.
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(list));
        EditorCompat.applyOrCommit(editor);
    }


    public static void remove(String key) {
        SharedPreferences.Editor editor = AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // Removing an absent key still goes through applyOrCommit, which leaves the file
        // unchanged.
        EditorCompat.applyOrCommit(editor);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = AppHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // On Android, putting a null value removes the key, so getString then returns the empty
        // string.
        editor.putString(key, value);
        EditorCompat.applyOrCommit(editor);
    }

    // 优先使用 apply()，不可用或调用失败时退回 commit()
    public static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used; it is null when Editor has no public
         * apply(), and then applyOrCommit always commits.
         */
        private static final Method APPLY_METHOD = findApplyMethod();

        private EditorCompat() {
        }

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    // apply() updates the in-memory map at once and writes to disk in the
                    // background; the return skips commit so the edit is not written twice.
                    APPLY_METHOD.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }

            // Reached when the apply method is missing or its reflective call fails, including an
            // exception thrown inside apply and wrapped in InvocationTargetException; commit
            // writes synchronously, and its boolean result is ignored.
            editor.commit();
        }
    }
}
