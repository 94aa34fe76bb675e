/*
 * Static front for JSON reading and writing through two prebuilt Gson instances, each registering
 * lenient Integer, int, Long and long adapters plus a String adapter. All read methods, whether
 * they take a Reader or a String and a Class or a Type, share one instance; toJson and the flag
 * variants choose between the two. The private constructor throws, so even a reflective
 * instantiation fails.
 */
package app.net.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;

public final class GsonUtils {
    // Private constructor prevents instantiation
    private GsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final Gson GSON_FLAG_TRUE = buildGson(true);

    private static final Gson GSON_FLAG_FALSE = buildGson(false);

    /**
     * Boxed and primitive types are registered separately because Gson looks adapters up by exact
     * type; without int.class, a primitive int field would bypass IntegerAdapter and fail on bad
     * input.
     */
    private static Gson buildGson(boolean flag) {
        return new GsonBuilder()
                .registerTypeAdapter(String.class,new StringAdapter())
                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                .registerTypeAdapter(int.class, new IntegerAdapter())
                .registerTypeAdapter(long.class, new LongAdapter())
                .registerTypeAdapter(Long.class, new LongAdapter())
                .create();
    }

    public static <T> T readJson(Reader reader, Class<T> cls) {
        return GSON_FLAG_TRUE.fromJson(reader, cls);
    }

    public static <T> T readJsonType(Reader reader, Type type) {
        return GSON_FLAG_TRUE.fromJson(reader, type);
    }

    /**
     * Malformed JSON surfaces as Gson's JsonSyntaxException, and a null string returns null;
     * number fields handled by the adapters read as 0 instead of failing.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON_FLAG_TRUE.fromJson(json, cls);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return GSON_FLAG_TRUE.fromJson(json, type);
    }

    public static Gson getDefaultGson() {
        return getGsonByFlag(true);
    }

    public static Gson getGsonByFlag(boolean flag) {
        return flag ? GSON_FLAG_FALSE : GSON_FLAG_TRUE;
    }

    public static String toJson(Object src) {
        return toJsonByFlag(src, true);
    }

    public static String toJsonByFlag(Object src, boolean flag) {
        Gson gson = flag ? GSON_FLAG_TRUE : GSON_FLAG_FALSE;
        return gson.toJson(src);
    }

}
