/*
 * Reads and writes one SharedPreferences file, PREF_NAME in private mode. Each operation has a
 * form that takes a Context and a form that uses LibraryInitializer.getApplication(), and both
 * reach the same file. Typed getters and setters dispatch on the runtime type of the value. Every
 * write goes through EditorCompat.apply, which saves asynchronously when it can and synchronously
 * otherwise.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import library.core.LibraryInitializer;

public class PreferenceUtils {
    public static final String PREF_NAME = "qm_share_data";

    public static final String KEY_AGREE_PROTOCOL = "is_agree_protocol";


    /**
     * Same effect as clearPrefs, using the application context: it removes every key in the file.
     */
    public static void clearDefaultPrefs() {
        SharedPreferences.Editor editor
                = LibraryInitializer.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.apply(editor);
    }

    /**
     * 清除数据
     */
    public static void clearPrefs(Context context) {
        SharedPreferences.Editor editor
                = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.apply(editor);
    }

    /**
     * 是否包含key
     *
     * @param key
     * @return
     */
    public static boolean containsKey(Context context, String key) {
        // True for any stored type, so a later typed getter can still fail on a type mismatch.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    public static boolean containsKey(String key) {
        SharedPreferences sharedPreferences = LibraryInitializer.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * 获取数据
     *
     * @param key
     * @param defaultObj
     * @return
     */
    public static Object getValue(Context context, String key, Object defaultObj) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The default decides which typed getter runs, e.g. a default of 0 reads an int and ""
        // reads a string. A null default, or one of any other type such as Double, returns null
        // without reading. If the stored value has a different type, the SharedPreferences getter
        // throws ClassCastException.
        if (defaultObj instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObj);
        } else {
            return null;
        }
    }

    /**
     * 获取数据
     *
     * @param key
     * @param defaultObj
     * @return
     */
    public static Object getValue(String key, Object defaultObj) {
        return getValue(LibraryInitializer.getApplication(), key, defaultObj);
    }

    /**
     * 获取所有数据
     *
     * @return
     */
    public static Map<String, ?> getAllPrefs() {
        // Holds every key with its stored typed value. Per the SharedPreferences contract, callers
        // must not modify the returned map.
        return LibraryInitializer.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getAll();
    }

    /**
     * 获取所有数据
     *
     * @return
     */
    public static Map<String, ?> getAllPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getAll();
    }

    public static boolean getBoolean(String key, Boolean values) {
        SharedPreferences sharedPreferences = LibraryInitializer.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // values fails this check only when it is null, so a null default yields false instead of
        // an unboxing failure.
        if (values instanceof Boolean) {
            return sharedPreferences.getBoolean(key, values);
        } else {
            return false;
        }
    }

    public static int getInt(String key, Integer values) {
        SharedPreferences sharedPreferences = LibraryInitializer.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A null default is unboxed for getInt and throws NullPointerException.
        return sharedPreferences.getInt(key, values);
    }

    public static String getString(String key, String value) {
        return LibraryInitializer.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, value);
    }


    /**
     * 添加值
     * <p>
     * 异步保存数据
     *
     * @param key
     * @param values<br/>
     *                       其他数据类型先转换为String保存
     */
    public static void putValue(Context context, String key, Object values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        if (values instanceof String) {
            editor.putString(key, (String) values);
        } else if (values instanceof Integer) {
            editor.putInt(key, (Integer) values);
        } else if (values instanceof Boolean) {
            editor.putBoolean(key, (Boolean) values);
        } else if (values instanceof Float) {
            editor.putFloat(key, (Float) values);
        } else if (values instanceof Long) {
            editor.putLong(key, (Long) values);
        } else {
            // Other types are stored as their toString text, e.g. 3.5d becomes "3.5", which
            // getValue then returns only when given a String default. A null value matches none of
            // the checks and throws NullPointerException here.
            String value = values.toString();
            editor.putString(key, value);
        }
        EditorCompat.apply(editor);
    }

    /**
     * 存数据
     *
     * @param key
     * @param values
     */
    public static void putValue(String key, Object values) {
        putValue(LibraryInitializer.getApplication(), key, values);
    }


    /**
     * 移除值
     *
     * @param key
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // Removing a key that is not stored leaves the file unchanged.
        editor.remove(key);
        EditorCompat.apply(editor);
    }

    /**
     * 移除值
     *
     * @param key
     */
    public static void removeKey(String key) {
        removeKey(LibraryInitializer.getApplication(), key);
    }

    /**
     * put string preferences
     *
     * @param key
     * @param values
     */
    public static void putString(String key, String values) {
        SharedPreferences.Editor editor = LibraryInitializer.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        // Per SharedPreferences.Editor, a null value here removes the key instead of storing null.
        editor.putString(key, values);
        EditorCompat.apply(editor);
    }

    /**
     * Saves with apply() when the editor offers it, otherwise with commit().
     */
    public static class EditorCompat {
        /**
         * Looked up once when the class loads. It is null when the Editor interface has no public
         * apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private EditorCompat() {
        }

        /**
         * apply() queues the disk write and returns at once, while commit() writes before
         * returning, and its boolean result is ignored here. If invoking apply fails in any of the
         * caught ways, commit runs as the fallback, so the edit is still saved.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
            }
            editor.commit();
        }

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }
    }
}
