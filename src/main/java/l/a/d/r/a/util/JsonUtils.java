/*
 * Thin static wrappers around one shared Gson instance, converting between JSON and Java objects.
 * Malformed JSON surfaces as JsonSyntaxException.
 */
package l.a.d.r.a.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtils {
    private static Gson gson = new Gson();

    public static <T> T fromJsonObject(JsonObject obj, Class<T> clazz) throws JsonSyntaxException {
        return gson.fromJson(obj, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        return gson.fromJson(json, clazz);
    }

    /**
     * A Type, rather than a Class, keeps generic arguments, so a list of some class can be read
     * with its element type.
     */
    public static <T> T fromJsonType(String json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }

    public static <T>  String toJson(T src){
        return gson.toJson(src);
    }
}
