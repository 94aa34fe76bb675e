/*
 * Supplies a Retrofit response converter that reads any response body fully into a byte array,
 * whatever return type was declared. It does not override the request side, so request bodies are
 * left to other registered factories.
 */
package app.net.convert.factory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ByteArrayConverterFactory extends Converter.Factory {
    public static ByteArrayConverterFactory create() {
        return new ByteArrayConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new Converter<ResponseBody, byte[]>() {
            @Override
            public byte[] convert(ResponseBody body) throws IOException {
                // bytes() buffers the whole body in memory and closes it, so large downloads are
                // held entirely in RAM.
                return body.bytes();
            }
        };
    }

}
