/*
 * Chooses Retrofit converters by the declared Java type and shares one Gson instance across every
 * converter it builds. On the response side, ResponseData<Void> is parsed through the
 * ResponseDataSimple adapter and then converted, ResponseData<String> is read by hand with
 * org.json, and plain String and JSONObject get dedicated converters. Every other type goes
 * through a Gson TypeAdapter. Request bodies of every type are serialized by Gson as JSON.
 */
package app.net.convert.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import app.net.convert.gson.GsonRequestBodyConverter;
import app.net.convert.gson.GsonResponseBodyConverter;
import app.net.convert.gson.ResponseConverters;

import app.net.json.GsonUtils;

import mobi.selrelin.net.bean.ResponseData;
import mobi.selrelin.net.bean.ResponseDataSimple;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Json转换类Gson
 *
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Shared by every converter this factory returns; withGson guarantees it is non-null.
     */
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * 创建
     */
    public static GsonConverterFactory create() {
        return withGson(GsonUtils.getDefaultGson());
    }

    /**
     * 传入Gson，创建GsonConverterFactory
     *
     * @param gson gson
     */
    public static GsonConverterFactory withGson(Gson gson) {
        // A null Gson fails here, when the factory is built, rather than later at the first
        // conversion.
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory(gson);
    }

    /**
     * 响应体转换
     *
     * @param type        type
     * @param annotations annotations
     * @param retrofit    retrofit
     * @return Converter
     */
    private Converter<ResponseBody, ?> gsonResponseConverter(Type type,
                                                             Annotation[] annotations,
                                                             Retrofit retrofit) {
        // The adapter is resolved once, when Retrofit asks for the converter, and then reused for
        // every response of that type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    /**
     * 响应体普通类型转换
     *
     * @param type        type
     * @param annotations annotations
     * @param retrofit    retrofit
     * @return Converter
     */
    private Converter<ResponseBody, ?> selectResponseConverter(Type type,
                                                               Annotation[] annotations,
                                                               Retrofit retrofit) {
        // These are identity checks on the exact class, so only String and JSONObject itself are
        // matched; a JSONObject subclass would fall through to Gson.
        if (type == String.class) {
            return ResponseConverters.StringConverter.INSTANCE;
        } else if (type == JSONObject.class) {
            return ResponseConverters.JsonObjectConverter.INSTANCE;
        } else {
            return gsonResponseConverter(type, annotations, retrofit);
        }
    }

    /**
     * 请求体转换
     *
     * @param type              type
     * @param parameterAnnotations parameterAnnotations
     * @param methodAnnotations methodAnnotations
     * @param retrofit          retrofit
     * @return Converter
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Every body type is serialized by Gson, so a String parameter becomes a JSON string
        // literal: abc is sent with its surrounding quotes.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    /**
     * 响应体转换
     *
     * @param type        type
     * @param annotations annotations
     * @param retrofit    retrofit
     * @return Converter
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Generic declarations such as ResponseData<Void> and ResponseData<String> are handled
        // here. Any other argument, for example ResponseData<User>, falls through to the generic
        // Gson converter.
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type rawType = p.getRawType();
            // Only the first type argument is inspected.
            Type arg = p.getActualTypeArguments()[0];
            if (rawType == ResponseData.class) {
                if (arg == Void.class) {
                    // A Void payload is parsed into the simpler ResponseDataSimple shape, which
                    // the converter then turns into a ResponseData.
                    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(ResponseDataSimple.class));
                    // The cast narrows the wildcard adapter back to the ResponseDataSimple adapter
                    // requested on the line above.
                    return new ResponseConverters.GsonResponseDataConverter(gson,
                            (TypeAdapter<ResponseDataSimple>) adapter);
                } else if (arg == String.class) {
                    return ResponseConverters.ResponseDataStringConverter.INSTANCE;
                }
            }
        } else if (type instanceof Class) {
            // Non-generic classes go through selectResponseConverter, which special-cases String
            // and JSONObject before falling back to Gson.
            return selectResponseConverter(type, annotations, retrofit);
        }

        // Reached for unmatched parameterized types such as List<Foo> or ResponseData<User>, and
        // for other Type kinds such as generic arrays.
        return gsonResponseConverter(type, annotations, retrofit);
    }
}
